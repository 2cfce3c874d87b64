package com.android.billingclient.api;

import java.util.concurrent.Callable;

/**
 * Runs a purchase-history query for one product type through BillingClientImpl.zzf and forwards
 * its result to the listener.
 */
public final class zzz implements Callable {
  public final BillingClientImpl zzc;
  public final String zza;
  public final PurchaseHistoryResponseListener zzb;

  public zzz(BillingClientImpl billingClient, String productType, PurchaseHistoryResponseListener listener) {
    this.zzc = billingClient;
    this.zza = productType;
    this.zzb = listener;
  }

  @Override
  public final Object call() throws Exception {
    zzai purchaseHistoryResult = BillingClientImpl.zzf(this.zzc, this.zza);
    // Both parts of the zzai result go to the listener unchanged, with no null check on the list.
    this.zzb.onPurchaseHistoryResponse(purchaseHistoryResult.zza(), purchaseHistoryResult.zzb());
    return null;
  }
}
