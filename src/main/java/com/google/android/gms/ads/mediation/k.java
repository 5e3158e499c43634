/*
 * Declares one getter that returns the video controller as an ajv.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.internal.ajv;

public interface k {
    ajv getVideoController();
}
