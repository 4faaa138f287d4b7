package com.nordalix.buscode.sdk.ui.provider;

import android.support.v4.content.FileProvider;

/**
 * <p>
 * description：FileProvider
 * </p>
 */
public class PicProvider extends FileProvider {
}
