// Stand-in for the ad platform's listener types.
package com.doodlemobile.gamecenter.fullscreen;

public class Resources {

  public interface GetServerTimeListener {
	void onServerTimeRecived(long servertime);
  }

  public interface FullScreenCloseListener {
	void onFullSCreenClosed();
  }
}
