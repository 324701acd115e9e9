/*
 * Looks up a string meta-data entry in the app's own manifest, falling back to the default when
 * the entry is missing, the application has no meta-data or the package lookup fails.
 */
package net.pellato.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the application's meta-data from the manifest.
 */
public class ManifestHelper {
    private final Context context;

    public ManifestHelper(Context context) {
        this.context = context;
    }

    public String tryToGetManifestAttributeString(String name, String defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Bundle.getString also yields the default when the entry holds a non-string
                // value, such as numeric meta-data.
                return info.metaData.getString(name, defaultValue);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always found
        }
        return defaultValue;
    }
}
