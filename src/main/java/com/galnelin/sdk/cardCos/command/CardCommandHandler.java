/*
 * Routes one APDU command, given as a hex string, to a method of an EWalletApduProcessor chosen by
 * its class byte, its instruction byte and, for some instructions, P1. The header bytes are parsed
 * into one ApduHeader object that is kept across calls, and a switch on CLA then picks the branch.
 * Rejected or unrecognised commands are passed to the HceCallBack's onError, and their status code
 * from ResponseCodes is returned. The CLA "80" branch ends by falling into the CLA "84" block, so
 * its result is returned from there.
 */
package com.galnelin.sdk.cardCos.command;

import android.content.Context;
import android.os.Handler;

import com.google.gson.JsonObject;
import com.galnelin.sdk.cardCos.common.ApduHeader;
import com.galnelin.sdk.cardCos.common.ResponseCodes;
import com.galnelin.sdk.cardCos.galnelinAPI.HceCallBack;

/**
 * Holds one processor for its whole life, so state that the processor keeps between commands, such
 * as tradeType, carries over from one dispatchCommand call to the next.
 */
public class CardCommandHandler {

    private Context context;
    /**
     * Reused for every command rather than created per call, so its fields hold the most recently
     * parsed header.
     */
    private ApduHeader header;

    private EWalletApduProcessor dispatcher;

    public CardCommandHandler(Context context){
        this.context = context;
        this.header = new ApduHeader();
        dispatcher = new EWalletApduProcessor(context);
    }



    /**
     * Returns the response string for one command: either a processor result or a ResponseCodes
     * value. For example "80500100…" parses as CLA "80", INS "50", P1 "01" and goes to
     * initTransaction.
     */
    public String dispatchCommand(String commandHex,
                                 String aid,
                                 JsonObject aidConfig,
                                 boolean viewPinPlatform,
                                 Handler handler,
                                 HceCallBack callBack){
        String result = "";
        // commandHex needs at least 8 characters (CLA, INS, P1, P2 as two hex characters each),
        // otherwise substring throws.
        header.cla = commandHex.substring(0,2);
        header.ins = commandHex.substring(2,4);
        header.p1  = commandHex.substring(4,6);
        header.p2  = commandHex.substring(6,8);
        // Lc is read only when more than the 4-byte header is present, and then characters 8–10
        // must exist.
        if (commandHex.length() > 8) {
            header.lc  = commandHex.substring(8,10);
        }

        switch (header.cla){
            case "00": { // 通用操作指令
                String ins = header.ins;
                if ("".equals(ins) || "82".equals(ins)) {
                    result = ResponseCodes.UNKNOWN_ERROR;
                    reportError(result, callBack);
                    return result;
                } else if ("".equals(ins)) {
                    return dispatcher.readBinFile(commandHex, aidConfig);
                } else if ("84".equals(ins)) {
                    return dispatcher.parseIndexCode(commandHex);
                } else if ("".equals(ins)) {
                    return dispatcher.readBinData(commandHex, aidConfig);
                } else if ("".equals(ins)) {
                    return dispatcher.checkRecordType(commandHex);
                } else if ("".equals(ins)) {
                    return dispatcher.verifyResponseData(commandHex);
                } else if ("".equals(ins)) {
                    return dispatcher.checkResponseStatus(commandHex);
                } else if ("20".equals(ins)) {
                    return dispatcher.queryUnsupported(commandHex, aid, aidConfig);
                } else {
                    return reportUnknownError(callBack);
                }
            }
            case "04": {
                String ins = header.ins;
                if ("".equals(ins)) {
                    return dispatcher.checkRecordType(commandHex);
                } else if ("".equals(ins)) {
                    // The readBinData result is discarded; only the checkResponseStatus answer is
                    // returned to the reader.
                    dispatcher.readBinData(commandHex, aidConfig);
                    return dispatcher.checkResponseStatus(commandHex);
                } else if ("".equals(ins)) {
                    return dispatcher.checkResponseStatus(commandHex);
                } else {
                    return reportUnknownError(callBack);
                }
            }
            case "80": {
                String ins = header.ins;
                if ("".equals(ins)) {
                    result = dispatcher.queryBalance(commandHex, aid, aidConfig);
                } else if ("".equals(ins)) {
                    result = dispatcher.processLoad(commandHex, aidConfig, handler);
                } else if ("50".equals(ins)) { //初始化交易指令
                    // P1 "00"/"02" and "04"/"05" are reported as PARAM_ERROR, only "01"/"03" start
                    // a transaction, and any other P1 returns P1_NOT_SUPPORTED without calling
                    // onError.
                    if ("00".equals(header.p1) || "02".equals(header.p1)){
                        result = ResponseCodes.PARAM_ERROR;
                        reportError(result, callBack);
                    } else if("01".equals(header.p1) || "03".equals(header.p1)){
                        result = dispatcher.initTransaction(commandHex,aid,aidConfig,handler);
                    } else if ("04".equals(header.p1) || "05".equals(header.p1)){
                        result = ResponseCodes.PARAM_ERROR;
                        reportError(result, callBack);
                    } else {
                        result = ResponseCodes.P1_NOT_SUPPORTED;
                    }
                } else if ("".equals(ins)) {
                    result = dispatcher.sendSfiUpdate(commandHex,aid,aidConfig,handler);
                } else if ("54".equals(ins)) { //执行交易指令
                    // With viewPinPlatform set, onError is called with an empty code and
                    // PIN_PLATFORM_RESULT is returned before P1 is looked at.
                    if(viewPinPlatform) {
                        reportError("", callBack);
                        return ResponseCodes.PIN_PLATFORM_RESULT;
                    } else if ("00".equals(header.p1)) {
                        result = ResponseCodes.PARAM_ERROR;
                        reportError(result, callBack);
                    }
                    else if ("01".equals(header.p1)) {
                        // processDebit runs only when the processor's tradeType holds "06", "09"
                        // or "05"; with any other value result stays empty and that empty string
                        // is what the "84" block returns.
                        if("06".equals(dispatcher.tradeType)
                                || "09".equals(dispatcher.tradeType)
                                || "05".equals(dispatcher.tradeType)) {
                            result = dispatcher.processDebit(aid,commandHex,aidConfig,handler);
                        }
                    } else if("03".equals(header.p1)) {
                        result = ResponseCodes.P1_NOT_SUPPORTED;
                        reportError(result, callBack);
                    }
                } else if ("58".equals(ins)) {
                    result = ResponseCodes.PARAM_ERROR;
                    reportError(result, callBack);
                } else if ("".equals(ins)) {
                    result = dispatcher.extractAc(commandHex,handler);
                } else if ("".equals(ins) || "".equals(ins)) {
                    result = ResponseCodes.UNKNOWN_ERROR;
                    reportError(result, callBack);
                } else if ("".equals(ins)) {
                    reportError(ResponseCodes.UNKNOWN_ERROR, callBack);
                    result = reportUnknownError(callBack);
                } else {
                    result = reportUnknownError(callBack);
                }
                // 没有 break，继续按 84 指令处理
            }
            case "84": {
                // INS "18" here overwrites any result set by the "80" branch; other instructions
                // leave it as it is.
                switch (header.ins){
                    case "":
                        return dispatcher.verifyDataOn(commandHex);
                    case "18":
                        result = dispatcher.verifyDataOff(commandHex);
                        break;
                }
                return result;
            }
            case "": {
                String ins = header.ins;
                if ("".equals(ins)) {
                    return dispatcher.getProductNo(commandHex);
                } else if ("".equals(ins)) {
                    result = dispatcher.getCounts(commandHex,aid,aidConfig);
                }
                return result;
            }
            default:
                // Any CLA not listed reports DEFAULT_ERROR through the callback and returns it.
                return reportDefaultError(callBack);
        }
    }

    /**
     * Only notifies the callback; callers set and return the code themselves.
     */
    private void reportError(String errCode, HceCallBack callback){
        callback.onError(errCode);
    }

    private String reportDefaultError(HceCallBack callback){
        String errCode = ResponseCodes.DEFAULT_ERROR;
        callback.onError(errCode);
        return errCode;
    }

    /**
     * Notifies the callback and also returns the code, so callers can return it directly.
     */
    private String reportUnknownError(HceCallBack callBack){
        String errCode = ResponseCodes.UNKNOWN_ERROR;
        callBack.onError(errCode);
        return errCode;
    }

}
