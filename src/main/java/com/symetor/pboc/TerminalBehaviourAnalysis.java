/*
 * Decides which cryptogram type to request in the first GENERATE AC and sends the command. It
 * reads the issuer and terminal action codes and the TVR from the shared tag map, and comparing
 * the TVR with both denial codes decides whether anything is sent. After that, the online codes or
 * the default codes pick a type code of 00, 40 or 80. The choice is written back as P1 and tag 8A,
 * the command goes out through CommonHandle.generateAC, and the response's tags are parsed back
 * into the same map.
 */
package com.symetor.pboc;

import Log.BTCLogManager;

import Utils.GlobalConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 终端行为分析
 *
 */

public class TerminalBehaviourAnalysis {

    private PBOC pboc = null;

    /**
     * The constructor always replaces this initial map with the caller's, so all reads and writes
     * below act on that shared map.
     */
    protected Map<String, TagLengthValue> Tag_Set = new HashMap<String, TagLengthValue>();

    public TerminalBehaviourAnalysis(PBOC pboc, Map<String, TagLengthValue> TagSet) {
        this.pboc = pboc;
        this.Tag_Set = TagSet;
    }

    /**
     * 根据TVR与IAC/TAC的比较结果决定应用密文类型，
     * 向卡片发送第一次GenerateAC命令并解析响应
     *
     * @return "0000" 成功，"7001" 第一次产生应用密文失败
     * @throws Exception
     */

    public String performTerminalBehaviourAnalysis() throws Exception {

        // Stays 0000 when the denial check skips the cryptogram step.
        String ret = "0000";

        String IACDefault = CommonHandle.getTagValue("9F0D", Tag_Set);
        String IACDenial = CommonHandle.getTagValue("9F0E", Tag_Set);
        String IACOnline = CommonHandle.getTagValue("9F0F", Tag_Set);

        String TACDefault = CommonHandle.getTagValue("TAC_DEFAULT", Tag_Set);
        String TACDenial = CommonHandle.getTagValue("TAC_REJECT", Tag_Set);
        String TACOnline = CommonHandle.getTagValue("TAC_ONLINE", Tag_Set);

        String TVR = CommonHandle.getTagValue("95", Tag_Set);
        String TTQ = CommonHandle.getTagValue("9F66", Tag_Set);
        String actype = "";
        // off_lineauthen must hold decimal digits, or Integer.valueOf throws. A value of 1 later
        // adds 0x10 to the type code.
        int bool_offlineAuthen = Integer.valueOf(CommonHandle.getTagValue("off_lineauthen",
                Tag_Set));

        BTCLogManager.logI("终端行为分析=[performTerminalBehaviourAnalysis,TVR=]" + TVR);
        // A missing denial code defaults to ten zero characters, which is five zero bytes.
        if (IACDenial.equals("")) {
            IACDenial = "0000000000";
        }
        if (TACDenial.equals("")) {
            TACDenial = "0000000000";
        }
        // The cryptogram step runs only when both denial comparisons are non-zero. If either gives
        // 0, the method returns 0000 without sending anything.
        if ((CommonHandle.getCompareBetweenTVRAndIACOrTAC(TVR, TACDenial) != 0)
                && (CommonHandle.getCompareBetweenTVRAndIACOrTAC(TVR, IACDenial) != 0)) {
            boolean isOn = false;
            boolean isDe = false;
            // When the TTQ check gives 0, the online codes choose between 40 and 80; otherwise the
            // default codes choose between 00 and 40.
            if (CommonHandle.getDesignateCharactor(TTQ, 1, 4) == 0) {
                if (IACOnline.equals("")) {
                    IACOnline = "FFFFFFFFFF";
                }
                if (TACOnline.equals("")) {
                    TACOnline = "0000000000";
                }
                if ((CommonHandle.getCompareBetweenTVRAndIACOrTAC(TVR, IACOnline) != 0)
                        && (CommonHandle.getCompareBetweenTVRAndIACOrTAC(TVR, TACOnline) != 0)) {
                    isOn = true;

                } else {
                    actype = "80";
                    // P1 carries the chosen type to generateAC. The offline adjustment below
                    // changes actype but not this entry.
                    Tag_Set.put("P1", new TagLengthValue("01", "80", "b"));
                }
            } else {
                if (IACDefault.equals("")) {
                    IACDefault = "FFFFFFFFFF";
                }
                if (TACDefault.equals("")) {
                    TACDefault = "0000000000";
                }
                if ((CommonHandle.getCompareBetweenTVRAndIACOrTAC(TVR, IACDefault) == 0)
                        || (CommonHandle.getCompareBetweenTVRAndIACOrTAC(TVR, TACDefault) == 0)) {
                    isDe = true;

                } else {
                    isOn = true;
                }
            }
            if (isOn) {
                actype = "40";
                Tag_Set.put("P1", new TagLengthValue("01", "40", "b"));
                // Tag_Set must already contain 8A, or get returns null and setValue throws.
                Tag_Set.get("8A").setValue("Y1");
            }
            // For example, actype 40 with off_lineauthen 1 becomes 50, yet P1 stays 40. getACType
            // names only 00, 40 and 80, so 50 and 90 are logged as an empty name.
            if (bool_offlineAuthen == 1) {
                if (actype.equals("40")) {
                    actype = "50";
                } else if (actype.equals("80")) {
                    actype = "90";
                }
            }
            // actype is still empty when this is reached, because isDe excludes isOn and 80, so
            // the offline step left it unchanged. It becomes 00 here, and P1 and 8A are set to
            // match.
            if (isDe) {
                actype = "00";
                Tag_Set.get("8A").setValue("Z1");
                Tag_Set.put("P1", new TagLengthValue("01", "00", "b"));
                UpdateOperateResult.updateTVR(Tag_Set, 1, 8);
            }
            BTCLogManager.logI("终端行为分析=[performTerminalBehaviourAnalysis,产生应用密文 类型为=]" + getACType(actype));
            String resp = CommonHandle.generateAC(pboc, Tag_Set, GlobalConstants.FIRST);
            // A reply not ending in 9000 records 7001 through ErrorCodeProjection, and the
            // response is still parsed into Tag_Set afterwards.
            if (!resp.endsWith("9000")) {
                ret = "7001";
                BTCLogManager.logI("终端行为分析=[performTerminalBehaviourAnalysis,"
                        + "第一次产生应用密文失败！] "
                );
                ErrorCodeProjection.getecp().setValue("7001", "终端行为分析=[performTerminalBehaviourAnalysis,"
                        + "第一次产生应用密文失败！] ");
            }
            // 将resp的所有tag的值放在TagSet中。
            CommonHandle.parseGenerateAC(Tag_Set, resp);
        }
        return ret;
    }


    /**
     * Names only 00 (0), 40 (64) and 80 (128); any other code gives an empty string, and text that
     * is not hex throws.
     */
    private String getACType(String type) {
        String ret = "";
        int AC = Integer.valueOf(type, 16);
        switch (AC) {
            case 0:
                ret = "AAC";
                break;

            case 64:
                ret = "TC";
                break;

            case 128:
                ret = "ARQC";
                break;

            default:
                break;
        }
        return ret;
    }

}
