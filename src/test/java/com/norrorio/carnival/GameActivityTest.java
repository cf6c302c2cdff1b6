/*
 * Robolectric tests that start GameActivity from the manifest's launcher intent and check what it
 * tells Unity, the ad platform, the store and Flurry. The library classes in this build log each
 * call under a tag ("Unity", "Platform", "Store", "Flurry"), so each test compares those logs in
 * order. The activity posts ad and billing work to main-looper handlers, so tests idle the looper
 * before reading the logs. The repeating alarm is fired by hand to drive GameAlarmReceiver against
 * the game's shared preferences. Store's paid flag is static and shared by all tests, so it is
 * reset after each one.
 */
package com.norrorio.carnival;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Store;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.norrorio.general.AbsUnityActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** What the game's Android side does, from the launcher start and the alarm's broadcast. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

  /**
   * Set on the window while the game runs and cleared on teardown; both tests mask for this bit
   * only.
   */
  private static final int KEEP_SCREEN_ON = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

  @After
  public void unpaid() {
	// The paid flag is static and would otherwise carry into later tests, making their purchases
	// succeed depending on test order.
	Store.setPaid(false);
  }

  /** Starts the launcher activity that the manifest declares, as Android does. */
  private static ActivityController<GameActivity> start() {
	Context app = RuntimeEnvironment.getApplication();
	// The launcher intent is resolved from the manifest, so the assert below checks that the
	// manifest's MAIN/LAUNCHER entry is GameActivity.
	Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	assertEquals(GameActivity.class.getName(), launch.getComponent().getClassName());
	// setup() drives create, start, post-create, resume and visible, so every launch produces the
	// full start-up log.
	return Robolectric.buildActivity(GameActivity.class, launch).setup();
  }

  private static GameActivity launch() {
	GameActivity activity = start().get();
	// Clearing after launch means a test's logs hold only what its own calls produce, not the
	// start-up messages.
	ShadowLog.clear();
	return activity;
  }

  private static List<String> logs(String tag) {
	// Keeps only the message text for one tag, in logging order, so a whole list can be compared
	// with asList.
	List<String> messages = new ArrayList<>();
	for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
	  messages.add(item.msg);
	}
	return messages;
  }

  private static void idle() {
	// Posted handler messages run only when the main looper is idled; without this the Platform
	// and Store handlers log nothing.
	shadowOf(Looper.getMainLooper()).idle();
  }

  private static SharedPreferences prefs() {
	// The same private preferences file the game writes, so tests can seed Slot and Game_push and
	// read settings back directly.
	return RuntimeEnvironment.getApplication().getSharedPreferences("com.norrorio.carnival", Context.MODE_PRIVATE);
  }

  private static List<Notification> notifications() {
	return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
		.getAllNotifications();
  }

  /** Fires the repeating alarm that the launch set, which broadcasts to GameAlarmReceiver. */
  private static void tick() throws Exception {
	ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
	// peek leaves the alarm scheduled, so every tick re-sends the same PendingIntent; the
	// broadcast runs the receiver only once the looper idles.
	alarms.peekNextScheduledAlarm().operation.send();
	idle();
  }

  @Test
  public void launchStartsUnityAlarmFlurryPlatformAndStore() {
	// Read before launch; Robolectric's clock does not move on its own, so the alarm's first
	// trigger must equal this value exactly.
	long now = SystemClock.elapsedRealtime();
	GameActivity activity = start().get();

	assertEquals(asList("UnityHandler.onCreate()", "UnityHandler.onStart()", "UnityHandler.onResume()"),
		logs("Unity"));
	List<ShadowAlarmManager.ScheduledAlarm> alarms =
		shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
	// Exactly one repeating alarm: it wakes the device on elapsed time, first fires at launch,
	// then every 60000 ms, with the receiver's action.
	assertEquals(1, alarms.size());
	assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarms.get(0).type);
	assertEquals(now, alarms.get(0).triggerAtTime);
	assertEquals(60000, alarms.get(0).interval);
	assertEquals("com.yx.android.intent.action.ALARM", shadowOf(alarms.get(0).operation).getSavedIntent().getAction());
	assertEquals(asList("onStartSession YOUR_FLURRY_API_KEY"), logs("Flurry"));
	// Ids are set before Platform.onCreate, and after onResume messages 4 and 0 are posted; the
	// settings test shows both are skipped once adFree is stored.
	assertEquals(asList("setFull_Admob_ID YOUR_ADMOB_AD_UNIT_ID", "setGoogleAnalyticsID YOUR_GA_TRACKING_ID",
		"onCreate landscape=false", "onStart", "onResume", "message 4 0 0 null", "message 0 0 0 null"),
		logs("Platform"));
	assertEquals(asList("onCreate"), logs("Store"));
	assertTrue((activity.getWindow().getAttributes().flags & KEEP_SCREEN_ON) != 0);
  }

  @Test
  public void pauseStopAndDestroyReachUnityPlatformFlurryAndStore() {
	ActivityController<GameActivity> controller = start();
	ShadowLog.clear();

	// The controller, not just the activity, is kept so teardown can be driven step by step.
	controller.pause().stop().destroy();

	assertEquals(asList("UnityHandler.onPause()", "UnityHandler.onStop()", "UnityHandler.onDestroy()"),
		logs("Unity"));
	assertEquals(asList("onPause", "onStop", "onDestroy"), logs("Platform"));
	// Only one end-session call comes for the whole teardown.
	assertEquals(asList("onEndSession"), logs("Flurry"));
	assertEquals(asList("onDestroy"), logs("Store"));
	// Teardown clears the keep-screen-on bit set at launch.
	assertEquals(0, controller.get().getWindow().getAttributes().flags & KEEP_SCREEN_ON);
  }

  @Test
  public void alarmShowsSlotNotificationOnceItsTimeHasPassed() throws Exception {
	GameActivity activity = launch();
	// A Slot time one second in the past with ".75" appended still counts as due, so a time string
	// with a fraction is accepted.
	prefs().edit().putString(GameAlarmReceiver.Slot, (System.currentTimeMillis() - 1000) + ".75").commit();

	tick();

	assertEquals(1, notifications().size());
	Notification notification = notifications().get(0);
	assertEquals(R.drawable.app_icon, notification.icon);
	assertEquals(activity.getString(R.string.slot_title), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	assertEquals(activity.getString(R.string.slot_content), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	// Tapping the notification opens GameActivity.
	assertEquals(GameActivity.class.getName(),
		shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	// Once shown, Slot is set to the text "null", which later ticks treat as nothing scheduled, so
	// one time shows only once.
	assertEquals("null", prefs().getString(GameAlarmReceiver.Slot, ""));

	activity.clearNotification();
	assertEquals(0, notifications().size());
	// Slot now reads "null", so this tick posts nothing.
	tick();
	assertEquals(0, notifications().size());

	// One left by an earlier process goes at the next launch, before this process has shown any.
	activity.getSystemService(NotificationManager.class).notify(R.string.slot_title, notification);
	launch();
	assertEquals(0, notifications().size());
  }

  @Test
  public void alarmShowsNothingForNullAFutureTimeOrPushOff() throws Exception {
	launch();
	// The first tick finds no Slot at all; the second finds a time 3600000 ms ahead; neither shows
	// anything.
	tick();
	prefs().edit().putString(GameAlarmReceiver.Slot, String.valueOf(System.currentTimeMillis() + 3600000)).commit();
	tick();
	assertEquals(0, notifications().size());

	// Game_push 0 turns notifications off: a long-past time of 1000 is not shown and, unlike a
	// shown slot, is not reset to "null".
	prefs().edit().putString(GameAlarmReceiver.Slot, "1000").putInt(GameAlarmReceiver.Game_push, 0).commit();
	tick();
	assertEquals(0, notifications().size());
	assertEquals("1000", prefs().getString(GameAlarmReceiver.Slot, ""));
  }

  @Test
  public void eventsReachFlurry() {
	GameActivity activity = launch();

	activity.logEvent("spin");
	activity.logEvent("win", singletonMap("tickets", "500"));

	// Parameters are logged through the map's toString, giving "{tickets=500}".
	assertEquals(asList("logEvent spin", "logEvent win {tickets=500}"), logs("Flurry"));
  }

  @Test
  public void adCallsReachPlatformHandlerAndClosingTellsUnity() {
	GameActivity activity = launch();
	// Ready right after launch, because Platform.onCreate has already made its handler.
	assertTrue(activity.isFullScreenSmallIsReady());

	// showAds posts message 9, and only the idle lets the platform mark the small screen as
	// showing.
	activity.showAds();
	idle();
	assertTrue(activity.isFullScreenSmallIsShowing());
	// hideAds sends 16; since an ad is showing, the close listener fires and the activity passes
	// it to Unity as onFullScreenClosed.
	activity.hideAds();
	activity.showExitAds();
	idle();
	assertTrue(activity.isFullScreenShowing());
	activity.hideExitAds();
	activity.showFeatureview();
	// PORT_BOTTOM is sent as message 5 with arg1 14, arg2 12 and the rectangle (0, 720 - 480,
	// 800); plain showFeatureview sends zeros and null.
	activity.showFeatureviewRect(AbsUnityActivity.PORT_BOTTOM);
	activity.hideFeatureview();
	activity.moreGames();
	idle();

	// Each 16 closes a showing ad, so an onFullSCreenClosed entry follows each hide call.
	assertEquals(asList("message 9 0 0 false", "message 16 0 0 true", "onFullSCreenClosed", "message 17 0 0 true",
		"message 16 0 0 true", "onFullSCreenClosed", "message 5 0 0 null", "message 5 14 12 Rect(0, 720 - 480, 800)", "message 6 0 0 null", "message 2 0 0 null"),
		logs("Platform"));
	assertFalse(activity.isFullScreenShowing());
	// Two closes reach Unity, one for each hide that found an ad showing.
	assertEquals(asList("UnityHandler.onFullScreenClosed()", "UnityHandler.onFullScreenClosed()"), logs("Unity"));
  }

  @Test
  public void adsShowNothingWhileShowingOrForAnUnknownRectangle() {
	GameActivity activity = launch();

	activity.showAds();
	// Idling first lets the platform mark the ad as showing before the second call checks it.
	idle();
	activity.showAds();
	activity.showExitAds();
	idle();
	activity.showExitAds();
	activity.showFeatureviewRect(99);
	idle();

	// Second show calls while an ad is showing send nothing, and unknown rectangle code 99 is
	// dropped, so only the first two messages appear.
	assertEquals(asList("message 9 0 0 false", "message 17 0 0 true"), logs("Platform"));
  }

  @Test
  public void purchaseIsUnpaidUntilTheTestMakesTheStorePaid() {
	GameActivity activity = launch();

	activity.purchase(2);
	// Unpaid, the billing handler only logs: Unity hears nothing and ad-free stays false.
	idle();
	assertEquals(emptyList(), logs("Unity"));
	assertFalse(activity.getAdFree());

	Store.setPaid(true);
	activity.purchase(2);
	idle();
	// Goods index 2 is ticket_30000; the paid purchase runs its onPurchaseSuccess.
	assertEquals(asList("unpaid ticket_30000", "paid ticket_30000"), logs("Store"));
	assertEquals(asList("UnityHandler.onPurchaseSuccess(2)"), logs("Unity"));
	// That success also turns ad-free on.
	assertTrue(activity.getAdFree());

	// Activity results are passed to the store; request code 7 is only a marker to look for in its
	// log.
	shadowOf(activity).callOnActivityResult(7, 0, null);
	assertTrue(logs("Store").contains("onActivityResult 7"));
  }

  @Test
  public void firstPackAndLimitedOfferLeaveAds() {
	GameActivity activity = launch();
	Store.setPaid(true);

	activity.purchase(0);
	activity.purchase(6);
	idle();

	// Indexes 0 and 6 reach Unity but, unlike 2, leave ad-free off.
	assertEquals(asList("UnityHandler.onPurchaseSuccess(0)", "UnityHandler.onPurchaseSuccess(6)"), logs("Unity"));
	assertFalse(activity.getAdFree());
  }

  @Test
  public void settingsKeepIntsAndAdFreeHoldsAcrossLaunch() {
	GameActivity activity = launch();

	activity.setPref("sound", true);
	activity.setAdFree(true);
	// Booleans are stored as ints 1 and 0; reading them with getBoolean would throw
	// ClassCastException, so getInt is used.
	assertEquals(1, prefs().getInt("sound", -1));
	assertEquals(1, prefs().getInt("adFree", -1));
	// adFree is an ordinary setting, read back alike by getPref and getAdFree.
	assertTrue(activity.getPref("sound") && activity.getPref("adFree") && activity.getAdFree());
	activity.setPref("sound", false);
	assertEquals(0, prefs().getInt("sound", -1));
	assertFalse(activity.getPref("sound"));

	ShadowLog.clear();
	start();
	// With adFree stored, a relaunch skips the two messages that a launch posts when it is not
	// ad-free.
	assertFalse(logs("Platform").contains("message 4 0 0 null"));
	assertFalse(logs("Platform").contains("message 0 0 0 null"));
  }

  @Test
  public void adFreeStopsAdsAtOnce() {
	GameActivity activity = launch();

	// Takes effect without relaunch: every show call below posts nothing.
	activity.setAdFree(true);
	activity.showAds();
	activity.showExitAds();
	activity.showFeatureview();
	activity.showFeatureviewRect(AbsUnityActivity.PORT_TOP);
	idle();

	assertEquals(emptyList(), logs("Platform"));
	// Ad-free also makes the small full screen report not ready.
	assertFalse(activity.isFullScreenSmallIsReady());
  }

  @Test
  public void serverTimeReachesUnity() {
	GameActivity activity = launch();

	// Here the time comes at once from the device clock, so the Unity message follows at once; the
	// regex only needs a positive integer.
	activity.getTime();

	assertEquals("getServerTime", logs("Platform").get(0));
	String heard = logs("Unity").get(0);
	assertTrue(heard, heard.matches("UnityHandler\\.onGetServerTime\\([1-9][0-9]*\\)"));
  }

  @Test
  public void failedServerTimeIsNotPassedOn() throws Exception {
	launch();
	// Reflection fetches the listener the activity registered with Platform, so a failure can be
	// fed to it as time 0.
	Field listener = Platform.class.getDeclaredField("sServerTimeListener");
	listener.setAccessible(true);

	((Resources.GetServerTimeListener) listener.get(null)).onServerTimeRecived(0);

	// Zero is not passed to Unity; instead exactly one line is logged under ServerTime.
	assertEquals(emptyList(), logs("Unity"));
	assertEquals(1, logs("ServerTime").size());
  }

  @Test
  public void deviceFacts() {
	GameActivity activity = launch();
	shadowOf(activity.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
		ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
			NetworkInfo.State.CONNECTED));
	shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
	shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
	WifiInfo wifi = ShadowWifiInfo.newInstance();
	shadowOf(wifi).setMacAddress("02:00:00:44:55:66");
	shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
	ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

	// SDK_INT as set by this test's Robolectric configuration.
	assertEquals(35, activity.getAndroidVersion());
	assertTrue(activity.isNetworkOk());
	// The device id followed directly by the Wi-Fi MAC, with no separator between them.
	assertEquals("35693803564380902:00:00:44:55:66", activity.getUuid());
	assertEquals(android.os.Build.MODEL, activity.getModelid());
	// With storage mounted, the root is the external storage directory.
	assertEquals(Environment.getExternalStorageDirectory().toString(), activity.getStorageRoot());
  }

  @Test
  public void noNetworkAndUnmountedStorage() {
	GameActivity activity = launch();
	ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
	// Both mobile and Wi-Fi are set disconnected, so no connected network is left.
	for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
	  shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
		  type, 0, true, NetworkInfo.State.DISCONNECTED));
	}
	ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);

	assertFalse(activity.isNetworkOk());
	// With storage unmounted, the root falls back to the download cache directory.
	assertEquals(Environment.getDownloadCacheDirectory().toString(), activity.getStorageRoot());
  }

  @Test
  public void rateOpensTheUri() {
	GameActivity activity = launch();

	activity.rate("market://details?id=com.norrorio.carnival");

	Intent opened = shadowOf(activity).getNextStartedActivity();
	assertEquals(Intent.ACTION_VIEW, opened.getAction());
	// The URI string is passed on unchanged as the intent's data.
	assertEquals("market://details?id=com.norrorio.carnival", opened.getDataString());
  }
}
