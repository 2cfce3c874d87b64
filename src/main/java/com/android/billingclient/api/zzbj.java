/*
 * Pairs a BillingResult with a purchase list that may be null; the field names are crossed, so
 * zza() returns field zzb and zzb() returns field zza.
 */
package com.android.billingclient.api;

import androidx.annotation.Nullable;

import java.util.List;

public final class zzbj {
  @Nullable
  public final List zza;
  public final BillingResult zzb;

  public zzbj(BillingResult billingResult, @Nullable List purchases) {
    this.zza = purchases;
    this.zzb = billingResult;
  }

  public final BillingResult zza() {
    return this.zzb;
  }

  @Nullable
  public final List zzb() {
    return this.zza;
  }
}
