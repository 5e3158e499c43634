/*
 * Keeps the Context that subclasses use for preferences and database access.
 */
package com.ralvodor.shufaPro;

import android.content.Context;

public class BaseRepository {
    Context context;
    BaseRepository(Context context){
        this.context = context;
    }
}
