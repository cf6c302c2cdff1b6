/*
 * Supplies the fixed configuration that AbsUnityActivity reads through its abstract getters: which
 * services are on (platform and Flurry on; Tapjoy, landscape and test time off), their keys and
 * IDs, and the billing key with the product list. Every override just returns a static final
 * constant.
 */
package com.norrorio.carnival;

import com.norrorio.general.AbsUnityActivity;

public class GameActivity extends AbsUnityActivity {

  private static final boolean sIsLandScape = false;
  private static final boolean sIsPlatform = true;
  private static final boolean sIsTestTime = false;
  private static final boolean sIsFlurry = true;
  private static final boolean sIsTapjoy = false;

  private static final String sFlurryId = "YOUR_FLURRY_API_KEY";

  private static final String sTapjoyAppId = "";
  private static final String sTapjoySecretKey = "";

  private static final String sGAId = "YOUR_GA_TRACKING_ID";
  private static final String sAdmobId = "YOUR_ADMOB_AD_UNIT_ID";

  private static final String sPurchaseId = "YOUR_LICENSE_PUBLIC_KEY";

  /**
   * AbsUnityActivity builds one Goods for each index 0 to 6 while this activity is still being
   * constructed, and it treats indices 0 and 6 differently on purchase. So this array needs at
   * least seven entries, and reordering it changes which product removes ads. Because the array is
   * static, it already exists when that superclass field initializer calls getSkuId.
   */
  private static final String[] sSkuId= { "ticket_5000", "ticket_13000", "ticket_30000", "ticket_65000", "ticket_170000",
	  "ticket_350000", "limit_offer" };

  @Override
  public boolean isFlurry() {
	return sIsFlurry;
  }

  @Override
  public String getFlurryId() {
	return sFlurryId;
  }

  @Override
  public boolean isPlatform() {
	return sIsPlatform;
  }

  @Override
  public String getPurchaseId() {
	return sPurchaseId;
  }

  @Override
  public String[] getSkuId() {
	return sSkuId;
  }

  @Override
  public boolean isTestTime() {
	return sIsTestTime;
  }

  @Override
  public String getAdmobId() {
	return sAdmobId;
  }

  @Override
  public String getGAId() {
	return sGAId;
  }

  @Override
  public boolean isTapjoy() {
	return sIsTapjoy;
  }

  @Override
  public String getTapjoyAppId() {
	return sTapjoyAppId;
  }

  @Override
  public String getTapjoySecretKey() {
	return sTapjoySecretKey;
  }

  @Override
  public boolean isLandscape() {
	return sIsLandScape;
  }

}
