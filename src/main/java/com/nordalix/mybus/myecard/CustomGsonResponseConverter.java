/*
 * Retrofit converter that parses the body with fastjson and replaces a non-empty "data" string
 * with its DES-decrypted text using StaticData.ENKEY. The Gson TypeAdapter then binds the
 * rewritten JSON to T. Any failure reaches the caller as a RuntimeException carrying only the
 * message, and the body is always closed.
 */
package com.nordalix.mybus.myecard;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.nordalix.mybus.staticData.StaticData;
import com.nordalix.mybus.utils.DesCbcUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 自定义CustomGsonResponseConverter
 */
class CustomGsonResponseConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    CustomGsonResponseConverter(Gson gson, TypeAdapter<T> adapter){
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        T result = null;
        try {
            JSONObject jsonobj = JSONObject.parseObject(value.string());
            //加密后的数据
            if(jsonobj.getString("data")!=null && !"".equals(jsonobj.getString("data"))){
                String data = null;
                try{
                    data = DesCbcUtil.decryptDES(jsonobj.getString("data"),StaticData.ENKEY);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // A decryption exception is printed and leaves data null, which becomes an
                // IOException here; the outer catch then rewraps it.
                if(data == null){
                    throw new IOException("Failed to decrypt response data");
                }
                // The decrypted text goes back in as a string value before the object is
                // serialized again.
                jsonobj.put("data", data);
            }
            result = adapter.fromJson(jsonobj.toJSONString());

        } catch (Exception exception) {
            throw new RuntimeException(exception.getMessage());
        } finally {
            value.close();
        }

        return result;
    }
}
