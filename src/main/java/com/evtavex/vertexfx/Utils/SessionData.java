package com.evtavex.vertexfx.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and login, kept in SharedPreferences.
 */
public class SessionData {

    private final SharedPreferences preferences;

    public SessionData(Context context) {
        // Every instance reads and writes the same private "session" file.
        preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key is absent.
     */
    public String getObjectAsString(String key) {
        return preferences.getString(key, null);
    }

    public void setObjectAsString(String key, String value) {
        // apply saves in the background; a following get already sees the value.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Returns 0 when the key is absent.
     */
    public int getObjectAsInteger(String key) {
        // A stored 0 and a missing key look alike; use isPresent to tell them apart.
        return preferences.getInt(key, 0);
    }

    public void setObjectAsInteger(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean isPresent(String key) {
        return preferences.contains(key);
    }

    public void removeObject(String key) {
        preferences.edit().remove(key).apply();
    }
}
