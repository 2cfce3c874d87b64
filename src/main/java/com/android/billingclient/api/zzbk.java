package com.android.billingclient.api;

/**
 * Immutable pair holding a BillingResult together with an int response code, each read back
 * through its own accessor.
 */
public final class zzbk {
    public final BillingResult zza;
    public final int zzb;

    public zzbk(BillingResult billingResult, int responseCode) {
        this.zza = billingResult;
        this.zzb = responseCode;
    }

    public final BillingResult zza() {
        return this.zza;
    }

    public final int zzb() {
        return this.zzb;
    }
}
