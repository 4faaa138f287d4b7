/*
 * Lazily creates one VCardCos under the class lock. Later calls ignore their Context and return
 * the same instance.
 */
package com.galnelin.sdk.cardCos.galnelinAPI;

import android.content.Context;

/**
 * 虚拟卡接口的唯一实例
 */
public class CardCosAPIFactory {

    private static CardCosAPI instance;

    public static synchronized CardCosAPI getInstance(Context context) {
        if (instance == null) {
            instance = new VCardCos(context.getApplicationContext());
        }
        return instance;
    }
}
