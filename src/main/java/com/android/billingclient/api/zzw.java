package com.android.billingclient.api;

import java.util.concurrent.Future;

/**
 * When run, cancels the wrapped future if it has not finished and then calls the optional timeout
 * callback; a finished or cancelled future makes it do nothing.
 */
public final class zzw implements Runnable {
    public final Future zza;
    public final Runnable zzb_2;

    public zzw(Future future, Runnable onTimeout) {
        this.zza = future;
        this.zzb_2 = onTimeout;
    }

    @Override
    public final void run() {
        Future future = this.zza;
        Runnable onTimeout = this.zzb_2;
        if (future.isDone() || future.isCancelled()) {
            return;
        }
        // Passing true interrupts the thread running the task.
        future.cancel(true);
        com.google.android.gms.internal.play_billing.zzb.zzj("BillingClient", "Async task is taking too long, cancel it!");
        // The callback is optional and is skipped when null.
        if (onTimeout != null) {
            onTimeout.run();
        }
    }
}
