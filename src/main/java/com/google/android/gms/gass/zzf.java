/*
 * Builds and dispatches one request message for the app whose context it holds. zzgq makes a
 * request tagged BLOCKED_IMPRESSION with the app's package name, and nests in it a reason entry
 * that carries the given string and BLOCKED_REASON_BACKGROUND. It then passes the finished
 * message, with the stored context and looper, to a new zzh and calls zzaqm on it.
 */
package com.google.android.gms.gass;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ShowFirstParty;
import com.google.android.gms.internal.ads.zzddh;
import com.google.android.gms.internal.ads.zzddn;

@ShowFirstParty
public final class zzf {
    private final Context zzup;
    private final Looper zzgse;

    public zzf(Context context, Looper looper) {
        this.zzup = context;
        this.zzgse = looper;
    }

    public final void zzgq(String str) {
        zzddn.zzb requestBuilder = zzddn.zzaqn();
        requestBuilder.zzgt(this.zzup.getPackageName());
        requestBuilder.zzb(zzddn.zza.BLOCKED_IMPRESSION);
        zzddh.zzb reasonBuilder = zzddh.zzaqk();
        reasonBuilder.zzgs(str);
        reasonBuilder.zzb(zzddh.zza.BLOCKED_REASON_BACKGROUND);
        requestBuilder.zza(reasonBuilder);
        new zzh(this.zzup, this.zzgse, (zzddn) requestBuilder.zzbaf()).zzaqm();
    }
}
