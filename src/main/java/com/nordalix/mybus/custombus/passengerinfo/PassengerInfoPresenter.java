/*
 * Runs four passenger requests for one screen and reports each result back to that screen. Every
 * public method wraps one BasePresenter.post call in an Observable. The HTTP handler emits the
 * decrypted body when it is non-empty, and emits an error for an empty body or a failed request.
 * The observer parses the JSON and calls the View method of the same name, passing false and an
 * empty or null payload on any error. Each subscription's Disposable is kept so that onDestroy can
 * dispose them all when the lifecycle it observes is destroyed.
 */
package com.nordalix.mybus.custombus.passengerinfo;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.custombus.ConstantsEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class PassengerInfoPresenter extends BasePresenter implements LifecycleObserver, PassengerInfoContract.Presenter {
  private final PassengerInfoContract.View mView;
  /**
   * Holds the Disposable of every request started; entries are removed only in onDestroy, so the
   * list grows by one per call until then.
   */
  private final List<Disposable> disposableList = new ArrayList<>();

  public PassengerInfoPresenter(Activity activity) {
    // The Activity must implement PassengerInfoContract.View, or this cast throws
    // ClassCastException.
    this.mView = (PassengerInfoContract.View) activity;
  }

  @Override
  public void checkCertification() {
    // The request is built and sent when subscribe runs below, and results are observed on the
    // Android main thread so the View callbacks can update the UI.
    Observable.create((ObservableOnSubscribe<String>) emitter -> {
      Map<String, Object> paraMap = new HashMap<>();
      paraMap.put("newVersion", "1");
      paraMap.put("cmd", "181");
      paraMap.put("cityCode", CommomFunctionsForCustombus.getCityCode());
      post(paraMap, new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
          // A zero-length body counts as failure; a non-empty body is emitted even when decryption
          // fails, because getResult then yields an empty string that the JSON step rejects.
          if (responseBody.length > 0) {
            String result = getResult(responseBody);
            emitter.onNext(result);
            emitter.onComplete();
          } else if (!emitter.isDisposed()) {
            emitter.onError(new Throwable());
          }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
          if (!emitter.isDisposed()) emitter.onError(new Throwable());
        }
      });
    }).subscribeOn(AndroidSchedulers.mainThread())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new Observer<String>() {
        @Override
        public void onSubscribe(@NotNull Disposable d) {
          // Storing the handle lets onDestroy stop delivery of this result if the screen closes
          // first.
          disposableList.add(d);
        }

        @Override
        public void onNext(@NotNull String response) {
          try {
            JSONObject jsonObject = new JSONObject(response);
            // getJSONObject throws if "info" is missing or is not an object, which lands in the
            // catch and reports (false, false).
            JSONObject jInfo = jsonObject.getJSONObject("info");
            String isNeedRealName = jInfo.optString("isNeedRealName");
            // Certification is needed only when isNeedRealName parses to 1: "1" gives true, while
            // "0" or an absent field gives false, and the request still counts as successful.
            mView.checkCertification(true, !StringUtils.isEmpty(isNeedRealName) && Integer.parseInt(isNeedRealName) == 1);
          } catch (JSONException e) {
            e.printStackTrace();
            mView.checkCertification(false, false);
          }
        }

        @Override
        public void onError(@NotNull Throwable e) {
          // Covers both the empty-body and the failed-request errors emitted by the handler.
          mView.checkCertification(false, false);
        }

        // Completion needs no handling because onNext has already reported the result.
        @Override
        public void onComplete() {

        }
      });
  }

  @Override
  public void savePassengerInfo(String userName, String id, String phone) {
    Observable.create((ObservableOnSubscribe<String>) emitter -> {
      Map<String, Object> paraMap = new HashMap<>();
      paraMap.put("newVersion", "1");
      paraMap.put("cmd", "177");
      // The account's phone comes from shared state and is separate from the passenger's own
      // number, which is sent as passengerPhone.
      paraMap.put("phone", CommomFunctionsForCustombus.getPhone());
      paraMap.put("cityCode", CommomFunctionsForCustombus.getCityCode());
      paraMap.put("passengerName", userName);
      paraMap.put("idCard", id);
      paraMap.put("passengerPhone", phone);
      paraMap.put("userId", CommomFunctionsForCustombus.getUserId());
      post(paraMap, new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
          if (responseBody.length > 0) {
            String result = getResult(responseBody);
            emitter.onNext(result);
            emitter.onComplete();
          } else if (!emitter.isDisposed()) {
            emitter.onError(new Throwable());
          }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
          if (!emitter.isDisposed()) emitter.onError(new Throwable());
        }
      });
    }).subscribeOn(AndroidSchedulers.mainThread())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new Observer<String>() {
        @Override
        public void onSubscribe(@NotNull Disposable d) {
          disposableList.add(d);
        }

        @Override
        public void onNext(@NotNull String response) {
          try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.optString("status");
            String desc = jsonObject.optString("desc");
            // Success requires status to parse to 1, and desc is forwarded either way:
            // {"status":"1","desc":"ok"} gives (true, "ok"), while status "0" gives (false, desc).
            mView.savePassengerInfo(!StringUtils.isEmpty(status) && Integer.parseInt(status) == 1, desc);
          } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON reports failure with no message, and that includes the empty string
            // left by a failed decryption.
            mView.savePassengerInfo(false, "");
          }
        }

        @Override
        public void onError(@NotNull Throwable e) {
          mView.savePassengerInfo(false, "");
        }

        @Override
        public void onComplete() {

        }
      });
  }

  @Override
  public void updatePassengerInfo(String passengerId, String userName, String id, String phone) {
    Observable.create((ObservableOnSubscribe<String>) emitter -> {
      Map<String, Object> paraMap = new HashMap<>();
      paraMap.put("newVersion", "1");
      paraMap.put("cmd", "178");
      paraMap.put("phone", CommomFunctionsForCustombus.getPhone());
      paraMap.put("cityCode", CommomFunctionsForCustombus.getCityCode());
      paraMap.put("passengerName", userName);
      paraMap.put("idCard", id);
      // Unlike the save request, this one names the existing passenger to change.
      paraMap.put("passengerId", passengerId);
      paraMap.put("userId", CommomFunctionsForCustombus.getUserId());
      paraMap.put("passengerPhone", phone);
      post(paraMap, new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
          if (responseBody.length > 0) {
            String result = getResult(responseBody);
            emitter.onNext(result);
            emitter.onComplete();
          } else if (!emitter.isDisposed()) {
            emitter.onError(new Throwable());
          }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
          if (!emitter.isDisposed()) emitter.onError(new Throwable());
        }
      });
    }).subscribeOn(AndroidSchedulers.mainThread())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new Observer<String>() {
        @Override
        public void onSubscribe(@NotNull Disposable d) {
          disposableList.add(d);
        }

        @Override
        public void onNext(@NotNull String response) {
          try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.optString("status");
            String desc = jsonObject.optString("desc");
            // Uses the same status rule as the save request, so only a status of 1 counts as
            // success.
            mView.updatePassengerInfo(!StringUtils.isEmpty(status) && Integer.parseInt(status) == 1, desc);
          } catch (JSONException e) {
            e.printStackTrace();
            mView.updatePassengerInfo(false, "");
          }
        }

        @Override
        public void onError(@NotNull Throwable e) {
          mView.updatePassengerInfo(false, "");
        }

        @Override
        public void onComplete() {

        }
      });
  }

  @Override
  public void getPassengerInfo(String passengerId) {
    Observable.create((ObservableOnSubscribe<String>) emitter -> {
      Map<String, Object> paraMap = new HashMap<>();
      paraMap.put("newVersion", "1");
      paraMap.put("cmd", "180");
      paraMap.put("passengerId", passengerId);
      paraMap.put("cityCode", CommomFunctionsForCustombus.getCityCode());
      post(paraMap, new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
          if (responseBody.length > 0) {
            String result = getResult(responseBody);
            emitter.onNext(result);
            emitter.onComplete();
          } else if (!emitter.isDisposed()) {
            emitter.onError(new Throwable());
          }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
          if (!emitter.isDisposed()) emitter.onError(new Throwable());
        }
      });
    }).subscribeOn(AndroidSchedulers.mainThread())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new Observer<String>() {
        @Override
        public void onSubscribe(@NotNull Disposable d) {
          disposableList.add(d);
        }

        @Override
        public void onNext(@NotNull String response) {
          try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject jInfo = jsonObject.getJSONObject("info");
            // Maps the info object onto ConstantsEntity by Gson field names; a missing info object
            // has already thrown JSONException above.
            ConstantsEntity mInfo = new Gson().fromJson(jInfo.toString(), ConstantsEntity.class);
            // A null mapping is reported as failure with no entity.
            if (mInfo != null) {
              mView.getPassengerInfo(true, mInfo);
            } else {
              mView.getPassengerInfo(false, null);
            }
          } catch (JSONException e) {
            e.printStackTrace();
            mView.getPassengerInfo(false, null);
          }
        }

        @Override
        public void onError(@NotNull Throwable e) {
          mView.getPassengerInfo(false, null);
        }

        @Override
        public void onComplete() {

        }
      });
  }

  /**
   * Runs only after this presenter has been added as an observer of a lifecycle.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  private void onDestroy() {
    if (!CollectionUtils.isEmpty(disposableList)) {
      for (Disposable disposable : disposableList) {
        // After disposal the observers receive no further events, so no View callback runs on a
        // destroyed Activity.
        disposable.dispose();
      }
      // Clearing drops the disposed handles so that a repeated destroy event finds nothing to do.
      disposableList.clear();
    }
  }
}
