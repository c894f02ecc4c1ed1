/*
 * Keeps the login session in one private SharedPreferences file. createLogin writes the three ids
 * and the logged-in flag in a single commit. getUserDetails reads the ids back, and clearSession
 * wipes the whole file, flag included.
 */
package com.zentatia.spin.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class PrefManager {
    private static final String PREF_NAME = "AndroidHive";
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";
    private static final String KEY_APIKEY = "apikey";
    private static final String KEY_UNITID = "unitid";
    private static final String KEY_APPID = "appid";
    private SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLogin(String apikey, String unitid, String appid) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_APIKEY, apikey);
        editor.putString(KEY_UNITID, unitid);
        editor.putString(KEY_APPID, appid);
        editor.putBoolean(KEY_IS_LOGGED_IN, true);
        // commit writes synchronously, so a screen opened right after sign-in already reads the
        // new values.
        editor.commit();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    public void clearSession() {
        pref.edit().clear().commit();
    }

    /**
     * Each absent key maps to null, so before sign-in callers get a map of three null values, not
     * an empty map.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> profile = new HashMap<String, String>();
        profile.put(KEY_APIKEY, pref.getString(KEY_APIKEY, null));
        profile.put(KEY_UNITID, pref.getString(KEY_UNITID, null));
        profile.put(KEY_APPID, pref.getString(KEY_APPID, null));
        return profile;
    }
}
