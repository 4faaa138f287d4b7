/*
 * Sends one binary command per instance as an HTTP POST and hands the reply to a dispatcher, while
 * also holding the current user's identity and device details as static state shared across the
 * app. A caller builds an instance with a URL, a command number, an optional payload serializer
 * and a dispatcher, then runs it as a Runnable. run calls execute, which adds identity, device and
 * location headers, a Base64 JSON "attachs" header, a per-host cookie and a timestamped signature,
 * writes the framed command, reads the framed reply and may AES-decrypt it. Cookies live in two
 * parallel static vectors, and the index field links the cookie lookup to the later cookie update
 * within one request.
 */
package com.nordalix.mybus.httppool;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.NewHomePageActivity;
import com.nordalix.mybus.alipay.Rsa;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.ISendContent;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.staticData.StaticData;
import com.nordalix.mybus.utils.AesEncryptionUtil;
import com.nordalix.mybus.utils.Base64;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.Utils_2;
import com.brabetix.baseview.galnelin.FenvoVioInfo;
import com.brabetix.baseview.galnelin.GalnelinHceApi;
import com.brabetix.baseview.galnelin.GalnelinHceApiFactory;
import com.brabetix.baseview.galnelin.GalnelinHceCallBack;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class HttpProcessor implements Runnable {
    /**
     * Parallel lists: the host at position i owns the cookie at position i in cookieVector. Both
     * are created by the first constructor call, and every access locks hostVector so the pair
     * stays aligned.
     */
    private static Vector<String> hostVector = null;
    private static Vector<Object> cookieVector = null;

    /**
     * Handed to the dispatcher together with the reply bytes; this class never assigns it after
     * the initial null.
     */
    public Object returnObj = null;

    /**
     * Sentinel meaning that no number is known. userPhone, userPhone_JiaMi and userIMSI start at
     * it, and the validity and login checks below compare against it.
     */
    public static String UserPhone_Null = "00000000000";

    public static String userPhone = UserPhone_Null;
    public static String userName = "";
    public static String userHeader = "";
    public static String userToken = "";
    public static String aToken = "";
    public static String zidMsa = "";
    public static String birthday = "";
    public static String sex = "1";
    public static String deviceId = "";
    public static int checked = 0;
    public static String password = "";
    public static String userId = "";
    public static String clientId= "";
    public static String lawVersion = "";
    public static int isMiui = 0;//1是小米，0不是小米
    public static String sessionid = "";

    public static String userPhone_JiaMi = UserPhone_Null;
    public static String userIMSI = UserPhone_Null;
    public static String userIMEI = "";

    private ISendContent sendContent;
    private IDispatcher dispatcher;
    /**
     * Written as the first int of the request body and echoed back to the dispatcher so it can
     * tell replies apart.
     */
    private int cmdType = -1;
    private String serverURL = "";

    /**
     * Snapshot of the global city taken at construction. If the user switches city before the
     * reply arrives, run treats the reply as stale.
     */
    private String cityCode = "";

    public static ConnectivityManager conManager = null;
    public static String HandsetType = "";
    public static String HandsetOS = "";
    public static String PackageName = "";
    public static String AppName = "";

    /**
     * Per-request resources; execute's finally block closes them and resets them to null, so the
     * recursive redirect call and any later call start clean.
     */
    private HttpURLConnection connection = null;
    private DataInputStream is = null;
    private DataOutputStream os = null;

    /**
     * Stays -1 when no response status was obtained, which the HTTP_OK check treats as a failure.
     */
    private int ResponseCode;
    /**
     * Decides whether run calls dispatch or exception; execute clears it at the start of every
     * attempt.
     */
    private boolean hasException = false;
    /**
     * Position of this host's cookie found by getCookieByHost, or -1 when none. execute uses it to
     * replace that entry instead of appending a new one.
     */
    private int index;

    /**
     * Logout: resets the listed identity fields to their defaults, then clears the card through
     * outHce, calls Utils_2.eLoginMain and posts a broadcast. userIMSI, aToken and the device
     * fields keep their values, so getUserNumber can still fall back to the IMSI.
     */
    public static void setPersnalInfoNull()
    {
        HttpProcessor.userPhone = HttpProcessor.UserPhone_Null;
        HttpProcessor.userToken = "";
        HttpProcessor.userId = "";
        HttpProcessor.birthday = "";
        HttpProcessor.userName = "";
        HttpProcessor.userHeader = "";
        HttpProcessor.sex = "1";
        HttpProcessor.checked = 0;

        outHce();

        Utils_2.eLoginMain();

        // 用EventBus发送广播
        MessageEvent messageEvent = new MessageEvent(CommonFunctions.SetPersnalInfoNull_Broadcast);
        // Subscribers for SetPersnalInfoNull_Broadcast run only after the static fields are
        // already cleared, so they observe the logged-out state.
        EventBus.getDefault().post(messageEvent);
    }

    /**
     * Asks the HCE SDK to clean the card for the current user. It returns quietly unless both the
     * SDK init flag and the login flag are set, and any exception is printed and swallowed, so
     * logout never fails here.
     */
    public static void outHce() {
        try{
            //当版本支持、已登录
            if(!SoftwareVersionControl.bInitVfcCompleted){
                return;
            }
            if(!SoftwareVersionControl.bHasLoginVfc){
                return;
            }

            Context cxt = MyApplication.getInstance().getApplicationContext();
            GalnelinHceApi galnelinHceApi = GalnelinHceApiFactory.getInstance(cxt);
            FenvoVioInfo fenvoVioInfo = new FenvoVioInfo();
            fenvoVioInfo.setOpenid(HttpProcessor.userId);
            fenvoVioInfo.setAccountPhone(HttpProcessor.getUserPhone());

            //sdk设置
            fenvoVioInfo.setInstidAccount(StaticData.INSTID_Account);
            fenvoVioInfo.setMchntinAccount(StaticData.MCHNTID_Account);
            fenvoVioInfo.setInstidHce(StaticData.INSTID_HCE);
            fenvoVioInfo.setMchtinHce(StaticData.MCHNTID_HCE);
            fenvoVioInfo.setLocationCitycode(CommonFunctions.CityCode);

            // Both callback overrides only defer to super, so this method does not act on the
            // outcome of cleanCard.
            galnelinHceApi.cleanCard(cxt, fenvoVioInfo, new GalnelinHceCallBack(cxt) {
                @Override
                public void onCode(String code, String msg) {
                    super.onCode(code, msg);
                }

                @Override
                public void onComplete(Object response) {
                    super.onComplete(response);
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Prefers the phone, then the IMSI, then the sentinel. For example, with userPhone at the
     * sentinel and userIMSI "X", it returns "X".
     */
    public static String getUserNumber() {
        String tmp = UserPhone_Null;
        if (!userPhone.equals(UserPhone_Null)) {
            tmp = userPhone;
        } else if (!userIMSI.equals(UserPhone_Null)) {
            tmp = userIMSI;
        }
        return tmp;
    }

    /**
     * Returns the phone only when it is exactly 11 characters and not the sentinel; otherwise it
     * returns "". The sentinel is itself 11 characters, so the equals test is what rejects it,
     * while a 10-character value fails the length test.
     */
    public static String getUserPhone() {
        int userPhoneLength = 11;
        if (HttpProcessor.userPhone == null || HttpProcessor.userPhone.equals(UserPhone_Null)
                || HttpProcessor.userPhone == null
                || HttpProcessor.userPhone.length() != userPhoneLength) {
            return "";
        } else {
            return HttpProcessor.userPhone;
        }
    }

    /**
     * Maps null and the sentinel to "", so callers can tell "unknown" apart by emptiness.
     */
    public static String getUserPhoneIMSI() {
        if (HttpProcessor.userIMSI == null || HttpProcessor.userIMSI.equals(UserPhone_Null)) {
            return "";
        } else {
            return HttpProcessor.userIMSI;
        }
    }

    /**
     * True when either the phone or the IMSI is known. It expects userPhone and userIMSI to be
     * non-null, since equals is called on them directly.
     */
    public static boolean userIDIsValid() {
        if ((!userPhone.equals(UserPhone_Null)) || (!userIMSI.equals(UserPhone_Null))) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean userPhoneIsValid() {
        if (!userPhone.equals(UserPhone_Null)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Logged in means both a real phone and a non-empty access token; a phone alone is not enough.
     */
    public static boolean checkUserLogin() {
        if (!userPhone.equals(UserPhone_Null) && !StringUtils.isEmpty(userToken)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same test as checkUserLogin(), but on failure it also shows the register/login prompt on the
     * given activity.
     */
    public static boolean checkUserLogin(Activity activity) {
        if (!userPhone.equals(UserPhone_Null) && !StringUtils.isEmpty(userToken)) {
            return true;
        }
        // 未登录时显示注册/登录
        CommonFunctions.dispalyRegisterAndLogin(activity);
        return false;
    }

    public HttpProcessor(String serverURL, int cmdType, ISendContent sendContent, IDispatcher dispatcher) {
        this.serverURL = serverURL;
        this.cmdType = cmdType;
        this.sendContent = sendContent;
        this.dispatcher = dispatcher;
        this.cityCode = CommonFunctions.CityCode;

        if (HttpProcessor.hostVector == null) {
            HttpProcessor.hostVector = new Vector<String>();
        }
        if (HttpProcessor.cookieVector == null) {
            HttpProcessor.cookieVector = new Vector<Object>();
        }
    }

    /**
     * Runs the request synchronously on the calling thread, then routes the result to dispatch or
     * exception.
     */
    public void run() {
        byte[] recContent = this.execute();
        if (this.dispatcher != null) {
            // A reply for a city other than the one current at construction is reported as an
            // exception instead of being dispatched.
            if (this.cityCode != null && !this.cityCode.equals("") && !this.cityCode.equals(CommonFunctions.CityCode)) {
                this.hasException = true;
            }

            if (this.hasException == false) {
                try {
                    // Success paths can still deliver null bytes with hasException false, for
                    // example when the result flag is not 1, the length is zero, the aversion is
                    // unknown or decryption fails. dispatch must therefore handle null.
                    this.dispatcher.dispatch(this.cmdType, recContent, this.returnObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    this.dispatcher.exception(this.cmdType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getServletAddress(String url) {
        return url.substring(hostEnd(url) + 1);
    }

    public String getDomainPort(String url) {
        return url.substring(0, hostEnd(url) + 1);
    }

    /**
     * Returns -1 when no slash follows the host. getServletAddress then returns the whole URL,
     * getDomainPort returns "", and getHost throws. Without "://", the search starts at index 2.
     */
    private static int hostEnd(String url) {
        return url.indexOf("/", url.indexOf("://") + 3);
    }

    /**
     * Performs one POST and returns the reply payload, or null. Failures set hasException instead
     * of throwing, and a changed servlet path after a redirect triggers one recursive retry on the
     * original host.
     */
    public byte[] execute() {
        Log.d("InitAd", "HttpProcessor请求指令:" + this.cmdType);

        byte[] receivedContent = null;

        // Reset on every attempt, including the recursive redirect call, so state from an earlier
        // attempt cannot leak.
        this.index = -1;
        this.ResponseCode = -1;
        this.hasException = false;

        try {
            // 结束所有连接
            System.setProperty("http.keepAlive", "false");
            this.connection = HttpProcessor.getHttpURLConnection(this.serverURL);
            this.connection.setDoOutput(true);
            this.connection.setDoInput(true);
            this.connection.setRequestMethod("POST");
            this.connection.setUseCaches(false);
            this.connection.setConnectTimeout(5000);
            this.connection.setReadTimeout(10000);

            // 判断手机号码是否有效
            if (HttpProcessor.userPhoneIsValid()) {
                this.connection.setRequestProperty("mybus-phoneid", HttpProcessor.userPhone);
            } else {
                this.connection.setRequestProperty("mybus-phoneid", HttpProcessor.userIMSI);
            }

            this.connection.setRequestProperty("User-Agent", CommonFunctions.userAgent);
            this.connection.setRequestProperty("androidId", CommonFunctions.android_id);

            this.connection.setRequestProperty("handset-type", HttpProcessor.HandsetType);
            if (Build.BRAND != null) {
                this.connection.setRequestProperty("brand", Build.BRAND);
            }
            this.connection.setRequestProperty("handset-os", HttpProcessor.HandsetOS);

            // The SDK and version headers are each wrapped separately, so a failure to read them
            // drops only those headers and not the request.
            try {
                String strSdk_INT = Build.VERSION.SDK_INT + "";
                this.connection.setRequestProperty("Build.VERSION.SDK-INT", strSdk_INT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String name = SoftwareVersionControl.getLocalVerName();
                this.connection.setRequestProperty("version-name", name);
                int code = SoftwareVersionControl.getLocalVerCode();
                String codeStr = code + "";
                this.connection.setRequestProperty("version-code", codeStr);
            } catch (Exception e) {
            }

            // The same "1.0" value, when returned in the response aversion header, is what
            // triggers decryption below.
            this.connection.setRequestProperty("aversion", "1.0");

            JSONObject jsonObject = new JSONObject();
            // Coordinates are sent only when both are nonzero; a zero in either is treated as no
            // fix.
            if (MapSearchActivity.myOriginalLocation_Lat != 0 && MapSearchActivity.myOriginalLocation_Lng != 0) {
                jsonObject.put("lng", MapSearchActivity.myOriginalLocation_Lng);
                jsonObject.put("lat", MapSearchActivity.myOriginalLocation_Lat);
            }
            jsonObject.put("imei", HttpProcessor.userIMEI);
            jsonObject.put("visittype", CommonFunctions.Android_VisitType);
            jsonObject.put("citycode", HttpProcessor.getCityCodeNoSplite());

            String keyCityName = "";
            if (CommonFunctions.CityName == null) {
                keyCityName = "";
            } else {
                keyCityName = CommonFunctions.CityName;
            }
            jsonObject.put("cityname", keyCityName);
            jsonObject.put("channel", CommonFunctions.channelName);
            jsonObject.put("ismiui", HttpProcessor.isMiui);

            //如果CommonFunctions.oaid为null,则重新赋值
            if(CommonFunctions.oaid == null){
                CommonFunctions.oaid = "";
            }
            jsonObject.put("oaid", CommonFunctions.oaid);
            // Normalizes a null IMSI to the sentinel in the shared static field, which also
            // affects later calls and the validity checks.
            if(HttpProcessor.userIMSI == null){
                HttpProcessor.userIMSI = UserPhone_Null;
            }
            jsonObject.put("imsi", HttpProcessor.userIMSI);

            JSONObject regionJson = new JSONObject();
            regionJson.put("province",  MapSearchActivity.preProvince == null ? "" : MapSearchActivity.preProvince);
            regionJson.put("city", MapSearchActivity.preCity == null ? "" : MapSearchActivity.preCity);
            regionJson.put("district",  MapSearchActivity.preDistrict == null ? "" : MapSearchActivity.preDistrict);
            regionJson.put("lat_py",  MapSearchActivity.preLat_py == null ? "" : MapSearchActivity.preLat_py);
            regionJson.put("lng_py",  MapSearchActivity.preLng_py == null ? "" : MapSearchActivity.preLng_py);

            jsonObject.put("region", regionJson);

            try {
                jsonObject.put("package", HttpProcessor.PackageName);
                jsonObject.put("appname", HttpProcessor.AppName);
                //指令1010附带广告信息
                if(HttpProcessor.this.cmdType == 1010){
                    jsonObject.put("adinfo", CommonFunctions.adinfoJson);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            if(StringUtils.isNotEmpty(HttpProcessor.userToken)){
                jsonObject.put("accessToken",HttpProcessor.userToken);
            }

            if(StringUtils.isNotEmpty(HttpProcessor.aToken)){
                jsonObject.put("aToken",HttpProcessor.aToken);
            }

            //合规安装包首次安装的时间
            if(CommonFunctions.bLawDegreed){
                jsonObject.put("installtime", CommonFunctions.firstInstallTime);
            }

            // The JSON is encoded as UTF-8 and Base64 so it fits in the single "attachs" header
            // value.
            byte[] buffer = jsonObject.toString().getBytes("UTF-8");

            String attach = Base64.encode(buffer, 0, buffer.length);
            this.connection.setRequestProperty("attachs", attach);

            // cookie
            String strHost = this.getHost(this.serverURL);
            Object cookie = this.getCookieByHost(strHost);
            if (cookie != null) {
                this.connection.setRequestProperty("cookie", cookie.toString());
            }

            this.connection.setRequestProperty("version", "22-Jun-2001/11:30:00-CST");


            // Fourteen-digit local time, sent as a header and also mixed into the signature, so
            // both must use this same string.
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            // The payload is serialized here for signing and again when writing the body, so
            // serialize must return the same bytes each time or the signature will not match.
            byte[] content = sendContent != null?sendContent.serialize():null;
            String sign = sign(content, timeStamp);

            connection.setRequestProperty("timeStamp", timeStamp);
            connection.setRequestProperty("sign", sign);


            // Body framing uses big-endian ints: command, then payload length, then the bytes. For
            // example, command 1010 with a 3-byte payload writes 4 + 4 + 3 = 11 bytes, and a null
            // payload writes the command and a zero length.
            try {
                this.os = new DataOutputStream(this.connection.getOutputStream());
                this.os.writeInt(this.cmdType);

                if (this.sendContent != null) {
                    byte[] send = this.sendContent.serialize();
                    int len = send.length;
                    this.os.writeInt(len);
                    if (len > 0) {
                        this.os.write(send);
                    }
                } else {
                    this.os.writeInt(0);
                }

                // Reading the status is what completes the exchange; if anything here throws,
                // ResponseCode stays -1 and the next check fails the request.
                this.ResponseCode = this.connection.getResponseCode();
            } catch (Exception e) {
                this.hasException = true;
            }

            // Any non-200 status ends the call with null and hasException set.
            if (this.ResponseCode != HttpURLConnection.HTTP_OK) {
                this.hasException = true;
                return receivedContent;
            }

            // 判断是否需要重定向
            String newURL = "";
            try {
                URL url = this.connection.getURL();
                newURL = url.toString();
            } catch (Exception e) {
            }

            if (newURL != null && !newURL.equals("") && !newURL.equals(this.serverURL)) {
                String newServlet = this.getServletAddress(newURL);
                String serverServlet = this.getServletAddress(this.serverURL);
                String domainPort = this.getDomainPort(this.serverURL);

                if (!newServlet.equals(serverServlet)) {
                    this.serverURL = domainPort + newServlet;
                    // The output stream and connection are released before recursing because the
                    // recursive call overwrites these same fields; its finally block then nulls
                    // them, so the outer finally has nothing left to close.
                    try { this.os.close(); } catch (Exception e) {}
                    this.connection.disconnect();
                    return this.execute();
                }
            }

            // 输入流，用来接收服务器返回的数据
            this.is = new DataInputStream(this.connection.getInputStream());

            // 将Cookie存入cookieVector，以便使用Cookie
            String strCookie = this.connection.getHeaderField("set-cookie");
            if (strCookie != null) {
                if (this.index == -1) {
                    this.insertCookie(strHost, strCookie);
                } else {
                    HttpProcessor.cookieVector.setElementAt(strCookie, this.index);
                }
            }

            // 结果标志为1且随后的整数大于0时才读取数据
            int result = this.is.readInt();
            if (result != 1 || this.is.readInt() <= 0) {
                return receivedContent;
            }
            int len = this.is.readInt();
            if (len <= 0) {
                return receivedContent;
            }
            int bytesRead = 0;
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // Reads up to 4096 bytes per pass until len is reached. An early end of stream breaks
            // out, the length check then throws, and the catch turns that into hasException with a
            // null result.
            while (bytesRead < len) {
                int n = this.is.read(chunk, 0, Math.min(chunk.length, len - bytesRead));
                if (n == -1) {
                    break;
                }
                received.write(chunk, 0, n);
                bytesRead += n;
            }
            if (bytesRead != len) {
                throw new Exception("预计接收长度与实际接收到的长度不符");
            }
            receivedContent = received.toByteArray();

            // A trimmed aversion of "1.0" means decrypt. Empty or listed in ENCRYPT_LIST means use
            // the bytes as they are. Anything else discards the data.
            String aversion = connection.getHeaderField("aversion");
            aversion = aversion == null ? "" : aversion.trim();
            if (!aversion.isEmpty() && "1.0".equalsIgnoreCase(aversion)) {
                //获取响应并解密
                String eToken = connection.getHeaderField("token");
                String sessionId = connection.getHeaderField("sessionId");
                String signature = connection.getHeaderField("signature");

                // If any of the three headers is missing, the bytes are returned undecrypted.
                if (eToken != null && sessionId != null && signature != null) {
                    receivedContent = decrypt(receivedContent, eToken, sessionId, signature);
                }
            } else if (aversion.isEmpty() || CommonFunctions.ENCRYPT_LIST.contains(aversion)
                ) {
                //不解密情况

            } else {
                //未知的加密版本：丢弃数据并提示更新
                receivedContent = null;
                // The flag limits the update prompt to one display per process run, even when many
                // requests hit an unknown version; the handler receives what = 1.
                if (NewHomePageActivity.activity != null && !MaintTabUtil.bDisplayUpdate_HttpError) {
                    MaintTabUtil.bDisplayUpdate_HttpError = true;
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = null;
                    NewHomePageActivity.activity.updateHandler.sendMessage(msg);
                }
            }

        } catch (Exception e) {
            // Any other failure, including a response that stops early, marks the request failed;
            // the method then returns whatever receivedContent holds, which is null unless the
            // failure came after it was assigned.
            this.hasException = true;
        } finally {
            // Each resource is closed in its own try, so one failing close does not skip the
            // others.
            try {
                if (this.connection != null) {
                    this.connection.disconnect();
                    this.connection = null;
                }
            } catch (Exception e) {}

            try {
                if (this.is != null) {
                    this.is.close();
                    this.is = null;
                }
            } catch (Exception e) {}

            try {
                if (this.os != null) {
                    this.os.close();
                    this.os = null;
                }
            } catch (Exception e) {}
        }

        return receivedContent;
    }

    /**
     * The key is the MD5 of the concatenated MD5s of token, sessionId and signature, and the
     * signature is also passed as the third argument to AesEncryptionUtil.decrypt. Any failure
     * returns null, which run dispatches like an empty reply.
     */
    public static byte[] decrypt(byte[] receivedContent, String eToken, String sessionId, String eSignature) {
        try {
            String encryptKey = Rsa.getMD5(Rsa.getMD5(eToken) + Rsa.getMD5(sessionId) + Rsa.getMD5(eSignature));
            receivedContent = AesEncryptionUtil.decrypt(receivedContent, encryptKey, eSignature);

        } catch (Exception e) {
            receivedContent = null;
            e.printStackTrace();

        }

        return receivedContent;
    }

    /**
     * Strips underscores from the global city code, so "a_b" becomes "ab", and maps null to "".
     */
    public static String getCityCodeNoSplite() {
        if (CommonFunctions.CityCode == null) {
            return "";
        } else {
            return CommonFunctions.CityCode.replace("_", "");
        }
    }

    public String getHost(String url) {
        return url.substring(0, hostEnd(url));
    }

    /**
     * Both vectors are appended under the same lock so their positions stay paired. No duplicate
     * check is made here; execute only calls it when the lookup found no entry.
     */
    public void insertCookie(String host, Object cookie) {
        synchronized (HttpProcessor.hostVector) {
            HttpProcessor.hostVector.addElement(host);
            HttpProcessor.cookieVector.addElement(cookie);
        }
    }

    /**
     * Linear scan that returns the first matching host's cookie and, as a side effect, sets index;
     * it returns null with index -1 when there is no match.
     */
    public Object getCookieByHost(String host) {
        this.index = -1;
        synchronized (HttpProcessor.hostVector) {
            for (int i = 0; i < HttpProcessor.hostVector.size(); i++) {
                if (HttpProcessor.hostVector.elementAt(i).toString().equals(host)) {
                    this.index = i;
                    return HttpProcessor.cookieVector.elementAt(i);
                }
            }
        }
        return null;
    }

    public void setCmdType(int cmdType) {
        this.cmdType = cmdType;
    }

    /**
     * Returns false when the manager was never set, there is no active network, or the query
     * throws.
     */
    public boolean isNetworkConnected() {
        if (HttpProcessor.conManager == null) {
            return false;
        }

        try {
            NetworkInfo info = conManager.getActiveNetworkInfo();
            if (info == null) {
                return false;
            }

            return info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取本机网络类型
     */
    public static int getNetworkType(){
        if (HttpProcessor.conManager == null) {
            return -1;
        }
        int netType = -1;
        try {
            NetworkInfo info = conManager.getActiveNetworkInfo();
            if (info == null) {
                return netType;
            }

            netType = info.getType();

        } catch (Exception e) {
            return -1;
        }
        return netType;
    }

    /**
     * 获得网络类型，可能只是表示类型，并非可连接之类的意义
     */
    public static String getActiveNetType() {
        String networkTypeName = "";
        if (HttpProcessor.conManager == null) {
            return "";
        }

        try {
            NetworkInfo info = conManager.getActiveNetworkInfo();

            if (info == null) {
                return "";
            }

            networkTypeName = info.getTypeName();

            if (networkTypeName == null || networkTypeName.trim().equalsIgnoreCase("wifi")) {
                // wifi
            } else {
                // 查看是否有代理
                networkTypeName = info.getExtraInfo();

                if (networkTypeName == null || networkTypeName.trim().equals("")) {
                    networkTypeName = "mobile_net";
                }
            }
        } catch (Exception e) {
        }

        if (networkTypeName == null) {
            networkTypeName = "";
        }

        return networkTypeName;
    }

    /**
     * True only for "cmwap", compared case-insensitively; null gives false. The two helpers below
     * follow the same pattern with their own names.
     */
    public static boolean isUsing_YD_Proxy(String activeNetType) {
        if (activeNetType != null && activeNetType.equalsIgnoreCase("cmwap")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isUsing_DX_Proxy(String activeNetType) {
        if (activeNetType != null && activeNetType.equalsIgnoreCase("ctwap")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isUsing_LT_Proxy(String activeNetType) {
        if (activeNetType != null && (activeNetType.equalsIgnoreCase("3gwap") || activeNetType.equalsIgnoreCase("uniwap"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same as the one-argument version, but it overrides the connect timeout; execute later sets
     * its own timeouts anyway.
     */
    public static HttpURLConnection getHttpURLConnection(String url, int connTimeOutVal) throws Exception {
        HttpURLConnection conn = getHttpURLConnection(url);
        conn.setConnectTimeout(connTimeOutVal);
        return conn;
    }

    public static HttpURLConnection getHttpURLConnection(String url) throws Exception {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        URL u = new URL(url);
        return (HttpURLConnection) u.openConnection();
    }

    /**
     * Empty or null content is signed as zero bytes. The result is the 32 random hex characters
     * followed by the first 24 characters of the digest, 56 characters in all; the digest covers
     * the random middle, the salt, the timestamp and the reversed content digest.
     */
    public static String sign(byte[] content, String timeStamp) {
        if (content == null || content.length == 0) {
            content = "".getBytes();
        }

        // A UUID without dashes is 32 hex characters; substring(8, 24) takes the middle 16 of them
        // for the digest input.
        String rand = UUID.randomUUID().toString().replaceAll("-", "");

        String sign = Rsa.getMD5(rand.substring(8, 24) + "|SIGN_SALT_PLACEHOLDER|" + timeStamp + "|"
                + new StringBuffer(Rsa.getMD5(content)).reverse().toString());

        return (rand + sign).substring(0, 56);
    }

    /**
     * Emits two lowercase hex digits per byte; masking with 0xFF avoids sign extension, so {0x0A,
     * -1} gives "0aff".
     */
    public static String bytes2Hex(byte[] bts) {
        String des = "";
        String tmp = null;
        for (int i = 0; i < bts.length; i++) {
            tmp = (Integer.toHexString(bts[i] & 0xFF));
            if (tmp.length() == 1) {
                des += "0";
            }
            des += tmp;
        }
        return des;
    }
}
