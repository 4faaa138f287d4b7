/*
 * Dispatches messages for one HceCardUtil session by msg.what, on the thread of the Looper this
 * Handler is bound to. Code 0 carries a CardContext and, depending on session.selectState, runs
 * either ContactProcessor or CardDataUpdater with the session's appId, appInfo, sfiList and
 * callBack. Code 7 appends an UpdataCardSFI, as posted by CardResponseParser.sendSfiUpdate, to
 * session.sfiList, which code-0 processing receives. The other codes forward a MAC request, an
 * error or a success to session.callBack.
 */
package com.galnelin.sdk.cardCos.apdu;

import android.os.Handler;
import android.os.Message;

import com.galnelin.sdk.cardCos.command.CardDataUpdater;
import com.galnelin.sdk.cardCos.util.CardContext;
import com.galnelin.sdk.cardCos.model.SocketMACInfo;
import com.galnelin.sdk.cardCos.model.UpdataCardSFI;

class ResponseHandler extends Handler {

    /**
     * The session whose fields the cases read and change; it is shared by reference, not copied.
     */
    final HceCardUtil session;

    ResponseHandler(HceCardUtil session) {
        this.session = session;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                try {
                    CardContext appContext = (CardContext) msg.obj;
                    int reqSendFlag = -1;
                    // A selectState of 0 takes the ContactProcessor path and 1 takes the
                    // CardDataUpdater path. Any other value leaves reqSendFlag at -1, so nothing
                    // runs and the session is not reset.
                    if ("0".equals(session.selectState)) {
                        reqSendFlag =  new ContactProcessor(session.context).process(appContext, session.appId, session.appInfo, session.sfiList, session.callBack);
                    } else if ("1".equals(session.selectState)) {
                        reqSendFlag =  new CardDataUpdater(session.context).updateCardRecord(appContext, session.appId, session.appInfo, session.sfiList, session.callBack);
                    }
                    // A result of 0 or an exception resets the session; otherwise sfiList and state
                    // carry over to later messages.
                    if(reqSendFlag==0){
                        // 处理完成，重置会话变量
                        session.reset();
                    }
                } catch (Exception e) {
                    // On failure the session is reset before onError is called, so state from a
                    // failed exchange does not carry into the next one. A throwing callback is
                    // caught so the handler keeps running.
                    e.printStackTrace();
                    session.reset();
                    try {
                        session.callBack.onError(e.toString());
                    } catch (Exception ce) {
                        ce.printStackTrace();
                    }
                }
                break;
            case 1:
                // MAC计算
                try {
                    SocketMACInfo s = (SocketMACInfo) msg.obj;
                    session.callBack.onMacSocket(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                // 出错退出
                String sw = (String) msg.obj;
                session.callBack.onError(sw);
                break;
            case 6:
                // 刷卡成功
                try {
                    // Success is always reported with the fixed arguments 1, 0, 0 and null.
                    session.callBack.onSuccess(1, 0, 0, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    UpdataCardSFI u = (UpdataCardSFI) msg.obj;
                    // Entries accumulate in the session across messages.
                    session.sfiList.add(u);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                try {
                    // The integer error code is converted to text for onError.
                    int s = (Integer) msg.obj;
                    session.callBack.onError(s + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

}
