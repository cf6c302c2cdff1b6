// Stand-in for Flurry analytics. No analytics service is here, so each call is logged under the tag
// "Flurry".
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
  private static final String TAG = "Flurry";

  /**
   * This only logs, where Flurry's own starts an analytics session.
   */
  public static void onStartSession(Context context, String apiKey) {
	Log.d(TAG, "onStartSession " + apiKey);
  }

  public static void onEndSession(Context context) {
	Log.d(TAG, "onEndSession");
  }

  public static void logEvent(String event) {
	Log.d(TAG, "logEvent " + event);
  }

  public static void logEvent(String event, Map<String, String> params) {
	Log.d(TAG, "logEvent " + event + " " + params);
  }
}
