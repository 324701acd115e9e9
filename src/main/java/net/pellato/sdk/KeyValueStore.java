/*
 * Keeps JSON objects as strings in a private SharedPreferences file named after the namespace, so
 * stores with different namespaces never share keys. Writes use commit, so put and delete block
 * the calling thread until the change is on disk.
 */
package net.pellato.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON values kept in SharedPreferences, one preferences file per namespace.
 */
public class KeyValueStore {
    private final SharedPreferences preferences;

    public KeyValueStore(Context context, String namespace) {
        // For the namespace "events" the file is net.pellato.sdk.events.
        this.preferences = context.getSharedPreferences("net.pellato.sdk." + namespace, Context.MODE_PRIVATE);
    }

    /**
     * A stored value that no longer parses counts as absent.
     */
    public JSONObject getJson(String key) throws KeyNotFoundException {
        String value = preferences.getString(key, null);
        if (value == null) {
            throw new KeyNotFoundException(key);
        }
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            throw new KeyNotFoundException(key);
        }
    }

    public void put(String key, JSONObject value) {
        preferences.edit().putString(key, value.toString()).commit();
    }

    public void delete(String key) {
        preferences.edit().remove(key).commit();
    }
}
