/*
 * Declares one callback that hands an integer status to its implementer.
 */
package com.nordalix.bustravel.sdk.util.impl;

public interface IPayCallBack {

    public void payCallBack(int payStatus);

}
