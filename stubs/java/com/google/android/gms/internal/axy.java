// Stand-in for an ad SDK marker annotation.
package com.google.android.gms.internal;

public @interface axy {
}
