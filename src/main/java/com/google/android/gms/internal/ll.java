/*
 * Abstract class whose one abstract method returns an lk from a context, a config, a flag and a
 * helper.
 */
package com.google.android.gms.internal;

import android.content.Context;

@axy
public abstract class ll {
    public abstract lk a(Context context, ly config, boolean flag, amc helper);
}
