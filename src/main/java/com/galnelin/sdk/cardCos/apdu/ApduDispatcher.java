/*
 * Routes one uppercase hex command APDU to a handler and returns the hex response string. dispatch
 * copies the first four or five bytes into the shared ApduHeader, then switches on CLA and then on
 * INS. For the "wallet" app type most commands go to the EWalletApduProcessor this class owns,
 * while "cash" mostly gets fixed status codes. Most refusals are also reported through
 * HceCallBack.onError before the code is returned. An app type that matches neither string leaves
 * many branches without a value, so the result can be an empty string.
 */
package com.galnelin.sdk.cardCos.apdu;

import android.content.Context;
import android.os.Handler;

import com.google.gson.JsonObject;
import com.galnelin.sdk.cardCos.common.ApduHeader;
import com.galnelin.sdk.cardCos.common.ResponseCodes;
import com.galnelin.sdk.cardCos.galnelinAPI.HceCallBack;

/**
 * 指令分发类
 *
 */

public class ApduDispatcher {

    /**
     * Reused for every call, so each dispatch overwrites it; p1 is only replaced when the command
     * is longer than four bytes, otherwise it keeps the value from an earlier command.
     */
    private ApduHeader apduHeader;

    /**
     * Created per dispatcher; its tradeType field decides which path the CLA 80 INS 54 branch
     * takes.
     */
    private EWalletApduProcessor walletHandler;

    private Context context;

    public ApduDispatcher(Context ctx) {
        this.context = ctx;
        this.apduHeader = new ApduHeader();
        this.walletHandler = new EWalletApduProcessor(ctx);
    }

    // 分发apdu指令
    public String dispatch(String command, String appId, JsonObject appInfo, boolean nfcEnabled, String appType, Handler handler, HceCallBack callBack) {
        // Stays empty when a branch has no case for the given app type, for example CLA 00 INS B2
        // with a type other than "wallet" or "cash".
        String resp = "";
        apduHeader.cla = command.substring(0, 2);
        apduHeader.ins = command.substring(2, 4);
        apduHeader.p2 = command.substring(4, 6);
        apduHeader.p3 = command.substring(6, 8);
        if (command.length() > 8) {
            apduHeader.p1 = command.substring(8, 10);
        }

        switch (apduHeader.cla) {
            case "00":
                // INS C0 and 82 are refused and reported whatever the app type.
                switch (apduHeader.ins) {
                    case "C0":
                    case "82":
                        resp = ResponseCodes.COMMAND_NOT_SUPPORTED;
                        notifyError(resp, callBack);
                        break;
                    // For cash, B2 returns APP_NOT_FOUND without calling the callback, unlike most
                    // refusals here.
                    case "B2":
                        if ("wallet".equals(appType)) {
                            resp = walletHandler.readBinFile(command, appInfo);
                        } else if ("cash".equals(appType)) {
                            resp = ResponseCodes.APP_NOT_FOUND;
                        }
                        break;
                    case "84":
                        if ("wallet".equals(appType)) {
                            resp = walletHandler.parseIndexCode(command);
                        } else if ("cash".equals(appType)) {
                            resp = ResponseCodes.COMMAND_NOT_SUPPORTED;
                            notifyError(resp, callBack);
                        }
                        break;
                    case "B0":
                        if ("wallet".equals(appType)) {
                            resp = walletHandler.readBinData(command, appInfo);
                        } else if ("cash".equals(appType)) {
                            resp = ResponseCodes.COMMAND_NOT_SUPPORTED;
                            notifyError(resp, callBack);
                        }
                        break;
                    // DC under CLA 00 has no cash branch, so cash gets an empty response.
                    case "DC":
                        if ("wallet".equals(appType)) {
                            resp = walletHandler.checkRecordType(command);
                        }
                        break;
                    // D6 under CLA 00 goes to verifyResponseData, while the same INS under CLA 04
                    // goes to readBinData; the cash refusal here is not reported to the callback.
                    case "D6":
                        if ("wallet".equals(appType)) {
                            resp = walletHandler.verifyResponseData(command);
                        } else if ("cash".equals(appType)) {
                            resp = ResponseCodes.COMMAND_NOT_SUPPORTED;
                        }
                        break;
                    case "E2":
                        if ("wallet".equals(appType)) {
                            resp = walletHandler.checkResponseStatus(command);
                        } else if ("cash".equals(appType)) {
                            resp = ResponseCodes.COMMAND_NOT_SUPPORTED;
                            notifyError(resp, callBack);
                        }
                        break;
                    // For cash, INS 20 answers SUCCESS with no further checks.
                    case "20":
                        if ("wallet".equals(appType)) {
                            resp = walletHandler.getSuccessStatus(command, appId, appInfo);
                        } else if ("cash".equals(appType)) {
                            resp = ResponseCodes.SUCCESS;
                        }
                        break;
                    // Any other INS under CLA 00 returns COMMAND_NOT_SUPPORTED and reports it.
                    default:
                        resp = unknownError(callBack);
                }
                break;
            case "04":
                switch (apduHeader.ins) {
                    case "DC":
                        if ("wallet".equals(appType)) {
                            resp = walletHandler.checkRecordType(command);
                        } else if ("cash".equals(appType)) {
                            resp = ResponseCodes.COMMAND_NOT_SUPPORTED;
                            notifyError(resp, callBack);
                        }
                        break;
                    case "D6":
                        if ("wallet".equals(appType)) {
                            resp = walletHandler.readBinData(command, appInfo);
                        } else if ("cash".equals(appType)) {
                            resp = ResponseCodes.COMMAND_NOT_SUPPORTED;
                            notifyError(resp, callBack);
                        }
                        break;
                    case "E2":
                        if ("wallet".equals(appType)) {
                            resp = walletHandler.checkResponseStatus(command);
                        } else if ("cash".equals(appType)) {
                            resp = ResponseCodes.COMMAND_NOT_SUPPORTED;
                            notifyError(resp, callBack);
                        }
                        break;
                    default:
                        resp = unknownError(callBack);
                }
                break;
            // After the inner switch, control falls into the CLA 84 switch. INS 1E or 18 under CLA
            // 80 first hit the default here, which reports COMMAND_NOT_SUPPORTED, and then have
            // resp replaced by verifyDataOn or verifyDataOff. Other INS values keep the resp set
            // here.
            case "80":
                switch (apduHeader.ins) {
                    case "DC":
                        if ("wallet".equals(appType)) {
                            resp = walletHandler.sendSfiUpdate(command, appId, appInfo, handler);
                        } else if ("cash".equals(appType)) {
                            resp = ResponseCodes.COMMAND_NOT_SUPPORTED;
                            notifyError(resp, callBack);
                        }
                        break;
                    case "54":
                        // When nfcEnabled is true the command is refused with callback code "205",
                        // and the early return skips the fall-through into the CLA 84 handling.
                        if (nfcEnabled) {
                            notifyError("205", callBack);
                            resp = ResponseCodes.TRADE_NOT_ALLOWED;
                            return resp;
                        }

                        if ("wallet".equals(appType)) {
                            // P2 picks the variant. 00 and 03 are refused and reported, 01 is
                            // handled, and any other P2 leaves the response empty with no
                            // callback.
                            if ("00".equals(apduHeader.p2)) {
                                resp = ResponseCodes.FUNCTION_NOT_SUPPORTED;
                                notifyError(resp, callBack);
                            } else if ("01".equals(apduHeader.p2)) {
                                // Only tradeType 05, 06 or 09 reaches handleSocketTrade; any other
                                // value leaves resp empty and nothing is reported.
                                if ("06".equals(walletHandler.tradeType) || "09".equals(walletHandler.tradeType)) {
                                    if ("wallet".equals(appType)) {
                                        resp = walletHandler.handleSocketTrade(appId, command, appInfo, handler);
                                    } else if ("cash".equals(appType)) {
                                        resp = ResponseCodes.COMMAND_NOT_SUPPORTED;
                                        notifyError(resp, callBack);
                                    }
                                } else if ("05".equals(walletHandler.tradeType)) {
                                    if ("wallet".equals(appType)) {
                                        resp = walletHandler.handleSocketTrade(appId, command, appInfo, handler);
                                    } else if ("cash".equals(appType)) {
                                        resp = ResponseCodes.COMMAND_NOT_SUPPORTED;
                                        notifyError(resp, callBack);
                                    }
                                }
                            } else if ("03".equals(apduHeader.p2)) {
                                resp = ResponseCodes.WRONG_PARAMETER;
                                notifyError(resp, callBack);
                            }
                        } else if ("cash".equals(appType)) {
                            resp = ResponseCodes.COMMAND_NOT_SUPPORTED;
                            notifyError(resp, callBack);
                        }
                        break;

                    case "58":
                        if ("wallet".equals(appType)) {
                            resp = ResponseCodes.FUNCTION_NOT_SUPPORTED;
                            notifyError(resp, callBack);
                        } else if ("cash".equals(appType)) {
                            resp = ResponseCodes.COMMAND_NOT_SUPPORTED;
                            notifyError(resp, callBack);
                        }
                        break;
                    case "5C":
                        if ("wallet".equals(appType)) {
                            resp = walletHandler.queryEdBalance(command, appId, appInfo);
                        } else if ("cash".equals(appType)) {
                            resp = ResponseCodes.COMMAND_NOT_SUPPORTED;
                            notifyError(resp, callBack);
                        }
                        break;
                    case "5A":
                        if ("wallet".equals(appType)) {
                            resp = walletHandler.buildTradeResponse(command, appInfo, handler);
                        } else if ("cash".equals(appType)) {
                            resp = ResponseCodes.COMMAND_NOT_SUPPORTED;
                            notifyError(resp, callBack);
                        }
                        break;
                    // P2 01 or 03 goes to prepareLoadCommand, and 00, 02, 04 and 05 are refused
                    // and reported. Any other P2, for example 07, returns WRONG_PARAMETER without
                    // a callback.
                    case "50":
                        if ("wallet".equals(appType)) {
                            if ("00".equals(apduHeader.p2) || "02".equals(apduHeader.p2)) {
                                resp = ResponseCodes.FUNCTION_NOT_SUPPORTED;
                                notifyError(resp, callBack);
                            } else if ("01".equals(apduHeader.p2) || "03".equals(apduHeader.p2)) {
                                resp = walletHandler.prepareLoadCommand(command, appId, appInfo, handler);
                            } else if ("04".equals(apduHeader.p2) || "05".equals(apduHeader.p2)) {
                                resp = ResponseCodes.FUNCTION_NOT_SUPPORTED;
                                notifyError(resp, callBack);
                            } else {
                                resp = ResponseCodes.WRONG_PARAMETER;
                            }
                        } else if ("cash".equals(appType)) {
                            resp = ResponseCodes.COMMAND_NOT_SUPPORTED;
                            notifyError(resp, callBack);
                        }
                        break;
                    // For wallet, COMMAND_NOT_SUPPORTED is reported twice, once here and once
                    // inside unknownError; every other app type gets one report and the same
                    // returned code.
                    case "AE":
                        if ("wallet".equals(appType)) {
                            notifyError(ResponseCodes.COMMAND_NOT_SUPPORTED, callBack);
                        }
                        resp = unknownError(callBack);
                        break;
                    case "A8":
                        if ("wallet".equals(appType)) {
                            resp = ResponseCodes.COMMAND_NOT_SUPPORTED;
                            notifyError(resp, callBack);
                        } else if ("cash".equals(appType)) {
                            // Cash gets a fixed literal response instead of a computed one.
                            resp = "800A7C0008010300100104019000";
                        }
                        break;
                    // CA and B4 have no cash branch, so cash receives an empty response.
                    case "CA":
                        if ("wallet".equals(appType)) {
                            resp = walletHandler.getTruncatedAc(command, handler);
                        }
                        break;
                    case "B4":
                        if ("wallet".equals(appType)) {
                            resp = ResponseCodes.COMMAND_NOT_SUPPORTED;
                            notifyError(resp, callBack);
                        }
                        break;
                    default:
                        resp = unknownError(callBack);
                }
                // no break: the "80" class continues into the "84" handling below
            case "84":
                // Reached both for CLA 84 and by fall-through from CLA 80. With no default, any
                // other INS keeps the resp set earlier, which is empty for CLA 84.
                switch (apduHeader.ins) {
                    case "1E":
                        if ("wallet".equals(appType)) {
                            resp = walletHandler.verifyDataOn(command);
                        } else if ("cash".equals(appType)) {
                            resp = ResponseCodes.COMMAND_NOT_SUPPORTED;
                            notifyError(resp, callBack);
                        }
                        break;
                    case "18":
                        if ("wallet".equals(appType)) {
                            resp = walletHandler.verifyDataOff(command);
                        } else if ("cash".equals(appType)) {
                            resp = ResponseCodes.COMMAND_NOT_SUPPORTED;
                            notifyError(resp, callBack);
                        }
                        break;
                }
                break;
            // Any CLA other than 00, 04, 80 and 84 is refused with CLA_NOT_SUPPORTED.
            default:
                resp = unsupportedError(callBack);
        }

        return resp;
    }

    /**
     * callBack must be non-null, because every refusal goes through onError here or in the two
     * helpers below; a null one throws a NullPointerException out of dispatch.
     */
    private void notifyError(String code, HceCallBack callBack) {
        callBack.onError(code);
    }

    /**
     * Used only for an unknown CLA; it reports and returns the same code so callers can assign it
     * in one step.
     */
    private String unsupportedError(HceCallBack callBack) {
        String resp = ResponseCodes.CLA_NOT_SUPPORTED;
        callBack.onError(resp);
        return resp;
    }

    /**
     * Used for an unknown INS in any class and for CLA 80 INS AE.
     */
    private String unknownError(HceCallBack callBack) {
        String resp = ResponseCodes.COMMAND_NOT_SUPPORTED;
        callBack.onError(resp);
        return resp;
    }
}
