package com.android.billingclient.api;

import com.google.android.gms.internal.play_billing.zzu;

import java.util.concurrent.Callable;

/**
 * Runs a purchase query for one product type through BillingClientImpl.zzN and reports the outcome
 * to the listener on the thread that calls it.
 */
public final class zzy implements Callable {
  public final BillingClientImpl zzc;
  public final String zza;
  public final PurchasesResponseListener zzb;

  public zzy(
      BillingClientImpl billingClient, String productType, PurchasesResponseListener listener) {
    this.zzc = billingClient;
    this.zza = productType;
    this.zzb = listener;
  }

  @Override
  public final Object call() throws Exception {
    zzbj purchasesResult = BillingClientImpl.zzN(this.zzc, this.zza, 9);
    // A null list is never forwarded as is; the value from zzu.zzk() is passed in its place,
    // always with the same BillingResult.
    if (purchasesResult.zzb() != null) {
      this.zzb.onQueryPurchasesResponse(purchasesResult.zza(), purchasesResult.zzb());
    } else {
      this.zzb.onQueryPurchasesResponse(purchasesResult.zza(), zzu.zzk());
    }
    // The listener carries the result, so the Callable's own return value is null.
    return null;
  }
}
