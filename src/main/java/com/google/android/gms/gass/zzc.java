/*
 * Static helper that builds a zze from the context and the two strings, then returns the result of
 * its zzdn(5000) call.
 */
package com.google.android.gms.gass;

import android.content.Context;

import com.google.android.gms.common.internal.ShowFirstParty;
import com.google.android.gms.internal.ads.zzbs$zza;

@ShowFirstParty
public final class zzc {
    public static zzbs$zza zzj(Context context, String str, String str2) {
        return new zze(context, str, str2).zzdn(5000);
    }
}
