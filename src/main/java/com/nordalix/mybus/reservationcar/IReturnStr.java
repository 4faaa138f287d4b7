/*
 * Callback pair that receives either a raw response string or an error message.
 */
package com.nordalix.mybus.reservationcar;

public interface IReturnStr {
    void onSuccess(String str);

    void onFailure(String message);
}
