/*
 * Uploads a local image or audio file with a synchronous HTTP PUT to a key under BASE_URL/oos/,
 * built from the directory, the current date and a random name. The resulting URL or an error text
 * goes to TXOOSCallBack on the calling thread. getRealPathFromUri turns a picked or captured Uri
 * into a file path for that upload, copying the content to the cache directory when no path is
 * available. All calls share one OkHttpClient with Constant.DEFAULT_TIMEOUT seconds for connect,
 * write and read.
 */
package com.nordalix.feedback.sdk.util.oos;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.nordalix.feedback.sdk.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 反馈图片、语音上传到对象存储：文件以 PUT 存到 {BASE_URL}oos/{目录}{日期}/{随机名}.{扩展名}，
 * 成功后回调该文件的访问地址。在调用线程同步上传，请在子线程调用
 */
public class TXOOSUtil {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile TXOOSUtil mInstance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(Constant.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(Constant.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(Constant.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .build();

    public static TXOOSUtil getInstance() {
        if (mInstance == null) {
            synchronized (TXOOSUtil.class) {
                if (mInstance == null) {
                    mInstance = new TXOOSUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * 上传图片或语音
     *
     * @param callBack 上传结果
     * @param path     本地文件路径
     * @param dir      存储目录，如 "image/"，为空时存在根目录
     */
    public void uploadVoiceAndImage(TXOOSCallBack callBack, String path, String dir) {
        // A null path, a missing file or a directory fails through the callback before any network
        // work.
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            callBack.uploadFaild("文件不存在");
            return;
        }
        String name = file.getName();
        // The extension is the text after the last dot, lower-cased: "IMG_1.JPG" gives "jpg", and
        // a name without a dot gives "".
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        // The key is dir + a yyyyMMdd folder + "/" + 32 hex characters from a dash-free UUID + "."
        // + extension; a null dir puts the date folder at the root, and an empty extension drops
        // the dot.
        String key = (dir == null ? "" : dir)
                + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + "/"
                + UUID.randomUUID().toString().replace("-", "")
                + (extension.isEmpty() ? "" : "." + extension);
        // A slash is added only when BASE_URL lacks one, so a base ending in "api" or in "api/"
        // both lead to .../api/oos/<key>.
        String url = Constant.BASE_URL + (Constant.BASE_URL.endsWith("/") ? "" : "/") + "oos/" + key;
        // mp3 maps to audio/mpeg, jpg to image/jpeg, and any other extension, such as png, to
        // image/<extension>.
        MediaType type = MediaType.parse("mp3".equals(extension) ? "audio/mpeg" : "image/" + ("jpg".equals(extension) ? "jpeg" : extension));
        Request request = new Request.Builder().url(url).put(RequestBody.create(type, file)).build();
        // execute blocks until the response arrives, so calling this on the main thread throws
        // NetworkOnMainThreadException; try-with-resources closes the response.
        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful()) {
                // The reported address is the upload URL itself.
                callBack.uploadSuccess(url);
            } else {
                callBack.uploadFaild("上传失败（" + response.code() + "）");
            }
        } catch (Exception e) {
            // Any exception, including a timeout, is reported as a network failure without the
            // cause.
            callBack.uploadFaild("上传失败，请检查网络");
        }
    }

    /**
     * 拍照或选图得到的 Uri 对应的本地文件路径；取不到路径时复制到缓存目录
     */
    public String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Asks the content provider for the DATA column; a provider without it, or a null value,
        // falls through to copying.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fallback copy always gets a .jpg suffix and a millisecond timestamp, so a later
        // upload labels it image/jpeg whatever the content is.
        File copy = new File(context.getCacheDir(), "feedback_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while copying returns null.
            return null;
        }
    }
}
