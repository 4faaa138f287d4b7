package com.nordalix.mybus.utils;

import com.nordalix.mybus.custombus.CustombusDES;

/**
 * 接口参数的 DES 加解密：与 CustombusDES 是同一算法，new DES(key) 设置密钥后用静态的 encrypt / decrypt
 */
public class DES extends CustombusDES {

    public DES(String desKey) {
        super(desKey);
    }
}
