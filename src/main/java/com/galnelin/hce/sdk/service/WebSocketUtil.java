/*
 * Keeps an OkHttp WebSocket connection and forwards what arrives to the Handler given at connect
 * time: the text "PONG" as message 3, other text as message 1, a failure as message 2. connect
 * opens a socket only when none is held, and connectOrHeartbeat either connects or sends an empty
 * text frame. sendMessage copies selected SocketMACInfo fields to JSON, encrypts it with a key
 * built from the device id, Base64-encodes it and sends it. The webSocket field is set on creation
 * and on open, and cleared on failure, on closing and by close.
 */
package com.galnelin.hce.sdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.tool.util.LogUtil;
import com.galnelin.hce.sdk.galnelin.HceSdkFactory;
import com.galnelin.sdk.cardCos.model.SocketMACInfo;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketUtil {
    private static WebSocketUtil sInstance;
    private String tag = "WebSocketUtil";
    private Handler handler;
    private Context context;

    private WebSocket webSocket;
    private SocketListener listener;

    private OkHttpClient client;

    public WebSocketUtil(Context context) {
        this.context= context;
    }

    /**
     * Lazy creation under a lock; the first caller's context is kept and later contexts are
     * ignored.
     */
    public static WebSocketUtil getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SingletonLock.class) {
                if (sInstance == null) {
                    sInstance = new WebSocketUtil(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns 1 without sending when no socket is held, 0 after handing the frame to send;
     * encryption runs before that check either way.
     */
    public int sendMessage(SocketMACInfo socketMACInfo){
        SocketMACInfo posMacInfo=new SocketMACInfo();
        posMacInfo.setCardNo(socketMACInfo.getCardNo());
        posMacInfo.setCity(socketMACInfo.getCity());
        posMacInfo.setPosid(socketMACInfo.getPosid());
        posMacInfo.setTradeAmt(socketMACInfo.getTradeAmt());
        posMacInfo.setOfflineNum(socketMACInfo.getOfflineNum());
        posMacInfo.setTradeType(socketMACInfo.getTradeType());
        posMacInfo.setRandom(socketMACInfo.getRandom());
        posMacInfo.setAid(socketMACInfo.getAid());
        posMacInfo.setApduStr(socketMACInfo.getApduStr());
        String key=CryptoUtil.buildKey(HceSdkFactory.getInstance(context).getDeviceId(context));
        Gson gson=new Gson();
        String s = gson.toJson(posMacInfo);   //先将类转化为Json字串
        String json= Base64Codec.encode(CryptoUtil.encrypt(s.getBytes(),key));    //再用key处理json并编码
        if (webSocket != null) {
            webSocket.send(json);
            return 0;
        } else {
            return 1;
        }
    }

    final class SocketListener extends WebSocketListener {
        private SocketListener() {
        }

        @Override
        public final void onMessage(WebSocket webSocket, String text) {
            // Messages are dropped when no handler was given.
            if(handler!=null){
                if ("PONG".equals(text)) {   //Pong信号
                    handler.obtainMessage(3, text).sendToTarget();
                }else{
                    handler.obtainMessage(1, text).sendToTarget();
                }
            }
        }

        @Override
        public final void onMessage(WebSocket webSocket, ByteString bytes) {
            Message msg = Message.obtain();
            msg.obj =  bytes.utf8();
        }

        @Override
        public final void onOpen(WebSocket webSocket, Response response) {
            WebSocketUtil.this.webSocket=webSocket;
            int code = response.code();
            LogUtil.d(tag, " code=" + code);
        }

        @Override
        public final void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
            LogUtil.d(tag, "返回 onFailure response=" + response);
            if (response!=null) {
                LogUtil.d(tag, "返回 onFailure response=" + response.code());
            }
            if(handler!=null){
                handler.obtainMessage(2).sendToTarget();
            }
            // Clearing the field lets the next connect or connectOrHeartbeat open a new socket.
            WebSocketUtil.this.webSocket=null;
        }

        @Override
        public final void onClosing(WebSocket webSocket, int code, String reason) {
            WebSocketUtil.this.webSocket=null;
        }

        @Override
        public final void onClosed(WebSocket webSocket, int code, String reason) {
        }
    }

    public void close(){
        if(webSocket!=null){
            webSocket.close(1000,"");
            webSocket=null;
        }
    }

    /**
     * Does nothing while a socket is held, so a repeated call keeps the first URL and handler.
     * Each new connection gets its own client with 30-second connect, read and write timeouts.
     */
    public void connect(String websocketUrl,Handler handler) {   //发起连接
        try{
            if(webSocket==null){
                this.handler=handler;
                client=new OkHttpClient();
                client = client.newBuilder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                int code = client.connectTimeoutMillis();
                int readcode = client.readTimeoutMillis();
                LogUtil.d(tag, "connectTimeoutMillis code=" + code);
                LogUtil.d(tag, "readTimeoutMillis readcode=" + readcode);
                Request request = new Request.Builder()
                        .url(websocketUrl)
                        .build();
                listener=new SocketListener();
                // Stored right away rather than waiting for onOpen, so while connecting
                // sendMessage passes frames to this socket and connect does not start another.
                webSocket = client.newWebSocket(request, listener);
                client.dispatcher() .executorService().shutdown();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void connectOrHeartbeat(String websocketUrl,Handler handler) {
        try {
            if (webSocket == null) {
                connect(websocketUrl, handler);
                return;
            }
            // An empty text frame serves as the heartbeat; a "PONG" reply would reach the handler
            // as message 3.
            webSocket.send("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
