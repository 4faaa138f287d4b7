/*
 * Turns a raw HTTP response into the declared type. The body is parsed as a JSON object, its
 * "data" string is DES-decrypted in place, and the rewritten JSON is fed to the Gson adapter. The
 * body is closed in the finally block, whether parsing succeeds or fails.
 */
package com.nordalix.mybus.charteredcar;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.nordalix.mybus.utils.DesCbcUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

class CustomGsonResponseConverter_CharteredCar<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        CustomGsonResponseConverter_CharteredCar(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            try {
                JSONObject jsonObject = JSONObject.parseObject(value.string());
                String data = jsonObject.getString("data");
                // An absent or empty data value skips decryption, so such replies reach the
                // adapter unchanged.
                if (data != null && !"".equals(jsonObject.getString("data"))) {
                    String decryptDES = null;
                    try {
                        decryptDES = DesCbcUtil.decryptDES(jsonObject.getString("data"), CommonfunForCharteresCar.desKey);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A decrypt exception is only printed by the inner catch, so a null result is
                    // turned into an error here instead of being stored as data.
                    if (decryptDES == null) {
                        throw new IOException("Failed to decrypt response data");
                    }
                    // The plaintext goes back as a JSON string value, not as a nested object, so
                    // the adapter sees data as a string.
                    jsonObject.put("data", decryptDES);
                }
                String encryptDES = jsonObject.toJSONString();
                return adapter.fromJson(encryptDES);
            } catch (Exception e) {
                // Every failure, including the IOException above, leaves as an unchecked exception
                // that carries only the message text.
                throw new RuntimeException(e.getMessage());
            } finally {
                value.close();
            }
        }
    }
