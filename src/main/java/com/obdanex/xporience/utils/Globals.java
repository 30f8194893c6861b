package com.obdanex.xporience.utils;

import java.util.ArrayList;

/**
 * App-wide constants and the little shared state the screens hand each other.
 */
public class Globals {

	/** Base URL of the web API, from the string resource server_url (set by AppController). */
	public static String SERVER_URL = "";

	/** LocalStorage key naming the base screen in front ("xpexpodetails" / "xpdashboard"). */
	public static String XPBASE_OF = "xpbase_of";

	public static int timeOutLimit = 30000;
	public static long adsRollTime = 5000;

	public static String B_POSITIVE_YES = "Yes";
	public static String B_NEGATIVE_NO = "No";
	public static String B_POSITIVE_OK = "OK";
	public static String B_UPDATE = "Update";
	public static String B_CANCEL = "Cancel";

	public static String TWITTER_CONSUMER_KEY = "xporience";
	public static String TWITTER_CONSUMER_SECRET = "xporience-secret";

	/** LocalStorage keys of the event's social feed pages. */
	public static String facebookScreenName = "facebook_screen_name";
	public static String linkedInScreenName = "linkedin_screen_name";
	public static String youTubeScreenName = "youtube_screen_name";
	public static String twitterScreenName = "twitter_screen_name";
	public static String socialMediaTitles = "social_media_titles";

	public static String mTab = "";
	public static String mTab2 = "";
	public static String flowByStack = "";

	/** Products ticked on the lead form. */
	public static ArrayList<String> alistSateManage = new ArrayList<String>();
	public static int userCount = 0;
}
