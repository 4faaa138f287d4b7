/*
 * Opens the system app-details settings screen for the given package name, passed as a package:
 * URI, and starts it for a result with request code 14.
 */
package com.nordalix.photopicker.sdk.utils.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingsUtils {

    public static void startMyApplicationDetailsForResult(Activity activity, String packageName) {
        Uri packageUri = Uri.parse("package:" + packageName);

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        activity.startActivityForResult(intent, 14);
    }
}
