/*
 * Answers card commands for an electronic-cash and e-wallet card application. Each public method
 * takes a command as a hex string, reads the header bytes at fixed character offsets, looks up
 * values in a per-call JsonObject or the global AppConfig.config, and returns hex data followed by
 * a ResultCode status. initTransaction stores edType, tradeType, cardId, appId, keyVersion and a
 * fresh random number in instance fields. processDebit then builds its MAC1 check, TAC and MAC2
 * from those fields, so the initialisation command must reach the same instance before the debit
 * command. Outcomes also go to the caller's Handler: what 0 carries a debit CardContext, what 6 a
 * load CardContext, what 8 an integer event code, and what 5 an exception message.
 */
package com.galnelin.sdk.cardCos.command;

import static com.galnelin.sdk.cardCos.common.ResultCode.DEBIT_FAILED;
import static com.galnelin.sdk.cardCos.common.ResultCode.ERROR;
import static com.galnelin.sdk.cardCos.common.ResultCode.ERROR_PREFIX;
import static com.galnelin.sdk.cardCos.common.ResultCode.INSUFFICIENT_BALANCE;
import static com.galnelin.sdk.cardCos.common.ResultCode.INVALID_PARAM;
import static com.galnelin.sdk.cardCos.common.ResultCode.NOT_ALLOWED;
import static com.galnelin.sdk.cardCos.common.ResultCode.NOT_SUPPORTED;
import static com.galnelin.sdk.cardCos.common.ResultCode.NO_CONFIG;
import static com.galnelin.sdk.cardCos.common.ResultCode.NO_DATA;
import static com.galnelin.sdk.cardCos.common.ResultCode.NO_SI_INFO;
import static com.galnelin.sdk.cardCos.common.ResultCode.SUCCESS_CODE;
import static com.galnelin.sdk.cardCos.common.ResultCode.UNSUPPORTED;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.galnelin.sdk.cardCos.apdu.CardResponseParser;
import com.galnelin.sdk.cardCos.crypto.ApduChannel;
import com.galnelin.sdk.cardCos.common.ApduValidator;
import com.galnelin.sdk.cardCos.common.AppConfig;
import com.galnelin.sdk.cardCos.util.CardContext;
import com.galnelin.sdk.cardCos.util.DeviceIdProvider;
import com.galnelin.sdk.cardCos.util.MacData;
import com.galnelin.sdk.cardCos.util.NumberUtils;

/**
 * Holds the state of one transaction across several command calls, so one instance should serve
 * one card session at a time. All hex offsets below count characters, two per byte: 4–6 is P1, 6–8
 * is P2, 8–10 is Lc and the data starts at 10.
 */
public class EWalletApduProcessor extends CardResponseParser {
    private String logTag = "EWalletApduManage";
    private String deviceId;
    private Context context;
    /**
     * Empty until initTransaction copies bytes 5–10 of its command data here. processLoad and
     * processDebit read whatever value the last initialisation left.
     */
    private String appId = "";
    /**
     * Filled by initTransaction from bytes 1–4 of its data. The same value serves as the amount in
     * the balance check and as part of the MAC key strings in processDebit.
     */
    private String cardId = "";
    /**
     * Set by processDebit from the debit command data and then reused in both MAC key strings.
     */
    private String terminalNum;
    private String traceNum;
    /**
     * 交易类型，用于MAC计算：05、06 或 09
     */
    public String tradeType;
    /**
     * Starts at the fixed value shown. initTransaction replaces it with four random bytes, and
     * processDebit puts it at the front of the MAC data, so a debit after an initialisation uses
     * the random value returned to the terminal.
     */
    private String randomNum = "12345678";
    /**
     * PBOC电子现金：01
     * 电子钱包：02
     */
    public String edType;

    /**
     * Set to the first data byte of the initialisation command.
     */
    private String keyVersion = "";
    /**
     * Computes the session MAC and the plain MAC that processDebit needs. It is built once per
     * instance from the Context.
     */
    private ApduChannel apduChannel;

    /**
     * Resolves the device ID once. The same value is passed to every MAC computation made by this
     * instance.
     */
    public EWalletApduProcessor(Context context) {
        this.context = context;
        apduChannel = new ApduChannel(context);
        deviceId = DeviceIdProvider.getDeviceId(context);
    }

    /**
     * 读取脱机交易数据
     *
     * @param response 配置数据
     * @param edType   交易类型，05 时读取 edTa，否则读取 epTa
     * @return {@link MacData 脱机计数器、MAC、TAC和交易类型}
     */
    private MacData parseOfflineInfo(JsonObject response, String edType) {
        // Never returns null. Any missing object or field ends up as an empty string, and
        // processLoad treats an empty string as NO_DATA.
        MacData macData = new MacData();

        String offCnt = "";
        String offMac = "";
        String offTac = "";
        String tradeType = "";

        if (response != null) {
            JsonPrimitive jpOffCnt = null, jpOffMac = null, jpOffTac = null, jpTradeType = null;
            // processLoad passes its P2 here. P2 "05" therefore reads the "edTa" object, and every
            // other value, including "06" and "09", reads "epTa".
            boolean isEd = "05".equals(edType);
            JsonObject jsonObject = isEd ?
                    response.getAsJsonObject("edTa") :
                    response.getAsJsonObject("epTa");
            if (jsonObject != null) {
                jpOffCnt = jsonObject.getAsJsonPrimitive("OFF_CNT");
                jpOffMac = jsonObject.getAsJsonPrimitive("OFF_MAC");
                jpOffTac = jsonObject.getAsJsonPrimitive("OFF_TAC");
                jpTradeType = jsonObject.getAsJsonPrimitive("OFF_TRADE_TYPE");
            }
            // A missing object leaves all four primitives null, so all four strings stay empty
            // instead of throwing.
            if (jpOffCnt != null) offCnt = jpOffCnt.getAsString();
            if (jpOffMac != null) offMac = jpOffMac.getAsString();
            if (jpOffTac != null) offTac = jpOffTac.getAsString();
            if (jpTradeType != null) tradeType = jpTradeType.getAsString();
        }
        macData.setOffCnt(offCnt);
        macData.setOffMac(offMac);
        macData.setOffTac(offTac);
        macData.setTradeType(tradeType);

        return macData;
    }

    /**
     * Posts the CardContext with what 0. processDebit uses this to report a successful debit.
     */
    private void sendResult(CardContext cardContext, Handler handler) {
        Message message = new Message();
        message.obj = cardContext;
        message.what = 0;
        handler.sendMessage(message);
    }

    /**
     * Returns the config string BIN_FILE_18_01 only when its first four hex characters (two bytes)
     * equal the whole uppercased binFileName. Otherwise it returns "". Example: data "1801"
     * matches a stored value beginning "1801", but data "180100" never matches, because the entire
     * argument is compared with a four-character prefix.
     */
    private String findBinFile(String binFileName, JsonObject config) {
        String prefix = "";
        String binFile = "";

        if (config != null && !TextUtils.isEmpty(binFileName)) {
            JsonPrimitive jpBin = config.getAsJsonPrimitive("BIN_FILE_18_01");
            if (jpBin != null) {
                String bin = jpBin.getAsString();
                if (!TextUtils.isEmpty(bin)) {
                    String arg = binFileName.toUpperCase();
                    // Throws if the stored value is shorter than four characters. The exception
                    // reaches the catch in processLoad.
                    prefix = bin.substring(0, 4).toUpperCase();
                    if (arg.equals(prefix)) {
                        binFile = bin;
                    }
                }
            }
        }

        return binFile;
    }

    /**
     * 返回配置中的AC，截取长度由指令Lc决定
     *
     * @param cmdHex
     * @return
     */
    public String extractAc(String cmdHex, Handler handler) {
        String length = "";

        try {
            int tlLen = 0; // AC截取长度（十六进制字符数）
            length = cmdHex.substring(8, 10);
            if (!TextUtils.isEmpty(length))
                tlLen = NumberUtils.hexToInt(length) << 1;

            // Lc "00" asks for no data, so only the status is returned and no config is needed.
            if (tlLen == 0) {
                return SUCCESS_CODE;
            }

            if (AppConfig.config == null) {
                // Reports event code 103 with what 8 when the global config is missing, then
                // fails.
                handler.obtainMessage(8, 103).sendToTarget();
                return ERROR;
            }
            JsonPrimitive jpAc = AppConfig.config.getAsJsonPrimitive("ac");
            if (jpAc != null) {
                String acStr = jpAc.getAsString();

                if (!TextUtils.isEmpty(acStr)) {
                    String ac = acStr.substring(0, tlLen);
                    return ac + SUCCESS_CODE;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ERROR;
    }

    /**
     * 圈存
     *
     * @param cmdHex
     * @param call          配置数据
     * @param handler
     * @return
     */
    public String processLoad(String cmdHex, JsonObject call, Handler handler) {
        String result = "";

        try {
            // 指令长度不足5字节
            if (cmdHex.length() < 10) {
                return INVALID_PARAM;
            }

            String p1 = cmdHex.substring(4, 6);
            String p2 = cmdHex.substring(6, 8);
            String len = cmdHex.substring(8, 10);
            // Data length is Lc doubled. Example: Lc "04" takes characters 10–18. A command
            // shorter than that throws and the method returns "".
            String data = cmdHex.substring(10, 10 + (NumberUtils.hexToInt(len) << 1));
            String bin = findBinFile(data, call);

            // 读取脱机计数器、MAC、TAC和交易类型
            MacData macData = parseOfflineInfo(call, p2);
            if (macData == null) {
                return ERROR;
            }

            String offCnt = macData.getOffCnt();
            if (TextUtils.isEmpty(offCnt)) {
                return NO_DATA;
            }

            // APDU和指令中数据校验
            long verifyAmt = NumberUtils.checksum(offCnt);
            long verifyCmd = NumberUtils.checksum(data);
            if (verifyAmt != verifyCmd) {
                return ERROR;
            }

            // These locals hide the instance fields of the same names, so a load never changes the
            // state that processDebit uses.
            String cardId = "",
                    tradeType = "",
                    terminalNum = "",
                    traceNum = "";
            // The BIN value is sliced at fixed positions and must be at least 46 characters long.
            // The slices are chars 10–18 for the card ID, 18–20 for the trade type, 32–40 for the
            // terminal number and 40–46 for the trace number. A shorter value throws, and the
            // method returns "".
            if (!TextUtils.isEmpty(bin) ) {
                cardId = bin.substring(10, 18);
                tradeType = bin.substring(18, 20);
                terminalNum = bin.substring(32, 40);
                traceNum = bin.substring(40, 46);
            }

            // 不支持指令加载
            if (!"00".equals(p1)) {
                return NOT_SUPPORTED;
            }

            // P2 "02" and "03" are both refused with NOT_ALLOWED.
            if ("02".equals(p2)) {
                return NOT_ALLOWED;
            }
            else if ("03".equals(p2)) {
                return NOT_ALLOWED;
            }
            else if ("06".equals(p2) || "09".equals(p2) || "05".equals(p2)) {
                // 圈存
                String offMac = macData.getOffMac();
                String offTradeType = macData.getTradeType();
                // The trade type stored with the offline data must equal P2, so for example stored
                // "06" data cannot answer a P2 "09" load.
                if (!p2.equals(offTradeType)) {
                    return ERROR;
                }

                if (TextUtils.isEmpty(offMac)) {
                    return NO_DATA;
                }

                String offTac = macData.getOffTac();
                if (TextUtils.isEmpty(offTac)) {
                    return NO_DATA;
                }

                // The response is the offline MAC followed by the offline TAC and the success
                // status.
                result = offMac + offTac + SUCCESS_CODE;

                CardContext cardContext = new CardContext();
                // appId comes from the instance field set by the last initTransaction. The other
                // values come from the BIN slices, which stay empty when no BIN file matched.
                cardContext.setAppId(this.appId);
                cardContext.setTerminalNum(terminalNum);
                cardContext.setTradeType(tradeType);
                cardContext.setCardId(cardId);
                cardContext.setTraceNum(traceNum);

                Message message = new Message();
                message.obj = cardContext;
                message.what = 6; // 圈存
                handler.sendMessage(message);

            } else if ("07".equals(p2)) {
                result = ERROR;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }


    /**
     * 查询余额
     *
     * @param cmdHex
     * @param cla
     * @param config
     * @return
     */
    public String queryBalance(String cmdHex, String cla, JsonObject config) {
        String result = "";

        try {
            String p1 = cmdHex.substring(4, 6);
            String p2 = cmdHex.substring(6, 8);
            String len = cmdHex.substring(8, 10);

            if (TextUtils.isEmpty(p1)) {
                // 查询余额必须设置查询类型
                return INVALID_PARAM;
            }

            if (TextUtils.isEmpty(p2)) {
                // 查询余额必须设置账户类型
                return INVALID_PARAM;
            }

            if (TextUtils.isEmpty(len)) {
                // 查询余额必须设置APDU长度
                return INVALID_PARAM;
            }

            int dataLen = NumberUtils.hexToInt(len);

            // The global config must exist even when the branch taken only reads the per-call
            // config.
            if (AppConfig.config == null) {
                return ERROR;
            }

            // P1 "00"–"04" each return a single value and require Lc "04". P1 "00" and "03" both
            // return the balance.
            if ("00".equals(p1) || "01".equals(p1) || "02".equals(p1) || "03".equals(p1) || "04".equals(p1)) {
                if (dataLen != 4) {
                    return INVALID_PARAM;
                }
                if ("00".equals(p1) || "03".equals(p1)) {
                    // 余额
                    JsonPrimitive jpValue = null;
                    // For this cla, account "02" reads the global config, while account "01"
                    // always reads the per-call config, which must then be non-null.
                    if ("5041592E5449434C".equals(cla)) {
                        if ("02".equals(p2)) {
                            jpValue = AppConfig.config.getAsJsonPrimitive("blc");
                        } else if ("01".equals(p2)) {
                            jpValue = config.getAsJsonPrimitive("ED_BALANCE");
                        }
                    } else if (config != null) {
                        if ("02".equals(p2)) {
                            jpValue = config.getAsJsonPrimitive("blc");
                        } else if ("01".equals(p2)) {
                            jpValue = config.getAsJsonPrimitive("ED_BALANCE");
                        }
                    }

                    // An unknown P2 also leaves the value null, so it is answered with ERROR
                    // rather than NOT_SUPPORTED.
                    if (jpValue != null) {
                        result = jpValue.getAsString() + SUCCESS_CODE;
                    } else {
                        return ERROR;
                    }
                } else if ("01".equals(p1)) {
                    // 透支限额
                    JsonPrimitive jpValue = null;
                    if ("5041592E5449434C".equals(cla)) {
                        if ("02".equals(p2)) {
                            jpValue = AppConfig.config.getAsJsonPrimitive("lo");
                        } else if ("01".equals(p2)) {
                            jpValue = config.getAsJsonPrimitive("ED_OVERDRAFT_LIMIT");
                        }
                    } else if (config != null) {
                        if ("02".equals(p2)) {
                            jpValue = config.getAsJsonPrimitive("lo");
                        } else if ("01".equals(p2)) {
                            jpValue = config.getAsJsonPrimitive("ED_OVERDRAFT_LIMIT");
                        }
                    }

                    if (jpValue != null) {
                        result = jpValue.getAsString() + SUCCESS_CODE;
                    } else {
                        return ERROR;
                    }
                } else if ("02".equals(p1)) {
                    // 已透支金额
                    JsonPrimitive jpValue = null;
                    if ("5041592E5449434C".equals(cla)) {
                        if ("02".equals(p2)) {
                            jpValue = AppConfig.config.getAsJsonPrimitive("od");
                        } else if ("01".equals(p2)) {
                            jpValue = config.getAsJsonPrimitive("ED_OVERDRAFT_AMT");
                        }
                    } else if (config != null) {
                        if ("02".equals(p2)) {
                            jpValue = config.getAsJsonPrimitive("od");
                        } else if ("01".equals(p2)) {
                            jpValue = config.getAsJsonPrimitive("ED_OVERDRAFT_AMT");
                        }
                    }

                    if (jpValue != null) {
                        result = jpValue.getAsString() + SUCCESS_CODE;
                    } else {
                        return ERROR;
                    }

                } else if ("04".equals(p1)) {
                    // 上限余额
                    JsonPrimitive jpValue = null;
                    if ("5041592E5449434C".equals(cla)) {
                        if ("02".equals(p2)) {
                            jpValue = AppConfig.config.getAsJsonPrimitive("ulb");
                        } else if ("01".equals(p2)) {
                            jpValue = config.getAsJsonPrimitive("ED_UPPER_LIMIT");
                        }
                    } else if (config != null) {
                        if ("02".equals(p2)) {
                            jpValue = config.getAsJsonPrimitive("ulb");
                        } else if ("01".equals(p2)) {
                            jpValue = config.getAsJsonPrimitive("ED_UPPER_LIMIT");
                        }
                    }

                    if (jpValue != null) {
                        result = jpValue.getAsString() + SUCCESS_CODE;
                    } else {
                        return ERROR;
                    }
                }
            } else if ("05".equals(p1)) {
                // 余额 + 上限余额 + 已透支金额 + 透支限额
                JsonPrimitive jpBalance = null,
                        jpUpperLimit = null,
                        jpOverDraftAmt = null,
                        jpOverDraftLimit = null;

                if ("5041592E5449434C".equals(cla)) {
                    if ("02".equals(p2)) {
                        jpBalance = AppConfig.config.getAsJsonPrimitive("blc");
                    } else if ("01".equals(p2)) {
                        jpBalance = config.getAsJsonPrimitive("ED_BALANCE");
                    }
                } else if (config != null) {
                    if ("02".equals(p2)) {
                        jpBalance = config.getAsJsonPrimitive("blc");
                    } else if ("01".equals(p2)) {
                        jpBalance = config.getAsJsonPrimitive("ED_BALANCE");
                    }
                }

                if ("5041592E5449434C".equals(cla)) {
                    if ("02".equals(p2)) {
                        jpUpperLimit = AppConfig.config.getAsJsonPrimitive("ulb");
                    } else if ("01".equals(p2)) {
                        jpUpperLimit = config.getAsJsonPrimitive("ED_UPPER_LIMIT");
                    }
                } else if (config != null) {
                    if ("02".equals(p2)) {
                        jpUpperLimit = config.getAsJsonPrimitive("ulb");
                    } else if ("01".equals(p2)) {
                        jpUpperLimit = config.getAsJsonPrimitive("ED_UPPER_LIMIT");
                    }
                }

                if ("5041592E5449434C".equals(cla)) {
                    if ("02".equals(p2)) {
                        jpOverDraftAmt = AppConfig.config.getAsJsonPrimitive("od");
                    } else if ("01".equals(p2)) {
                        jpOverDraftAmt = config.getAsJsonPrimitive("ED_OVERDRAFT_AMT");
                    }
                } else if (config != null) {
                    if ("02".equals(p2)) {
                        jpOverDraftAmt = config.getAsJsonPrimitive("od");
                    } else if ("01".equals(p2)) {
                        jpOverDraftAmt = config.getAsJsonPrimitive("ED_OVERDRAFT_AMT");
                    }
                }

                if ("5041592E5449434C".equals(cla)) {
                    if ("02".equals(p2)) {
                        jpOverDraftLimit = AppConfig.config.getAsJsonPrimitive("lo");
                    } else if ("01".equals(p2)) {
                        jpOverDraftLimit = config.getAsJsonPrimitive("ED_OVERDRAFT_LIMIT");
                    }
                } else if (config != null) {
                    if ("02".equals(p2)) {
                        jpOverDraftLimit = config.getAsJsonPrimitive("lo");
                    } else if ("01".equals(p2)) {
                        jpOverDraftLimit = config.getAsJsonPrimitive("ED_OVERDRAFT_LIMIT");
                    }
                }

                // All four values must be present. One missing key fails the whole combined query.
                if (jpBalance == null
                        || jpUpperLimit == null
                        || jpOverDraftAmt == null
                        || jpOverDraftLimit == null) {
                    return ERROR;
                }

                result = jpBalance.getAsString()
                        + jpUpperLimit.getAsString()
                        + jpOverDraftAmt.getAsString()
                        + jpOverDraftLimit.getAsString() + SUCCESS_CODE;
            } else {
                // Any P1 other than "00"–"05" is answered with NOT_SUPPORTED.
                return NOT_SUPPORTED;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Returns UNSUPPORTED whatever the tag, command and config.
     */
    public String queryUnsupported(String tag, String cmdHex, JsonObject config) {
        return UNSUPPORTED;
    }

    /**
     * 消费
     *
     * @param cmdHex
     * @param config
     * @return
     */
    public String processDebit(String tag, String cmdHex, JsonObject config, Handler handler) {
        // Starting from DEBIT_FAILED means every early exit after the validations reports a failed
        // debit.
        String result = DEBIT_FAILED;

        tag.toUpperCase();
        try {
            if (cmdHex.length() < 10) {
                return INVALID_PARAM;
            }

            String p2 = cmdHex.substring(6, 8);
            String lc = cmdHex.substring(8, 10);

            // Only P2 "00" is handled, and P1 is not checked.
            if (!"00".equals(p2)) {
                return NOT_SUPPORTED;
            }

            // Lc must be "0F", so the command data is 15 bytes, or 30 hex characters.
            if (!"0F".equals(lc)) {
                return INVALID_PARAM;
            }

            String cmdData = cmdHex.substring(10, 10 + (NumberUtils.hexToInt(lc) << 1));
            // Whatever follows the data is taken as Le.
            String lastByte = cmdHex.substring(cmdData.length() + 10, cmdHex.length());

            // Le may be "08", "00" or absent. Any other Le is rejected with ERROR_PREFIX followed
            // by the expected length "08".
            if(!"08".equals(lastByte) && !"".equals(lastByte) && !"00".equals(lastByte)){ //Le可以是08、00或省略
                return ERROR_PREFIX + "08";
            }

            if (!TextUtils.isEmpty(lastByte))
                NumberUtils.hexToInt(lastByte);

            // Data layout: chars 0–8 card number, 8–16 terminal number, 16–22 trace number, 22–30
            // the MAC1 sent by the terminal. Terminal and trace numbers are stored in fields for
            // the key strings below.
            String cardNo = cmdData.substring(0, 8);
            terminalNum = cmdData.substring(8, 16);
            traceNum = cmdData.substring(16, 22);
            String verifyData = cmdData.substring(22, 30);

            int cardNoLength = cardNo.length();
            JsonPrimitive jpOffCnt = null;

            // edType from initTransaction picks the counter key: "01" uses ED_OFF_CNT and "02"
            // uses "oc". Any other value leaves the counter empty, and it still goes into the MAC
            // data.
            if ("01".equals(edType)) {
                jpOffCnt = config.getAsJsonPrimitive("ED_OFF_CNT");
            } else if ("02".equals(edType)) {
                jpOffCnt = config.getAsJsonPrimitive("oc");
            }

            String offCnt = "";
            if (jpOffCnt != null) {
                offCnt = jpOffCnt.getAsString();
            }

            // MAC data is the random number, then the offline counter, then the last four hex
            // characters of the card number. Because cardNo is always eight characters, these are
            // chars 4–8. Example: "12345678" + "0001" + "ABCD".
            String mac2DataStr = randomNum + offCnt + cardNo.substring(cardNoLength - 4, cardNoLength);
            // Key string for checking MAC1. It combines the initialisation fields with the
            // terminal and trace numbers just parsed.
            String mkString = cardId + tradeType + appId + terminalNum + traceNum;

            // A null config throws here. The catch turns that into DEBIT_FAILED with a what 5
            // message.
            JsonObject si = config.getAsJsonObject("si");
            if (si == null) {
                handler.obtainMessage(8, 104).sendToTarget();
                return DEBIT_FAILED;
            }

            // tk1 is only checked for presence. The whole si object is what goes to the MAC
            // computation.
            JsonPrimitive tk1 = si.getAsJsonPrimitive("tk1");
            if (tk1 == null) {
                handler.obtainMessage(8, 210).sendToTarget();
                return DEBIT_FAILED;
            }
            String mac1 = "";
            mac1 = apduChannel.computeSessionMac(mac2DataStr, si, mkString, deviceId, edType);
            if (TextUtils.isEmpty(mac1)) {
                handler.obtainMessage(8, 211).sendToTarget();
                return DEBIT_FAILED;
            }
            // Only the first eight hex characters (four bytes) of the computed MAC are compared
            // with the terminal's MAC1. A mismatch reports code 212 and stops before any TAC is
            // made.
            if (!verifyData.equals(mac1.substring(0, 8))) {
                handler.obtainMessage(8, 212).sendToTarget();
                return DEBIT_FAILED;
            }
            // 计算TAC
            mkString = cardId + tradeType + appId + cardNo + terminalNum + traceNum;

            String mac2 = "";
            mac2 = apduChannel.computeMac(mkString, si, deviceId);
            if (TextUtils.isEmpty(mac2)) {
                handler.obtainMessage(8, 213).sendToTarget();
                return DEBIT_FAILED;
            }
            String offTac = mac2.substring(0, 8);

            // 卡片交易MAC2计算
            String offMac = "";
            // MAC2 uses the same MAC data as MAC1 but only cardId as the key string, so the result
            // differs from MAC1.
            offMac = apduChannel.computeSessionMac(mac2DataStr, si, cardId, deviceId, edType);
            if (TextUtils.isEmpty(offMac)) {
                handler.obtainMessage(8, 214).sendToTarget();
                return DEBIT_FAILED;
            }

            offMac = offMac.substring(0, 8);
            // 返回 TAC + MAC2
            result = offTac + offMac + SUCCESS_CODE;

            // Snapshot handed to the Handler so the receiver can record the debit. It carries the
            // random number and edType that produced these MACs.
            MacData macData = new MacData();
            macData.setOffMac(offMac);
            macData.setVerifyData(verifyData);
            macData.setOffTac(offTac);
            macData.setTradeType(tradeType);
            macData.setOffCnt(offCnt);

            CardContext cardContext = new CardContext();
            cardContext.setAppId(appId);
            cardContext.setTerminalNum(terminalNum);
            cardContext.setTradeType(tradeType);
            cardContext.setCardId(cardId);
            cardContext.setTraceNum(traceNum);
            cardContext.setRandomNum(randomNum);
            cardContext.setEdType(edType);
            cardContext.setCardNo(cardNo);
            cardContext.setVerifyData(verifyData);
            cardContext.setOffTac(offTac);
            cardContext.setMacData(macData);

            sendResult(cardContext, handler);

        } catch (Exception ex) {
            // Any exception, including short data or null config entries, ends as DEBIT_FAILED.
            // The message text is also posted with what 5.
            ex.printStackTrace();
            result = DEBIT_FAILED;

            handler.obtainMessage(5, ex.getMessage()).sendToTarget();
        }

        return result;
    }

    /**
     * Returns two counters concatenated with the status. The required length grows step by step: 6
     * characters for P1, 8 for P2, 10 for Lc. A missing P1 or P2 gives NOT_SUPPORTED, while a
     * missing Lc gives INVALID_PARAM.
     */
    public String getCounts(String cmdHex, String cla, JsonObject config) {
        String result = "";

        try {
            int minCmdLength = 6;

            int length = cmdHex.length();
            if (length < minCmdLength) {
                //  缺少P1
                return NOT_SUPPORTED;
            }

            String cmdHeader = cmdHex.substring(4, 6);
            String p1 = "00";
            if (!p1.equals(cmdHeader)) {
                // 非法的指令
                return NOT_SUPPORTED;
            }

            minCmdLength += 2;
            if (length < minCmdLength) {
                //  缺少P2
                return NOT_SUPPORTED;
            }

            String p2 = cmdHex.substring(6, 8);
            if (!"01".equals(p2) && !"02".equals(p2)) {
                // 非法P2
                return NOT_SUPPORTED;
            }

            minCmdLength += 2;
            if (length < minCmdLength) {
                //  缺少Lc
                return INVALID_PARAM;
            }
            String lc = cmdHex.substring(8, 10);
            // Lc must be "00", which means the command sends no data.
            if (!"00".equals(lc)) {
                //  非法长度
                return INVALID_PARAM;
            }

            // The global config must exist for both P2 values, even though P2 "01" reads only the
            // per-call config.
            if (AppConfig.config == null) {
                return NO_CONFIG;
            }

            // P2 "01" returns the online counter then the offline counter from the ED_ keys. A
            // null per-call config gives ERROR, and an empty value gives NO_CONFIG.
            if ("01".equals(p2)) {
                // 联机计数器 + 脱机计数器
                if (config != null) {
                    JsonPrimitive jpOnlineCnt = config.getAsJsonPrimitive("ED_ONLINE_CNT");
                    JsonPrimitive jpOffCnt = config.getAsJsonPrimitive("ED_OFF_CNT");

                    String onlineCnt = "";
                    String offCnt = "";
                    if (jpOnlineCnt != null) {
                        onlineCnt = jpOnlineCnt.getAsString();
                    }

                    if (jpOffCnt != null) {
                        offCnt = jpOffCnt.getAsString();
                    }

                    if (TextUtils.isEmpty(onlineCnt) || TextUtils.isEmpty(offCnt)) {
                        return NO_CONFIG;
                    }

                    result = onlineCnt + offCnt + SUCCESS_CODE;
                } else {
                    return ERROR;
                }
            } else if ("02".equals(p2)) {
                // coc + oc
                JsonPrimitive jpCoc = null,
                        jpOc = null;

                // These two cla values read "coc" and "oc" from the global config. Every other cla
                // reads them from the per-call config, and a null config there ends as NO_CONFIG.
                if ("A000000632010105".equals(cla) || "A0000006320101050220581058000000".equals(cla)) {
                    jpCoc = AppConfig.config.getAsJsonPrimitive("coc");
                    jpOc = AppConfig.config.getAsJsonPrimitive("oc");
                } else if (config != null) {
                    jpCoc = config.getAsJsonPrimitive("coc");
                    jpOc = config.getAsJsonPrimitive("oc");
                }

                String coc = "";
                String oc = "";
                if (jpCoc != null) {
                    coc = jpCoc.getAsString();
                }
                if (jpOc != null) {
                    oc = jpOc.getAsString();
                }

                if (TextUtils.isEmpty(coc) || TextUtils.isEmpty(oc)) {
                    return NO_CONFIG;
                }

                result = coc + oc + SUCCESS_CODE;
            }

        } catch (Exception ex) {
            // Exceptions become ERROR here, unlike queryBalance, which returns "".
            ex.printStackTrace();
            result = ERROR;
        }

        return result;
    }

    /**
     * 消费初始化
     *
     * @param cmdHex
     * @param cla    应用ID，读config用
     * @param config 配置数据
     * @param handler
     * @return
     */
    public String initTransaction(String cmdHex, String cla, JsonObject config, Handler handler) {
        String result = "";
        ApduValidator apduValidator = new ApduValidator();

        try {
            if (cmdHex.length() < 10) {
                return INVALID_PARAM;
            }

            String p1 = cmdHex.substring(4, 6);
            String p2 = cmdHex.substring(6, 8);
            String lc = cmdHex.substring(8, 10);


            // edType and tradeType are assigned before any validation, so even a rejected command
            // changes them. P2 "01" gives trade type "05". P2 "02" gives "06" with P1 "01" and
            // "09" with P1 "03". Other combinations keep the previous tradeType.
            edType = p2;
            if ("01".equals(edType)) {
                // 电子现金
                tradeType = "05";
            } else if ("02".equals(edType)) {
                // 电子钱包
                if ("01".equals(p1)) {
                    tradeType = "06";
                } else if ("03".equals(p1)) {
                    tradeType = "09";
                }
            }

            // 长度不是0B
            if (!"0B".equals(lc)) {
                return INVALID_PARAM;
            }

            String cmdData = cmdHex.substring(10, 10 + (NumberUtils.hexToInt(lc) << 1));
            String lastByte = cmdHex.substring(cmdData.length() + 10, cmdHex.length());
            // Le may be "0F", "00" or absent. Otherwise the expected length "0F" is reported with
            // ERROR_PREFIX.
            if(!"0F".equals(lastByte) && !"".equals(lastByte) && !"00".equals(lastByte)){ //Le可以是0F、00或省略
                return ERROR_PREFIX + "0F";
            }
            if (!TextUtils.isEmpty(lastByte))
                NumberUtils.hexToInt(lastByte);

            // Data layout: byte 0 key version, bytes 1–4 (chars 2–10) into cardId, bytes 5–10
            // (chars 10–22) into appId. These values persist for the following debit.
            if (!TextUtils.isEmpty(cmdData)) {
                keyVersion = cmdData.substring(0, 2);
                cardId = cmdData.substring(2, 10);
                appId = cmdData.substring(10, 22);
            }

            if (AppConfig.config == null) {
                return ERROR;
            }

            // Code 206 is posted when the per-call config is missing.
            if (config == null) {
                handler.obtainMessage(8, 206).sendToTarget();
                return NO_CONFIG;
            }

            JsonPrimitive jpBalance = null;
            // For this cla, the e-wallet balance comes from the global config. Electronic cash
            // always reads ED_BALANCE from the per-call config. Any edType other than "01" or "02"
            // leaves the balance null and returns ERROR.
            if ("5041592E5449434C".equals(cla)) {
                if ("01".equals(edType)) {
                    jpBalance = config.getAsJsonPrimitive("ED_BALANCE");
                } else if ("02".equals(edType)) {
                    jpBalance = AppConfig.config.getAsJsonPrimitive("blc");
                }
            } else {
                if ("01".equals(edType)) {
                    jpBalance = config.getAsJsonPrimitive("ED_BALANCE");
                } else if ("02".equals(edType)) {
                    jpBalance = config.getAsJsonPrimitive("blc");
                }
            }

            if (jpBalance == null) {
                return ERROR;
            }

            // Only the first eight hex characters (four bytes) of the stored balance are used,
            // both for the check and in the response.
            String cardBalanceStr = jpBalance.getAsString().substring(0, 8);

            // 卡片余额 >= 消费金额
            int cardBalance = NumberUtils.hexToInt(cardBalanceStr);
            int money = NumberUtils.hexToInt(cardId);
            if (cardBalance < money) {
                handler.obtainMessage(8, 195).sendToTarget();
                return INSUFFICIENT_BALANCE;
            }

            JsonPrimitive jpOffCnt = null;
            if ("01".equals(edType)) {
                jpOffCnt = config.getAsJsonPrimitive("ED_OFF_CNT");
            } else if ("02".equals(edType)) {
                jpOffCnt = config.getAsJsonPrimitive("oc");
            }

            // An offline counter must be stored for the selected edType.
            if (jpOffCnt == null) {
                return ERROR;
            }

            String offCnt = jpOffCnt.getAsString();
            // 单笔限额
            JsonPrimitive jpSingleLimit = null;
            if ("5041592E5449434C".equals(cla)) {
                if ("01".equals(edType)) {
                    jpSingleLimit = config.getAsJsonPrimitive("ED_SINGLE_LIMIT");
                } else if ("02".equals(edType)) {
                    jpSingleLimit = AppConfig.config.getAsJsonPrimitive("sl");
                }
            } else {
                if ("01".equals(edType)) {
                    jpSingleLimit = config.getAsJsonPrimitive("ED_SINGLE_LIMIT");
                } else if ("02".equals(edType)) {
                    jpSingleLimit = config.getAsJsonPrimitive("sl");
                }
            }

            // The single-transaction limit is optional. When it is present and smaller than the
            // amount, code 199 is posted and the method returns ERROR.
            if (jpSingleLimit != null) {
                String strSingleLimit = jpSingleLimit.getAsString();
                int singleLimit = NumberUtils.hexToInt(strSingleLimit);
                if (singleLimit < money) {
                    // 消费金额 > 单笔限额
                    handler.obtainMessage(8, 199).sendToTarget();
                    return ERROR;
                }
            }

            // A new four-byte random number replaces the field. It is returned to the terminal and
            // reused by processDebit as the start of the MAC data.
            randomNum = apduValidator.randomHex(4);

            if (config != null) {
                // A missing si object posts code 104 and returns NO_SI_INFO. The overdraft limit,
                // "dv" and "da" post codes 207, 208 and 209 when absent.
                JsonObject si = config.getAsJsonObject("si");
                if (si == null) {
                    handler.obtainMessage(8, 104).sendToTarget();
                    return NO_SI_INFO;
                }

                JsonPrimitive jpOverdraftAmt = null;
                if ("5041592E5449434C".equals(cla)) {
                    if ("01".equals(edType)) {
                        jpOverdraftAmt = config.getAsJsonPrimitive("ED_OVERDRAFT_LIMIT");
                    } else if ("02".equals(edType)) {
                        jpOverdraftAmt = AppConfig.config.getAsJsonPrimitive("lo");
                    }
                } else {
                    if ("01".equals(edType)) {
                        jpOverdraftAmt = config.getAsJsonPrimitive("ED_OVERDRAFT_LIMIT");
                    } else if ("02".equals(edType)) {
                        jpOverdraftAmt = config.getAsJsonPrimitive("lo");
                    }
                }

                if (jpOverdraftAmt == null) {
                    handler.obtainMessage(8, 207).sendToTarget();
                    return ERROR;
                }

                JsonPrimitive jpDiversifyFactor = si.getAsJsonPrimitive("dv");
                if (jpDiversifyFactor == null) {
                    handler.obtainMessage(8, 208).sendToTarget();
                    return ERROR;
                }

                JsonPrimitive jpDerivationAlgorithm = si.getAsJsonPrimitive("da");
                if (jpDerivationAlgorithm == null) {
                    handler.obtainMessage(8, 209).sendToTarget();
                    return ERROR;
                }

                // 卡余额 + 脱机计数器 + 透支限额 + 分散因子 + 算法标识 + 随机数
                result = cardBalanceStr
                        + offCnt
                        + jpOverdraftAmt.getAsString().substring(0, 6)
                        + jpDiversifyFactor.getAsString()
                        + jpDerivationAlgorithm.getAsString()
                        + randomNum + SUCCESS_CODE;

            }
        } catch (Exception ex) {
            // Exceptions post their message with what 5 and return ERROR. Fields already assigned
            // above keep their new values.
            ex.printStackTrace();

            handler.obtainMessage(5, ex.getMessage()).sendToTarget();

            result = ERROR;
        }

        return result;
    }

    /**
     * 获取产品编号信息
     * @param cmdHex
     * @return
     */
    public String getProductNo(String cmdHex) {
        int length = cmdHex.length();
        if (length < 6) {
            //  缺少P1
            return NOT_SUPPORTED;
        }

        String cmdHeader = cmdHex.substring(4, 6);
        String p1 = "00";
        if (!p1.equals(cmdHeader)) {
            // 非法的指令
            return NOT_SUPPORTED;
        }

        if (length < 8) {
            //  缺少P2
            return NOT_SUPPORTED;
        }

        String p2 = cmdHex.substring(6, 8);
        if (!"00".equals(p2)) {
            // 非法P2
            return NOT_SUPPORTED;
        }

        if (length < 10) {
            //  缺少Lc
            return INVALID_PARAM;
        }
        String lc = cmdHex.substring(8, 10);
        if (!"00".equals(lc)) {
            //  非法长度
            return INVALID_PARAM;
        }

        if (AppConfig.config == null) {
            return NO_CONFIG;
        }

        String pn = AppConfig.config.getAsJsonPrimitive("pn").getAsString();
        pn += "20010001";

        return pn + SUCCESS_CODE;
    }

}
