// Stand-in for the billing service. No store is here, so it answers unpaid: a purchase is only
// logged under the tag "Store", unless a test's own call to setPaid(true) has made it paid.
package com.doodlemobile.gamecenter.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class Store {
  private static final String TAG = "Store";
  private static boolean sPaid;
  private final Handler mBillingHandler;

  /** A billing message's what is the index of the goods bought. */
  public Store(String publicKey, final Goods... goods) {
	mBillingHandler = new Handler(Looper.getMainLooper()) {
	  @Override
	  public void handleMessage(Message msg) {
		Log.d(TAG, (sPaid ? "paid " : "unpaid ") + goods[msg.what].sku);
		if (sPaid) {
		  goods[msg.what].onPurchaseSuccess();
		}
	  }
	};
  }

  /** For tests only: nothing in the program calls it. */
  public static void setPaid(boolean paid) {
	sPaid = paid;
  }

  public void onCreate(Activity activity) {
	Log.d(TAG, "onCreate");
  }

  public void onDestroy() {
	Log.d(TAG, "onDestroy");
  }

  public Handler getBillingHandler() {
	return mBillingHandler;
  }

  /** Opens no purchase screen, so it consumes no result. */
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
	Log.d(TAG, "onActivityResult " + requestCode);
	return false;
  }
}
