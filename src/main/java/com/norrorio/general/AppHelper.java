/*
 * Static helper that opens a URI string in whatever activity handles a view intent, started from
 * the given context.
 */
package com.norrorio.general;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppHelper {

  /** Opens the given URI, such as the store page, with a view intent. */
  public static void rate(Context context, String rateURI) {
	context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rateURI)));
  }
}
