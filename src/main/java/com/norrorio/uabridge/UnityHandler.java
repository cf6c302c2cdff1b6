/*
 * Forwards Android-side events to the Unity scene through one shared instance, turning each into a
 * text message for one fixed receiver object.
 */
package com.norrorio.uabridge;

import com.unity3d.player.UnityPlayer;

/**
 * Hands Android events to Unity's scripts: each one calls the event's name as a method on one game
 * object, with its value as text.
 */
public class UnityHandler {
  /**
   * Unity delivers these messages only to a game object of exactly this name, so the scene's
   * receiver must keep it.
   */
  public static final String GAME_OBJECT = "UnityHandler";

  private static final UnityHandler sInstance = new UnityHandler();

  public enum Message {
	onCreate, onStart, onResume, onPause, onStop, onDestroy, onFullScreenClosed
  }

  public static UnityHandler getInstance() {
	return sInstance;
  }

  public void sendMessage(Message message) {
	// Lifecycle events carry no value, so the enum constant's name becomes the method called and
	// the value sent is empty.
	UnityPlayer.UnitySendMessage(GAME_OBJECT, message.name(), "");
  }

  public void onGetServerTime(long servertime) {
	// The long is sent as decimal text, so 42 arrives as "42".
	UnityPlayer.UnitySendMessage(GAME_OBJECT, "onGetServerTime", String.valueOf(servertime));
  }

  public void onPurchaseSuccess(int id) {
	UnityPlayer.UnitySendMessage(GAME_OBJECT, "onPurchaseSuccess", String.valueOf(id));
  }
}
