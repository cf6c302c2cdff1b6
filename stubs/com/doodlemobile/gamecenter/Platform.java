// Stand-in for the ad, more-games and server-time platform. No ad network or time server is here:
// each call and handler message is logged under the tag "Platform", the handler keeps which ads are
// showing, and a server time is the device clock's.
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.doodlemobile.gamecenter.fullscreen.Resources;

public class Platform {
  private static final String TAG = "Platform";
  private static Handler sHandler;
  private static boolean sSmallShowing, sFullShowing;
  private static Resources.GetServerTimeListener sServerTimeListener;
  private static Resources.FullScreenCloseListener sCloseListener;

  public static void setFull_Admob_ID(String id) {
	Log.d(TAG, "setFull_Admob_ID " + id);
  }

  public static void setGoogleAnalyticsID(String id) {
	Log.d(TAG, "setGoogleAnalyticsID " + id);
  }

  public static void onCreate(Activity activity, boolean landscape) {
	Log.d(TAG, "onCreate landscape=" + landscape);
	sSmallShowing = false;
	sFullShowing = false;
	sHandler = new Handler(Looper.getMainLooper()) {
	  @Override
	  public void handleMessage(Message msg) {
		Log.d(TAG, "message " + msg.what + " " + msg.arg1 + " " + msg.arg2 + " " + msg.obj);
		if (msg.what == 9) {
		  sSmallShowing = true;
		} else if (msg.what == 17) {
		  sFullShowing = true;
		} else if (msg.what == 16) {
		  boolean closed = sSmallShowing || sFullShowing;
		  sSmallShowing = false;
		  sFullShowing = false;
		  if (closed && sCloseListener != null) {
			sCloseListener.onFullSCreenClosed();
		  }
		}
	  }
	};
  }

  public static Handler getHandler(Activity activity) {
	return sHandler;
  }

  public static void setGetServerTimeListener(Resources.GetServerTimeListener listener) {
	sServerTimeListener = listener;
  }

  public static void setFullScreenCloseListener(Resources.FullScreenCloseListener listener) {
	sCloseListener = listener;
  }

  public static void onStart() {
	Log.d(TAG, "onStart");
  }

  public static void onResume() {
	Log.d(TAG, "onResume");
  }

  public static void onPause() {
	Log.d(TAG, "onPause");
  }

  public static void onStop() {
	Log.d(TAG, "onStop");
  }

  public static void onDestroy() {
	Log.d(TAG, "onDestroy");
  }

  /** The small full screen is ready once onCreate has run. */
  public static boolean isFullScreenSmallIsReady() {
	return sHandler != null;
  }

  public static boolean isFullScreenSmallShowing() {
	return sSmallShowing;
  }

  public static boolean isFullScreenShowing() {
	return sFullShowing;
  }

  public static void getServerTime() {
	Log.d(TAG, "getServerTime");
	sServerTimeListener.onServerTimeRecived(System.currentTimeMillis());
  }

  public static void getTestServerTime() {
	Log.d(TAG, "getTestServerTime");
	sServerTimeListener.onServerTimeRecived(System.currentTimeMillis());
  }
}
