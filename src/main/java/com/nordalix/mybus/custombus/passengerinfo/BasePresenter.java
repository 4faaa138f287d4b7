/*
 * Sends encrypted form posts to the custom-bus service and turns its encrypted replies back into
 * text or objects. A subclass builds a parameter map, calls post with its own response handler,
 * and in that handler passes the raw body to getResult for the decrypted string or to parse for a
 * Gson-mapped object. All requests of an instance share one AsyncHttpClient and one base address.
 */
package com.nordalix.mybus.custombus.passengerinfo;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.utils.DES;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BasePresenter {
  private final DES des;
  private final String baseUrl = CommomFunctionsForCustombus.SERVICE_ADDRESS;
  private final AsyncHttpClient client = new AsyncHttpClient();

  public BasePresenter() {
    des = new DES(CommomFunctionsForCustombus.desKey);
    // setTimeout takes milliseconds, so 15 * 1000 gives a 15-second timeout.
    client.setTimeout(15 * 1000);
  }

  /**
   * Encrypts the keys and values (files are passed through unchanged) and posts them to the service.
   */
  protected void post(Map<String, Object> paraMap, AsyncHttpResponseHandler handler) {
    RequestParams params = new RequestParams();
    if (paraMap != null) {
      // This writes into the caller's own map, so the caller sees the flag afterwards; a key
      // already set to "1" is simply overwritten.
      paraMap.put("newVersion", "1");
      Set<String> keys = paraMap.keySet();
      Map<String, Object> encryptedParams = new HashMap<>();
      for (String key : keys) {
        String encryptedKey = DES.encrypt(key.toString());
        if (paraMap.get(key) instanceof File) {
          // File entries keep their plain key name, while every other entry is stored under its
          // encrypted key.
          encryptedParams.put(key, paraMap.get(key));
        } else {
          // A null value is sent as the encryption of an empty string rather than being dropped.
          encryptedParams.put(encryptedKey, DES.encrypt(paraMap.get(key) == null ? "" : paraMap.get(key).toString()));
        }
      }
      Set<String> sets = encryptedParams.keySet();
      for (String key : sets) {
        params.put(key, encryptedParams.get(key));
      }
    }
    if (client != null) {
      client.post(baseUrl, params, handler);
    }
  }

  /**
   * Decodes the body as UTF-8, decrypts it and maps the JSON onto clazz; any exception along the
   * way makes it return null.
   */
  protected <T> T parse(byte[] responseBody, Class<T> clazz) {
    try {
      String result = new String(responseBody, StandardCharsets.UTF_8);
      result = DES.decrypt(result);
      Gson gson = new Gson();
      return gson.fromJson(result, clazz);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Returns the decrypted body, or an empty string if decoding or decryption throws, so callers
   * never get null.
   */
  public String getResult(byte[] responseBody) {
    String result = "";
    try {
      result = new String(responseBody, StandardCharsets.UTF_8);
      result = DES.decrypt(result);
    } catch (Exception e) {
      e.printStackTrace();
      result = "";
    }

    return result;
  }
}
