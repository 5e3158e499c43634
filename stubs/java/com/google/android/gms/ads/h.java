// Stand-in for the ad SDK's initialiser: there is no ad service to start.
package com.google.android.gms.ads;

import android.content.Context;

public final class h {
    public static void a(Context context, String applicationId) {
    }
}
