/*
 * Base activity for the Unity game. It posts each lifecycle step to a UnityHandler and forwards
 * that step to the Platform ad and analytics library, a billing Store and Flurry, each one gated
 * by a subclass flag. Concrete values come from the abstract getters. The Store, built during
 * construction, already needs getPurchaseId and getSkuId. An ad-free flag is loaded from shared
 * preferences in onCreate and kept in isAdFree. Ad-showing methods skip their work while it is
 * set, and a successful purchase can set it. Most calls into the libraries are wrapped so that an
 * exception is logged or dropped instead of ending the activity.
 */
package com.norrorio.general;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.billing.Store;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayerActivity;
import com.norrorio.hardware.AndroidVersion;
import com.norrorio.uabridge.UnityHandler;

import java.io.File;
import java.util.Map;

public abstract class AbsUnityActivity extends UnityPlayerActivity {
  protected UnityHandler unityHandler = UnityHandler.getInstance();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// This runs on every create. Register cancels before setting, so repeated creates keep a
	// single repeating alarm.
	AbsAlarmReceiver.Register(this);

	// Also clears notifications that an earlier process showed.
	NotificationHelper.clearNotification(this);
	// The store is started only in platform mode. A failure is logged and onCreate goes on, so
	// Unity and Platform setup still run.
	try {
	  if (isPlatform()) {
		store.onCreate(this);
	  }
	} catch (Exception e) {
	  Log.d("purchase e", String.valueOf(e.getMessage()));
	}

	unityHandler.sendMessage(UnityHandler.Message.onCreate);
	try {
	  if (isFlurry()) {
		FlurryAgent.onStartSession(this, getFlurryId());
	  }
	} catch (Exception e) {

	}

	try {
	  // The ad and analytics IDs are handed to Platform before Platform.onCreate is called.
	  if (isPlatform()) {
		Platform.setFull_Admob_ID(getAdmobId());
		Platform.setGoogleAnalyticsID(getGAId());
		Platform.onCreate(this, isLandscape());

		// The flag is read only in platform mode. Otherwise isAdFree keeps its default of false.
		isAdFree = getAdFree();
		Platform.setGetServerTimeListener(new Resources.GetServerTimeListener() {
		  @Override
		  public void onServerTimeRecived(long servertime) {
			// A value of zero or below counts as failure and is only logged. Only a positive time
			// reaches unityHandler.onGetServerTime. Requests come from getServerTime and
			// getTestServerTime, and this listener exists only when the platform is on.
			if(servertime<=0)
			{
			  Log.e("ServerTime","Get ServerTime failed, you should ues local time instead.");
			}
			else
			{
			  Log.d("ServerTime", "Get ServerTime:" + servertime);
			  unityHandler.onGetServerTime(servertime);
			}
		  }
		});

		// Handler messages 4 and 0 are sent only at create time and only when not ad free. Buying
		// ad-free later does not undo them here.
		if (!isAdFree) {
		  Platform.getHandler(this).sendEmptyMessage(4);
		  Platform.getHandler(this).sendEmptyMessage(0);
		}

	  }

	} catch (Exception e) {
	  Log.d("Platform e", String.valueOf(e.getMessage()));
	}
	// The screen stays awake until onDestroy clears this same flag.
	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

  }

  /** handler of billing **/
  private Store store = new Store(getPurchaseId(), new Goods(getSkuId()[0]) {

	// Each Goods passes its position in getSkuId() to onPurchaseSuccess, so success for
	// getSkuId()[i] arrives as id i.
	@Override
	public void onPurchaseSuccess() {
	  AbsUnityActivity.this.onPurchaseSuccess(0);
	}
  }, new Goods(getSkuId()[1]) {

	@Override
	public void onPurchaseSuccess() {
	  AbsUnityActivity.this.onPurchaseSuccess(1);
	}
  }, new Goods(getSkuId()[2]) {

	@Override
	public void onPurchaseSuccess() {
	  AbsUnityActivity.this.onPurchaseSuccess(2);
	}
  }, new Goods(getSkuId()[3]) {

	@Override
	public void onPurchaseSuccess() {
	  AbsUnityActivity.this.onPurchaseSuccess(3);
	}
  }, new Goods(getSkuId()[4]) {

	@Override
	public void onPurchaseSuccess() {
	  AbsUnityActivity.this.onPurchaseSuccess(4);
	}
  }, new Goods(getSkuId()[5]) {

	@Override
	public void onPurchaseSuccess() {
	  AbsUnityActivity.this.onPurchaseSuccess(5);
	}
  }, new Goods(getSkuId()[6]) {

	@Override
	public void onPurchaseSuccess() {
	  AbsUnityActivity.this.onPurchaseSuccess(6);
	}
  });

  /**
   * The field order matters: store is declared above this line, so it is already built when its
   * billing handler is read here.
   */
  public Handler billHandler = store.getBillingHandler();

  /**
   * Position codes for showFeatureviewRect. 1 to 3 are for landscape, 11 and 12 for portrait. Any
   * other value matches no case and sends nothing.
   */
  public static final int LAND_BOTTOM = 1;
  public static final int LAND_BOTTOM_LEFT = 2;
  public static final int LAND_TOP_RIGHT = 3;

  public static final int PORT_BOTTOM = 11;
  public static final int PORT_TOP = 12;

  /**
   * The name of the preferences file shared by the ad-free flag, getPref/setPref and
   * GameAlarmReceiver.
   */
  public static String PACKAGE_NAME = "com.norrorio.carnival";

  /**
   * False until onCreate loads it from preferences. setAdFree keeps it in step with the stored
   * value.
   */
  protected boolean isAdFree;

  @Override
  protected void onStart() {
	super.onStart();
	unityHandler.sendMessage(UnityHandler.Message.onStart);

	try {
	  if (isPlatform()) {
		Platform.onStart();
		// The close listener is set again on each start, but only when not ad free. It forwards
		// the close event to Unity as onFullScreenClosed.
		if (!isAdFree) {
		  Platform.setFullScreenCloseListener(new Resources.FullScreenCloseListener() {


			@Override
			public void onFullSCreenClosed() {
			  Log.e("Platform", "onFullSCreenClosed");
			  unityHandler.sendMessage(UnityHandler.Message.onFullScreenClosed);
			}
		  });

		}

	  }
	} catch (Exception e) {
	  Log.d("Platform e", String.valueOf(e.getMessage()));
	}
  }

  @Override
  protected void onResume() {
	super.onResume();
	unityHandler.sendMessage(UnityHandler.Message.onResume);
	try {
	  if (isPlatform()) {
		Platform.onResume();
	  }
	} catch (Exception e) {
	  Log.d("Platform e", String.valueOf(e.getMessage()));
	}
  }

  @Override
  protected void onPause() {
	super.onPause();
	unityHandler.sendMessage(UnityHandler.Message.onPause);
	try {
	  if (isPlatform()) {
		Platform.onPause();
	  }
	} catch (Exception e) {
	  Log.d("Platform e", String.valueOf(e.getMessage()));
	}
  }

  @Override
  protected void onStop() {
	super.onStop();

	// Ends the Flurry session that onCreate started. Exceptions are dropped silently.
	try {
	  if (isFlurry()) {
		FlurryAgent.onEndSession(this);
	  }
	} catch (Exception e) {

	}
	unityHandler.sendMessage(UnityHandler.Message.onStop);
	try {
	  if (isPlatform()) {
		Platform.onStop();

	  }
	} catch (Exception e) {
	  Log.d("Platform e", String.valueOf(e.getMessage()));
	}
  }

  @Override
  protected void onDestroy() {
	super.onDestroy();
	unityHandler.sendMessage(UnityHandler.Message.onDestroy);

	try {
	  if (isPlatform()) {
		Platform.onDestroy();
		// The store is released only in platform mode, matching the guard around store.onCreate.
		store.onDestroy();
	  }
	} catch (Exception e) {
	  Log.d("Platform e", String.valueOf(e.getMessage()));
	}

	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  /**
   * Does nothing when Flurry is off, and drops any exception from the library.
   */
  public void logEvent(String event) {
	try {
	  if (isFlurry()) {
		FlurryAgent.logEvent(event);
	  }
	} catch (Exception e) {

	}
  }

  public void logEvent(String event, Map<String, String> map) {
	try {
	  if (isFlurry()) {

		FlurryAgent.logEvent(event, map);
	  }
	} catch (Exception e) {

	}
  }

  /**
   * Returns false when the platform is off, when ad free, or when the library throws.
   */
  public boolean isFullScreenSmallIsReady() {
	try {
	  if (isPlatform() && !isAdFree) {
		return Platform.isFullScreenSmallIsReady();
	  }
	} catch (Exception e) {
	  Log.d("Platform e", String.valueOf(e.getMessage()));
	}
	return false;
  }

  /**
   * Unlike isFullScreenSmallIsReady, this one does not check isAdFree.
   */
  public boolean isFullScreenSmallIsShowing() {
	try {
	  if (isPlatform()) {
		return Platform.isFullScreenSmallShowing();
	  }
	} catch (Exception e) {
	  Log.d("Platform e", String.valueOf(e.getMessage()));
	}
	return false;
  }

  public boolean isFullScreenShowing() {
	try {
	  if (isPlatform()) {
		return Platform.isFullScreenShowing();
	  }
	} catch (Exception e) {
	  Log.d("Platform e", String.valueOf(e.getMessage()));
	}
	return false;
  }

  public void showExitAds() {
	try {
	  // Skipped while a full-screen ad is already showing. Message 17 carries Boolean true as its
	  // object.
	  if (isPlatform() && !isFullScreenShowing() && !isAdFree) {
		Message msg = Platform.getHandler(this).obtainMessage(17, true);
		Platform.getHandler(this).sendMessage(msg);
	  }
	} catch (Exception e) {
	  Log.d("Platform e", String.valueOf(e.getMessage()));
	}
  }

  public abstract boolean isPlatform();

  public abstract boolean isFlurry();

  public abstract boolean isTapjoy();

  public abstract String getFlurryId();

  public abstract String getPurchaseId();

  public abstract String[] getSkuId();

  public abstract String getAdmobId();

  public abstract String getGAId();

  public abstract String getTapjoyAppId();

  public abstract String getTapjoySecretKey();

  public abstract boolean isLandscape();

  public abstract boolean isTestTime();

  public void hideExitAds() {
	try {
	  if (isPlatform()) {
		// This sends the same message, 16 with true, as hideAds. Neither hide method checks
		// isAdFree, so an ad already on screen can still be hidden after ads are turned off.
		Message msg = Platform.getHandler(this).obtainMessage(16, true);
		Platform.getHandler(this).sendMessage(msg);
	  }
	} catch (Exception e) {
	  Log.d("Platform e", String.valueOf(e.getMessage()));
	}
  }

  public void showAds() {
	try {
	  // Skipped while the small full-screen ad is showing. Message 9 carries Boolean false.
	  if (isPlatform() && !isFullScreenSmallIsShowing() && !isAdFree) {
		Message msg = Platform.getHandler(this).obtainMessage(9, false);
		Platform.getHandler(this).sendMessage(msg);
	  }
	} catch (Exception e) {
	  Log.d("Platform e", String.valueOf(e.getMessage()));
	}
  }

  public void hideAds() {
	try {
	  if (isPlatform()) {
		Message msg = Platform.getHandler(this).obtainMessage(16, true);
		Platform.getHandler(this).sendMessage(msg);
	  }
	} catch (Exception e) {
	  Log.d("Platform e", String.valueOf(e.getMessage()));
	}
  }

  public void showFeatureview() {
	try {
	  if (isPlatform() && !isAdFree) {
		Message msg = Platform.getHandler(this).obtainMessage(5);
		Platform.getHandler(this).sendMessage(msg);
	  }
	} catch (Exception e) {
	  Log.d("Platform e", String.valueOf(e.getMessage()));
	}
  }

  public void showFeatureviewRect(int type) {
	try {
	  if (isPlatform() && !isAdFree) {
		switch (type) {
		case LAND_BOTTOM:
		  // Every case sends what = 5, arg1 = 14, arg2 = 12 and a Rect(left, top, right, bottom).
		  // For example, LAND_BOTTOM gives a 500 × 80 box from (150, 400) to (650, 480).
		  Message.obtain(Platform.getHandler(this), 5,
			  14, 12, new Rect(150, 400, 650, 480))
			  .sendToTarget();
		  break;
		case LAND_BOTTOM_LEFT:
		  Message.obtain(Platform.getHandler(this), 5,
			  14, 12, new Rect(0, 400, 500, 480))
			  .sendToTarget();
		  break;
		case LAND_TOP_RIGHT:
		  Message.obtain(Platform.getHandler(this), 5,
			  14, 12, new Rect(350, 0, 800, 80))
			  .sendToTarget();
		  break;
		case PORT_BOTTOM:
		  Message.obtain(Platform.getHandler(this), 5,
			  14, 12,
			  new Rect(0, 720, 480, 800)).sendToTarget();
		  break;
		case PORT_TOP:
		  Message.obtain(Platform.getHandler(this), 5,
			  14, 12, new Rect(0, 0, 480, 80))
			  .sendToTarget();
		  break;
		}
	  }
	} catch (Exception e) {
	  Log.d("Platform e", String.valueOf(e.getMessage()));
	}
  }

  public void hideFeatureview() {
	try {
	  if (isPlatform()) {
		Message msg = Platform.getHandler(this).obtainMessage(6);
		Platform.getHandler(this).sendMessage(msg);
	  }
	} catch (Exception e) {
	  Log.d("Platform e", String.valueOf(e.getMessage()));
	}
  }

  public int getAndroidVersion() {
	return AndroidVersion.getVersion();
  }

  /**
   * Any exception while rating is dropped silently.
   */
  public void rate(String rateURI) {
	try {
	  AppHelper.rate(this, rateURI);
	} catch (Exception e) {
	}
  }

  public void moreGames() {
	try {
	  if (isPlatform()) {
		Platform.getHandler(this).sendEmptyMessage(2);
	  }
	} catch (Exception e) {
	  Log.d("Platform e", String.valueOf(e.getMessage()));
	}
  }

  /**
   * Only a stored int of 1 means ad free. A missing key, any other value, or an exception all give
   * false.
   */
  public boolean getAdFree() {
	try {
	  SharedPreferences sp = getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
	  if (sp.getInt("adFree", 0) == 1) {
		return true;
	  } else {
		return false;
	  }
	} catch (Exception e) {
	  return false;
	}
  }


  /**
   * The value is stored as 1 or 0 so that getAdFree and getPref read it back. commit writes
   * synchronously before the field is updated.
   */
  public void setAdFree(boolean v) {
	try {
	  SharedPreferences sp = getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
	  sp.edit().putInt("adFree", (v ? 1 : 0)).commit();
	  isAdFree = v;
	} catch (Exception e) {
	}
  }

  /**
   * Uses the same 1/0 encoding as the ad-free flag, so getPref("adFree") agrees with getAdFree.
   */
  public boolean getPref(String pref) {
	try {
	  SharedPreferences sp = getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
	  if (sp.getInt(pref, 0) == 1) {
		return true;
	  } else {
		return false;
	  }
	} catch (Exception e) {
	  return false;
	}
  }

  public void setPref(String pref, boolean v) {
	try {
	  SharedPreferences sp = getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
	  sp.edit().putInt(pref, (v ? 1 : 0)).commit();
	} catch (Exception e) {
	}
  }

  public void purchase(int id) {
	try {
	  if (isPlatform()) {
		// The id goes to the billing handler as the message's what value. Nothing is sent when the
		// platform is off.
		billHandler.sendEmptyMessage(id);
	  }
	} catch (Exception e) {
	  Log.d("purchase e", String.valueOf(e.getMessage()));
	}
  }

  public void onPurchaseSuccess(int id) {
	try {
	  getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
	  if (isPlatform()) {
		// Unity is told about the purchase before any ad-free change. When the platform is off,
		// nothing happens at all.
		UnityHandler.getInstance().onPurchaseSuccess(id);
		// every pack except the first one and the limited offer removes ads
		if (id != 0 && id != 6) {
		  setAdFree(true);
		}
	  }
	} catch (Exception e) {
	  Log.d("purchase e", String.valueOf(e.getMessage()));
	}
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// The store gets the first chance at the result. The base class handles it only when the store
	// is absent or returns false.
	if (store == null || !store.onActivityResult(requestCode, resultCode, data)) {
	  super.onActivityResult(requestCode, resultCode, data);
	}
  }

  public void getServerTime() {
	if (isPlatform()){
	  Platform.getServerTime();
	}
  }

  public void getTestServerTime() {
	if (isPlatform()){
	  Platform.getTestServerTime();
	}
  }

  /**
   * isTestTime picks which server request is made. The answer arrives later through the listener
   * set in onCreate.
   */
  public void getTime() {
	if (isTestTime()) {
	  getTestServerTime();
	} else {
	  getServerTime();
	}
  }

  public boolean isNetworkOk() {
	ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo mNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	NetworkInfo mWiFiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	// True if the mobile or the Wi-Fi network reports CONNECTED. A missing NetworkInfo counts as
	// not connected.
	return (mNetworkInfo != null && mNetworkInfo.getState() == NetworkInfo.State.CONNECTED)
		|| (mWiFiNetworkInfo != null && mWiFiNetworkInfo.getState() == NetworkInfo.State.CONNECTED);
  }

  public String getUuid() {
	TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
	WifiManager wifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
	WifiInfo info = wifi.getConnectionInfo();
	// Joins the device ID and the Wi-Fi MAC as text. By Java string concatenation, a null part
	// becomes the text "null".
	return tm.getDeviceId() + info.getMacAddress();
  }

  public String getModelid() {
	return Build.MODEL;
  }

  public String getStorageRoot() {
	File sdDir = null;
	// Uses external storage when it is mounted. Otherwise it falls back to the download cache
	// directory.
	boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	if (sdCardExist) {
	  sdDir = Environment.getExternalStorageDirectory();// 获取根目录
	} else {
	  sdDir = Environment.getDownloadCacheDirectory();
	}
	return sdDir.toString();
  }

  public void clearNotification() {
	// A public entry point that clears all notifications, the same as onCreate does.
	NotificationHelper.clearNotification(this);
  }

}
