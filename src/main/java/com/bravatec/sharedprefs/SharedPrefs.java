/*
 * Wraps the app's default shared preferences in static get and set pairs for String, int, boolean,
 * long and float values. Each call looks the preferences up again through the application context,
 * so any Context, such as an activity, can be passed. The overload is picked by the static type of
 * the default or value: get(ctx, "k", 0) reads an int, while get(ctx, "k", 0L) reads a long.
 */
package com.bravatec.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPrefs {

    /**
     * Returns defaultValue only when the key is absent; a key stored under another type, such as
     * an int, makes getString throw ClassCastException instead of falling back.
     */
    public static String get(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString(key, defaultValue);
    }

    public static void set(Context context, String key , String value) {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putString(key, value);
        // commit() writes to storage synchronously on the calling thread and returns a success
        // flag, which is dropped here.
        editor.commit();
    }

    public static int get(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getInt(key, defaultValue);
    }

    public static void set(Context context, String key , int value) {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static boolean get(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean(key, defaultValue);
    }

    public static void set(Context context, String key , boolean value) {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Needs a long default such as 0L, because a plain 0 selects the int overload, and getInt
     * throws ClassCastException for a key stored as long.
     */
    public static long get(Context context, String key, long defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getLong(key, defaultValue);
    }

    public static void set(Context context, String key , long value) {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static float get(Context context, String key, float defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getFloat(key, defaultValue);
    }

    public static void set(Context context, String key , float value) {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putFloat(key, value);
        editor.commit();
    }
}
