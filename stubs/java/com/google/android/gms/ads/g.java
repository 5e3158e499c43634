// Stand-in for the ad SDK's interstitial ad, which the welcome screen only declares.
package com.google.android.gms.ads;

public final class g {
}
