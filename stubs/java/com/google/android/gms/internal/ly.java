// Stand-in for an ad SDK type that the mediation and internal declarations name.
package com.google.android.gms.internal;

public class ly {
}
