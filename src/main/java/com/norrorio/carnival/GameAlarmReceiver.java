/*
 * When its broadcast arrives, it reads a stored time and an on/off switch from the app's shared
 * preferences. If that time has been reached, it shows a single notification that opens
 * GameActivity. It then resets the stored value so the notification is not shown again.
 */
package com.norrorio.carnival;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.norrorio.general.AbsAlarmReceiver;
import com.norrorio.general.NotificationHelper;

import java.util.Calendar;
import java.util.Locale;

public class GameAlarmReceiver extends AbsAlarmReceiver {

  /**
   * Keys into the same preferences file that AbsUnityActivity uses through PACKAGE_NAME. Slot
   * holds a time in epoch milliseconds as text, and the text "null" means nothing is scheduled.
   */
  public static String Slot = "SLOT";
  public static String Game_push = "Game_push";

  @Override
  public void onReceive(Context context, Intent intent) {
	final SharedPreferences sp = context.getSharedPreferences("com.norrorio.carnival", Context.MODE_PRIVATE);

	String slot = sp.getString(Slot, "null");

	// A missing switch counts as on (1). Any other value silences the notification but leaves the
	// slot stored.
	int pushOn = sp.getInt(Game_push, 1);

	Calendar calendar = Calendar.getInstance(Locale.getDefault());
	long nowTime = calendar.getTimeInMillis();

	if (!slot.equals("null")) {
	  // Only the part before the first dot is parsed, so "12345.67" becomes 12345. Text that is
	  // not a whole number even after this cut makes Long.parseLong throw out of onReceive.
	  if (slot.contains(".")) {
		slot = slot.split("\\.")[0];
	  }
	  long slotTime = Long.parseLong(slot);
	  // The check is inclusive: a slot time equal to now already fires. Until the time is reached,
	  // later broadcasts simply find the slot still waiting.
	  if (nowTime - slotTime >= 0 && pushOn == 1) {
		NotificationHelper.showNotification(context, R.drawable.app_icon, R.string.slot_title,
			R.string.slot_content, GameActivity.class);
		// Writing "null" back turns the notification into a one-shot. commit writes synchronously
		// before onReceive returns.
		sp.edit().putString(Slot, "null").commit();
	  }
	}

  }

}
