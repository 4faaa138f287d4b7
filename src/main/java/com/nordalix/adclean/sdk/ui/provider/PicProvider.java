/*
 * Declares an app-specific subclass of the support library's FileProvider.
 */
package com.nordalix.adclean.sdk.ui.provider;

import android.support.v4.content.FileProvider;

public class PicProvider extends FileProvider {
}
