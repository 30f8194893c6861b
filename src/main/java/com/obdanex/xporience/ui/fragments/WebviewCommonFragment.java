package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdanex.xporience.R;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.NetworkUtils;

/**
 * A tab of SocialFeedsActivity: the feed page of one network ("facebook", "linkedin", "youtube",
 * "twitter") in a web view, at the URL getSocialFeedURL stored for it. With no URL it says so;
 * offline it offers to retry.
 */
@SuppressLint("ValidFragment")
public class WebviewCommonFragment extends XPFragment {

	private static final String ARG_NAME = "name";

	private WebView webView;
	private ProgressBar progress;
	private TextView txtMessage;

	public WebviewCommonFragment() {
	}

	public WebviewCommonFragment(String name) {
		// Kept in the arguments so that a recreated tab shows the same network.
		Bundle args = new Bundle();
		args.putString(ARG_NAME, name);
		setArguments(args);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.social_webview_fragment, container, false);
		webView = (WebView) rootView.findViewById(R.id.web_social);
		progress = (ProgressBar) rootView.findViewById(R.id.progress_social);
		txtMessage = (TextView) rootView.findViewById(R.id.txt_social_message);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Links of the feed open in the tab itself.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
			}
		});
		txtMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		load();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		webView.destroy();
		super.onDestroyView();
	}

	/** The stored feed URL of this tab's network, "" when there is none. */
	private String feedUrl() {
		String name = getArguments().getString(ARG_NAME);
		String key;
		if ("facebook".equals(name)) {
			key = Globals.facebookScreenName;
		} else if ("linkedin".equals(name)) {
			key = Globals.linkedInScreenName;
		} else if ("youtube".equals(name)) {
			key = Globals.youTubeScreenName;
		} else if ("twitter".equals(name)) {
			key = Globals.twitterScreenName;
		} else {
			return "";
		}
		return mStore.get(key, "").trim();
	}

	private void load() {
		String url = feedUrl();
		if (url.equals("")) {
			showMessage(getString(R.string.social_no_feed));
		} else if (!NetworkUtils.isConnectingToInternet(getActivity())) {
			showMessage(getString(R.string.social_retry));
		} else {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "https://" + url;
			}
			txtMessage.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(url);
		}
	}

	private void showMessage(String msg) {
		webView.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
		txtMessage.setText(msg);
		txtMessage.setVisibility(View.VISIBLE);
	}
}
