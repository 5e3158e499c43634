// Stand-in for the ad SDK's banner view: an ad service is not rebuilt here, so it shows nothing
// and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Hidden from the start, unlike the SDK's AdView.
        setVisibility(GONE);
    }

    public void loadAd(AdRequest request) {
    }
}
