/*
 * Pairs each request the presenter can start with a View callback that reports its outcome as a
 * success flag plus a payload: the server's message, a needs-certification flag, or the fetched
 * passenger entity.
 */
package com.nordalix.mybus.custombus.passengerinfo;

import com.nordalix.mybus.custombus.ConstantsEntity;

public interface PassengerInfoContract {
  interface View {
    void savePassengerInfo(boolean success, String response);

    void checkCertification(boolean success, boolean needCertification);

    void updatePassengerInfo(boolean success, String response);

    void getPassengerInfo(boolean success, ConstantsEntity passengerInfo);
  }

  interface Presenter {
    void checkCertification();

    void savePassengerInfo(String userName, String id, String phone);

    void updatePassengerInfo(String passengerId, String userName, String id, String phone);

    void getPassengerInfo(String passengerId);
  }
}
