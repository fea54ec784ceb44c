package com.ixdato.supergraphapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keeps the chosen "language" and the saved pictures "userimages" in SharedPreferences, so they
 * survive moving between screens and restarts.
 */
public class TinyDB {

    /**
     * Joins the entries of a stored list. Entries are Base64 strings, which never hold a comma.
     */
    private static final String LIST_SEPARATOR = ",";
    private SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = appContext.getSharedPreferences("TinyDB", Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when nothing is stored under the key.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Returns a new list in stored order, empty when nothing is stored under the key.
     */
    public ArrayList<String> getListString(String key) {
        return new ArrayList<>(Arrays.asList(TextUtils.split(getString(key), LIST_SEPARATOR)));
    }

    public void putListString(String key, ArrayList<String> list) {
        putString(key, TextUtils.join(LIST_SEPARATOR, list));
    }
}
