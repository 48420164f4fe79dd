/*
 * Wraps one private preferences file opened by name. put chooses putBoolean, putInt or putString
 * from the value's runtime type, and getSharedPreference chooses the getter from the default's
 * type. A key must therefore be read with a default of the type it was written with. Writes use
 * apply, so they are saved in the background.
 */
package cn.rennolor.scyh_account.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file; values are stored and read by the type of the value or the default.
 */
public class SharedPreferencesHelper {
    private final SharedPreferences sharedPreferences;

    public SharedPreferencesHelper(Context context, String name) {
        sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void put(String key, Object object) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else {
            // Any other type, such as a Long, is stored as its toString text and comes back as a
            // String.
            editor.putString(key, object == null ? null : object.toString());
        }
        editor.apply();
    }

    public Object getSharedPreference(String key, Object defaultObject) {
        if (defaultObject instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultObject);
        }
        // A default that is not a Boolean or Integer must be a String or null, or the cast throws
        // ClassCastException.
        return sharedPreferences.getString(key, (String) defaultObject);
    }

    public void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }
}
