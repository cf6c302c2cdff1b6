/*
 * Schedules a repeating broadcast alarm: an immediate first trigger, then one every 60 * 1000 =
 * 60000 ms. Calling it again cancels the alarm tied to an equal PendingIntent and sets it anew, so
 * only one remains.
 */
package com.norrorio.general;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public abstract class AbsAlarmReceiver extends BroadcastReceiver {

  public static void Register(Context context) {
	final Intent intent = new Intent();
	intent.setAction("com.yx.android.intent.action.ALARM");
	// Lets the broadcast reach the app even while its package is in the stopped state.
	intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

	PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
	AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

	am.cancel(sender);

	long firstTime = SystemClock.elapsedRealtime();

	// ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device when
	// it fires.
	am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 60 * 1000, sender);
  }
}
