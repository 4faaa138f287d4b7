/*
 * Registers the picker's own FileProvider subclass for sharing file URIs.
 */
package com.nordalix.photopicker.sdk.ui;

import android.support.v4.content.FileProvider;

public class MediaPickerProvider extends FileProvider {
}
