/*
 * Subclasses FileProvider unchanged, giving the SDK its own provider class to declare.
 */
package com.nordalix.remind.sdk.ui.provider;

import android.support.v4.content.FileProvider;

public class PicProvider extends FileProvider {
}
