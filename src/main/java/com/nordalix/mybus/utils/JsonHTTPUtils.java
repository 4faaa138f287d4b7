/*
 * Makes one blocking HTTP POST with a JSON body encoded as UTF-8 and returns the whole response
 * body decoded as UTF-8. Any exception returns null, including the one getInputStream throws for
 * an error status. The connection is disconnected on every path.
 */
package com.nordalix.mybus.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以 JSON 为请求体的同步 POST，返回响应文本；失败返回 null（在子线程调用）
 */
public class JsonHTTPUtils {

    public static String Post(String url, String json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // The connect wait and each read wait are capped at 10 seconds.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Needed before getOutputStream can be used to send a request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream os = connection.getOutputStream();
            // A null json throws here, and the catch turns that into a null result.
            os.write(json.getBytes("UTF-8"));
            os.close();
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Copies the body 1024 bytes at a time until read returns -1 at the end of the stream.
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            is.close();
            return bos.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
