/*
 * Shows one Twitter account's recent tweets in a list. onCreateView wires the list to an adapter
 * over the shared tweets list and calls load. load checks for a stored screen name and a network
 * connection, then starts TimelineTask. The task fetches in the background, and its onPostExecute,
 * on the main thread, either fills tweets and shows the list or shows a message. The message text
 * doubles as a retry button because tapping it calls load again.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdanex.xporience.R;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The Twitter tab of SocialFeedsActivity: the tweets of the event's account (the screen name
 * getSocialFeedURL stored under Globals.twitterScreenName), fetched with twitter4j signed in as
 * the app (application-only, Globals' consumer key); where the API is comes from twitter4j's own
 * configuration. With no screen name it says so; offline or when Twitter fails it offers to retry.
 */
@SuppressLint("ValidFragment")
public class FeedTweeterFragment extends XPFragment {

	/**
	 * Only one of lv, progress and txtMessage is meant to show at a time: the list, the spinner or
	 * the message.
	 */
	private ListView lv;
	private ProgressBar progress;
	private TextView txtMessage;
	/**
	 * This list is filled by TimelineTask and read by TweetAdapter, and both do so on the main
	 * thread.
	 */
	private final List<Status> tweets = new ArrayList<Status>();
	private TweetAdapter adapter;

	public FeedTweeterFragment() {
	}

	public FeedTweeterFragment(ExpoEntity expoEntity) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tweeter_feed_fragment, container, false);
		lv = (ListView) rootView.findViewById(R.id.list_tweets);
		progress = (ProgressBar) rootView.findViewById(R.id.progress_social);
		txtMessage = (TextView) rootView.findViewById(R.id.txt_social_message);
		adapter = new TweetAdapter();
		lv.setAdapter(adapter);
		txtMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the message repeats the same checks, so it works as a retry after being
				// offline or after a failure.
				load();
			}
		});
		load();
		return rootView;
	}

	private void load() {
		// The stored screen name is trimmed, so a value of only spaces counts as no feed.
		String screenName = mStore.get(Globals.twitterScreenName, "").trim();
		if (screenName.equals("")) {
			showMessage(getString(R.string.social_no_feed));
		} else if (!NetworkUtils.isConnectingToInternet(getActivity())) {
			showMessage(getString(R.string.social_retry));
		} else {
			// The message is hidden and the spinner shown until onPostExecute decides what to
			// show.
			txtMessage.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			new TimelineTask().execute(screenName);
		}
	}

	private void showMessage(String msg) {
		lv.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
		txtMessage.setText(msg);
		txtMessage.setVisibility(View.VISIBLE);
	}

	/** The account's timeline, newest first; null when Twitter could not be asked. */
	private class TimelineTask extends AsyncTask<String, Void, List<twitter4j.Status>> {

		@Override
		protected List<twitter4j.Status> doInBackground(String... params) {
			ConfigurationBuilder builder = new ConfigurationBuilder();
			// Application-only auth signs requests as the app with the consumer key and secret,
			// with no user token.
			builder.setApplicationOnlyAuthEnabled(true);
			builder.setOAuthConsumerKey(Globals.TWITTER_CONSUMER_KEY);
			builder.setOAuthConsumerSecret(Globals.TWITTER_CONSUMER_SECRET);
			Twitter twitter = new TwitterFactory(builder.build()).getInstance();
			try {
				// The bearer token is fetched before the timeline call, because application-only
				// requests need it.
				twitter.getOAuth2Token();
				return twitter.getUserTimeline(params[0]);
			} catch (TwitterException e) {
				e.printStackTrace();
				// A TwitterException from either call ends in null, which onPostExecute shows as a
				// failure.
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<twitter4j.Status> result) {
			// The fragment's view may be gone by the time the fetch ends. In that case lv,
			// progress and txtMessage no longer belong to a shown screen, so nothing is touched.
			if (getView() == null) {
				return;
			}
			if (result == null) {
				showMessage(getString(R.string.social_tweets_failed));
			} else if (result.isEmpty()) {
				showMessage(getString(R.string.social_no_feed));
			} else {
				progress.setVisibility(View.GONE);
				// Clearing first makes a retry replace the old tweets rather than add to them.
				tweets.clear();
				tweets.addAll(result);
				adapter.notifyDataSetChanged();
				lv.setVisibility(View.VISIBLE);
			}
		}
	}

	private class TweetAdapter extends BaseAdapter {
		/**
		 * One formatter is kept per adapter. getView runs on the main thread only, so it is never
		 * used by two threads at once.
		 */
		private final SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH);

		@Override
		public int getCount() {
			return tweets.size();
		}

		@Override
		public Status getItem(int position) {
			return tweets.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The tweet's own id is used as the row id.
			return tweets.get(position).getId();
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// A recycled row is reused, and only new rows are inflated.
			if (v == null) {
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tweet_list_item, parent, false);
			}
			Status s = tweets.get(position);
			((TextView) v.findViewById(R.id.tv_tweet_name)).setText(s.getUser().getName() + " @" + s.getUser().getScreenName());
			((TextView) v.findViewById(R.id.tv_tweet_text)).setText(s.getText());
			((TextView) v.findViewById(R.id.tv_tweet_date)).setText(s.getCreatedAt() == null ? "" : format.format(s.getCreatedAt()));
			return v;
		}
	}
}
