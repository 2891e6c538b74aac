/*
 * Wraps one SharedPreferences file and a single Editor made at construction. putBoolean only
 * stages a value, which reaches the file, and later getBoolean reads, after commit() writes it
 * synchronously.
 */
package com.galdarix.uhome.uAnalytics.util;

import android.content.Context;
import android.content.SharedPreferences;

@SuppressWarnings("deprecation")
public class PreferenceHelper {

    private Context context = null;

    public SharedPreferences preferences = null;
    public SharedPreferences.Editor editor = null;

    @SuppressWarnings("deprecation")
    public PreferenceHelper(Context context, String prefFileName, int mode) {
        this.context = context;
        // context must be non-null. mode is passed straight to getSharedPreferences.
        preferences = this.context.getSharedPreferences(prefFileName, mode);
        editor = preferences.edit();
    }

    public void putBoolean(final String k, final boolean v) {

        editor.putBoolean(k, v);

    }

    public boolean getBoolean(final String k, final boolean v) {

        return preferences.getBoolean(k, v);

    }

    public void commit() {

        editor.commit();

    }

}
