// Stand-in for the ad SDK's InterstitialAd, which the welcome screen only declares.
package com.google.android.gms.ads;

public final class InterstitialAd {
}
