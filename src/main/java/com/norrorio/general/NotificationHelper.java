/*
 * Shows and clears status-bar notifications through one NotificationManager cached in a static
 * field. A notification's ID is its title resource ID, so showing another with the same title
 * replaces it. Clearing all of them also drops the cache, so the next use fetches the manager
 * again. The int-ID clear works only while a cached manager exists.
 */
package com.norrorio.general;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationHelper {
  private static NotificationManager sNotificationManager = null;

  /** Fetches the manager from the context once and caches it. */
  private static NotificationManager getNotificationManager(Context context) {
    // The manager is taken from the application context, so the cache does not keep the caller's
    // context.
    if (sNotificationManager == null) {
      sNotificationManager = (NotificationManager) context.getApplicationContext()
          .getSystemService(Context.NOTIFICATION_SERVICE);
    }
    return sNotificationManager;
  }

  /**
   * title and content are string resource IDs resolved through context. Tapping the notification
   * opens activity c. Request code 0 with FLAG_UPDATE_CURRENT makes notifications for the same
   * class share one PendingIntent.
   */
  public static void showNotification(Context context,int icon,int title,int content,Class<?> c){
    Intent intent = new Intent(context, c);

    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
        PendingIntent.FLAG_UPDATE_CURRENT);

    Notification notification = new Notification();
    // Posting again under the same ID updates the notification without alerting again.
    notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
    notification.icon = icon;
    notification.contentIntent = pendingIntent;
    notification.setLatestEventInfo(context, context.getResources().getString(title), context
        .getResources().getString(content), notification.contentIntent);

    // The title resource ID doubles as the notification ID, and clearNotification(int) must be
    // given that same value.
    getNotificationManager(context).notify(title, notification);
  }
  public static void clearNotification(Context context) {
    // The check fetches the manager if none is cached, so it fails only when the system service
    // comes back null. Resetting the cache afterwards means the next call fetches the manager
    // again.
    if (getNotificationManager(context) != null) {
      sNotificationManager.cancelAll();
      sNotificationManager = null;
    }
  }
  public static void clearNotification(int id){
    // Does nothing when no manager is cached, for example right after clearNotification(Context).
    // In that case the notification stays shown.
    if (sNotificationManager != null) {
      sNotificationManager.cancel(id);
    }
  }
}
