package com.nordalix.feedback.sdk.ui.provider;

import android.support.v4.content.FileProvider;

/**
 * class Describe:fileProvider
 */
public class PicProvider extends FileProvider {
}
