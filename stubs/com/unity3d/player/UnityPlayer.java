// Stand-in for Unity's player. The game's scripts are not here, so each message sent to them is
// logged under the tag "Unity".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

  /**
   * This only logs, where Unity's own calls the named method on that game object.
   */
  public static void UnitySendMessage(String gameObject, String method, String value) {
	Log.d("Unity", gameObject + "." + method + "(" + value + ")");
  }
}
