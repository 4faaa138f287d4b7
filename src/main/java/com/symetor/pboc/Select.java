/*
 * Runs the application-selection stage against a card. It builds SELECT and READ RECORD command
 * strings, sends them through pboc.RunScript, and parses the hex replies as tag-length-value data.
 * selectByDF selects a directory and then either finds template 61 in the reply or reads the
 * directory's records; parseReadRecord pulls out each record's 61 entries, and parseDFList turns
 * them into candidates or into further directory selects. selectByAID selects by AID and can walk
 * the card's further matches with P2 02. Parsed tags land in the shared Tag_Set map, and each
 * accepted application's tag map is appended to candidateAppList, which getAidList and
 * getCandidateAppList expose.
 */
package com.symetor.pboc;

import Log.BTCLogManager;

import Utils.GlobalConstants;
import Utils.StringConvertor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 应用选择
 *
 */

public class Select {
    /**
     * Holds the map given to the constructor, shared with whoever passed it in. SelectCommand
     * writes into it, and selectByAID and parseDFList clear it, so any entries the caller put
     * there are lost at those points.
     */
    protected Map<String, TagLengthValue> Tag_Set = null;

    /**
     * Every command goes out through pboc.RunScript. Callers read the last four characters of its
     * reply as the status word.
     */
    protected PBOC pboc = null;

    /**
     * Holds one tag map per accepted application. This class only appends to it, so results from
     * earlier select calls on the same instance remain in it.
     */
    private ArrayList<Map<String, TagLengthValue>> candidateAppList = new ArrayList<Map<String, TagLengthValue>>();


    /**
     * Keeps the given map itself, so parsing results are visible to the caller through the same
     * object.
     */
    public Select(PBOC pboc, Map<String, TagLengthValue> TagSet) {
        this.pboc = pboc;
        this.Tag_Set = TagSet;
    }

    /**
     * @param conData 解析数据
     */
    public void SelectCommand(String conData) {
        // Walks conData as hex text, two characters per byte, and stores each tag's length and
        // value in Tag_Set under the tag name; a repeated tag overwrites the earlier entry.
        // Templates are stored whole and then entered, so their children are stored flat beside
        // them. Parsing stops at the first entry whose declared length runs past the end of the
        // text.
        int i = 0;
        int j;

        // The loop needs more than four characters left, so a trailing status word such as 9000 is
        // never read as a tag. A tag that ends exactly four characters before the end finishes the
        // walk.
        while (i < conData.length() - 4) {
            // A first byte whose low five bits are all set marks a two-byte tag. For example, 9F
            // gives 0x9F & 0x1F = 0x1F, so 9F38 is read as one tag, while 84 gives 0x04 and is a
            // one-byte tag.
            if ((Integer.valueOf(conData.substring(i, i + 2), 16)
                    & 0x1F) == 0x1F) {
                // A two-byte tag needs six characters for tag plus length byte; with fewer left,
                // the parse ends.
                if (i + 6 > conData.length()) {
                    break;
                }
                String tag = conData.substring(i, i + 4);
                String len = conData.substring(i + 4, i + 6);
                String value = "";
                // Bit 7 clear means the length byte itself is the byte count (short form). j is
                // that count doubled into hex characters, so length 0E gives 28 characters.
                if ((Integer.valueOf(len, 16) >> 7 & 0x01) == 0) {
                    j = Integer.valueOf(len, 16) * 2;
                    if (i + 6 + j > conData.length()) {
                        break;
                    }
                    value = conData.substring(i + 6, i + 6 + j);

                    // The template is stored whole, then the index moves only past tag and length
                    // so its children are parsed next.
                    if (tag.equals("BF0C")) {
                        Tag_Set.put(tag, new TagLengthValue(len, value, ""));
                        // 进入模板BF0C内部继续解析
                        i = i + 6;
                    } else {
                        Tag_Set.put(tag, new TagLengthValue(len, value, ""));
                        BTCLogManager.logI("AnasysSelectResult:tag=[" + tag + "],length=[" + len + "],value=[" + value + "]");
                        // A leaf advances past tag, length and value. With i = 0, tag 9F38 and
                        // length 03, the next entry starts at 0 + 6 + 6 = 12.
                        i = i + 6 + j;
                    }
                } else {
                    // In long form, the low seven bits give how many length bytes follow. Length
                    // 81 means one byte, so two characters are read; with 81 80 the value is 0x80
                    // = 128 bytes, or 256 characters.
                    int lengthBytes = (Integer.valueOf(len, 16) & 0x7F) * 2;
                    if (i + 6 + lengthBytes > conData.length()) {
                        break;
                    }
                    String length = conData.substring(i + 6, i + 6 + lengthBytes);
                    j = Integer.valueOf(length, 16) * 2;
                    // Doubling a length near Integer.MAX_VALUE wraps negative, which the j < 0
                    // test catches. The second test rejects values that would run past the end of
                    // the text.
                    if (j < 0 || j > conData.length() - i - 6 - lengthBytes) {
                        break;
                    }
                    value = conData.substring(i + 6 + lengthBytes, i + 6 + lengthBytes + j);

                    if (tag.equals("BF0C")) {
                        Tag_Set.put(tag, new TagLengthValue(length, value, ""));
                        // 进入模板BF0C内部继续解析
                        i = i + 6 + lengthBytes;
                    } else {
                        Tag_Set.put(tag,
                                new TagLengthValue(length, value, ""));
                        BTCLogManager.logI("AnasysSelectResult:tag=[" + tag + "],length=[" + length + "],value=[" + value + "]");
                        i = i + 6 + lengthBytes + j;
                    }
                }
            } else {
                // A one-byte tag sits at i, its length byte at i + 2, and its value from i + 4,
                // two characters earlier than in the two-byte case.
                String tag = conData.substring(i, i + 2);
                String len = conData.substring(i + 2, i + 4);
                String value = "";
                if ((Integer.valueOf(len, 16) >> 7 & 0x01) == 0) {
                    j = Integer.valueOf(len, 16) * 2;
                    if (i + 4 + j > conData.length()) {
                        break;
                    }
                    value = conData.substring(i + 4, i + 4 + j);

                    // 模板6F、A5、61：进入模板内部继续解析
                    if (tag.equals("6F")) {
                        Tag_Set.put(tag, new TagLengthValue(len, value, ""));
                        i = i + 4;
                    } else if (tag.equals("A5")) {
                        Tag_Set.put(tag, new TagLengthValue(len, value, ""));
                        i = i + 4;
                    } else if (tag.equals("61")) {
                        Tag_Set.put(tag, new TagLengthValue(len, value, ""));
                        i = i + 4;
                    } else {
                        Tag_Set.put(tag, new TagLengthValue(len, value, ""));
                        BTCLogManager.logI("AnasysSelectResult:tag=[" + tag + "],length=[" + len + "],value=[" + value + "]");
                        i = i + 4 + j;
                    }
                } else {
                    // This is the same long-form reading as the two-byte-tag case, with offsets
                    // two characters smaller. Here only 6F and A5 are entered, so a 61 with a
                    // long-form length falls to the last branch and is skipped whole, without its
                    // children being parsed.
                    int lengthBytes = (Integer.valueOf(len, 16) & 0x7F) * 2;
                    if (i + 4 + lengthBytes > conData.length()) {
                        break;
                    }
                    String length = conData.substring(i + 4, i + 4 + lengthBytes);
                    j = Integer.valueOf(length, 16) * 2;
                    if (j < 0 || j > conData.length() - i - 4 - lengthBytes) {
                        break;
                    }
                    value = conData.substring(i + 4 + lengthBytes, i + 4 + lengthBytes + j);

                    // 模板6F、A5：进入模板内部继续解析
                    if (tag.equals("6F")) {
                        Tag_Set.put(tag, new TagLengthValue(length, value, ""));
                        i = i + 4 + lengthBytes;
                    } else if (tag.equals("A5")) {
                        Tag_Set.put(tag, new TagLengthValue(length, value, ""));
                        i = i + 4 + lengthBytes;
                    } else {
                        Tag_Set.put(tag,
                                new TagLengthValue(length, value, ""));
                        BTCLogManager.logI("AnasysSelectResult:tag=[" + tag + "],length=[" + length + "],value=[" + value + "]");
                        i = i + 4 + lengthBytes + j;
                    }
                }
            }
        }
    }

    /**
     * 按AID选择应用
     *
     * @param AID 终端AID
     * @return 选择成功时返回候选应用列表，否则返回null
     * @throws Exception
     */
    public ArrayList<Map<String, TagLengthValue>> performSelect(String AID) throws Exception {
        // Returns the whole candidate list, including entries added by earlier calls, only when
        // selectByAID reports 0000. Every other result gives null.
        String ret = selectByAID(AID);


        if (ret.equals("0000")) {
            BTCLogManager.logI("select， selectByAID  ret=[" + ret + "]");

            return getCandidateAppList();
        } else {
            return null;
        }
    }

    /**
     * 命令级：Select(DF)
     *
     * @param DFNAME 目录DF名
     * @return "0000" Select成功
     * "0001" 改用AID列表选择方式
     * "0002" 卡片锁定，终止交易
     * "0003" 读记录失败
     * "0004" 卡片加载
     * @throws Exception
     */
    public String selectByDF(String DFNAME) throws Exception {
        String resp = null;
        // The name's characters become bytes in the platform default charset, and
        // StringConvertor.ByteArraytoString turns those into the text used as the SELECT data.
        byte[] btDFname = DFNAME.getBytes();
        String slDFname = StringConvertor.ByteArraytoString(btDFname, btDFname.length);
        resp = selectRequest(slDFname, "00");
        BTCLogManager.logI("select， resp=[" + resp + "]");

        if (resp == null) {//无响应
            return "0001";
        } else if (resp.endsWith("9000") || resp.endsWith("6A81")) {//9000完成，6A81卡片锁定
            //SW 6A81表示卡片被锁；
            if (resp.endsWith("6A81")) {
                BTCLogManager.logI("select，响应码为6A81 终端终止交易");
                return "0002";
            }

            //6A82，转向加载卡片流程
            if (resp.endsWith("6A82")) {
                BTCLogManager.logI("select,响应码为6A82，进入卡片加载");
                return "0004";
            }

            //解析select返回结果
            Tag_Set.remove("61");
            SelectCommand(resp);
            //检查FCI中回应的内容是否包含模板”61”。
            if (Tag_Set.containsKey("61")) {
                // A 61 left over from an earlier parse is removed before SelectCommand, so only
                // this response's 61 leads to 0000.
                return "0000";
            } else {//无模板61，进入读记录步骤
                // With no 61 in the FCI, tag 88 supplies the SFI of the directory's record file.
                // If getTagValue gives null or an empty string, the method returns 0003 without
                // reading anything.
                String SFI = CommonHandle.getTagValue("88", Tag_Set);

                if (SFI == null || SFI.equals("")) {
                    return "0003";
                } else {
                    // The tag 88 text is parsed as a hexadecimal integer.
                    int sfi = Integer.valueOf(SFI, 16);
                    // READ RECORD P2 puts the SFI in the top five bits and binary 100 in the low
                    // three, meaning P1 is a record number. For example, SFI 01 gives (1 << 3) | 4
                    // = 0x0C.
                    sfi = (sfi << 3) | 4;
                    //记录号
                    int cord = 1;
                    while (true) {
                        // The %02x format writes lowercase hex, so record 1 of SFI 01 gives
                        // 00B2010c00. Records 1, 2, 3 and onward are read until a reply ends in
                        // something other than 9000.
                        String apdu = "00B2" + String.format("%1$02x", cord) + String.format("%1$02x", sfi) + "00";
                        BTCLogManager.logI("select，" + " readrecord Apdu=[" + apdu + "]");
                        String tagValue = readrecord(apdu);
                        //读命令无响应或返回9000、6A83以外的状态码，结束读记录
                        if (tagValue == null || (!tagValue.endsWith("9000") && !tagValue.endsWith("6A83"))) {
                            break;
                        } else if (tagValue.endsWith("6A83")) {
                            BTCLogManager.logI("select， readrecord 读数据没有其它返回记录，并且已经是支付系统目录");

                            //若获取不到AID，返回0001由终端改用AID列表选择方式进行选择。
                            ArrayList<Map<String, TagLengthValue>> candidateAppList = getCandidateAppList();
                            if (candidateAppList.isEmpty()) {
                                BTCLogManager.logI("select， 目录选择方法结束，候选应用列表为空，改用AID列表方法选择应用");
                                return "0001";
                            } else {//候选应用列表不为空，返回0000
                                return "0000";
                            }
                        }
                        // Each 9000 record is split into its 61 entries, which parseDFList turns
                        // into candidates or follows into sub-directories before the next record
                        // number is read.
                        ArrayList<String> dflist = new ArrayList<String>();
                        dflist = parseReadRecord(tagValue);
                        parseDFList(dflist);
                        cord++;
                    }
                    // This is reached only when a record read returned null or a status word other
                    // than 9000 or 6A83.
                    BTCLogManager.logI("select， readrecord fail 读数据命令返回响应为空");
                    return "0003";
                }
            }
        } else {// 9000、6A81以外的返回码改用AID列表选择方式
            BTCLogManager.logI("select， 响应码为不是9000或者6A81，终端改用AID列表选择方式");
            return "0001";
        }
    }

    /**
     * Select by AID
     *
     * @param AID
     * @return "0000":success;。
     * "0002":失败，请根据失败原因进行处理。
     * @throws Exception
     */
    public String selectByAID(String AID) throws Exception {
        // Returns 0002 on no response, 6A81, 6A82 or 6283. On 9000 it stores the FCI as a
        // candidate and returns 0000. Any other status word also returns 0002, with no candidate
        // added.
        String req = null;
        String resp = null;
        String ret = "0000";
        BTCLogManager.logI("select，  AID Term [" + AID + "]");
        req = selectRequest(AID, "00");
        resp = req;
        BTCLogManager.logI("select，" + " resp=[" + resp + "]");
        if (resp == null) {
            //0002 选择其它应用
            ret = "0002";
            BTCLogManager.logI("select， fail 卡片被锁定或者Select命令不支持");
            return ret;
        } else {
            if (resp.endsWith("6A81")) {
                //0002 选择其它应用
                BTCLogManager.logI("select， fail 卡片被锁定或者Select命令不支持");
                ret = "0002";
                return ret;
            } else if (resp.endsWith("6A82") || resp.endsWith("6283")) {
                BTCLogManager.logI("select，" + "  应用没有找到或者应用被锁定，继续用终端的另一个AID请求");
                ret = "0002";
                return ret;
            } else if (resp.endsWith("9000")) {
                String aidCard = null;
                // Clearing first means the copy below holds only this response's tags, but it also
                // drops every other entry the shared map held.
                Tag_Set.clear();
                Map<String, TagLengthValue> aidFCI = new HashMap<String, TagLengthValue>();
                //解析select返回结果 aidFCI
                SelectCommand(resp);
                // The copy keeps this candidate intact when Tag_Set is cleared and refilled for
                // the next application.
                aidFCI.putAll(Tag_Set);

                candidateAppList.add(aidFCI);

                BTCLogManager.logI("select，" + "  aidFCI = " + " [" + aidFCI.keySet() + "]");
                // Tag 84 is read from the copied FCI. The length comparison below needs it to be
                // present.
                aidCard = CommonHandle.getTagValue("84", aidFCI);
                BTCLogManager.logI("select，" + "  AID Card [" + aidCard + "]");
                // Only when tag 84 is longer than the terminal AID (a partial match) does the
                // loop issue SELECT with P2 02, which asks the card for its next matching
                // application.
                if (aidCard.length() > AID.length()) {
                    while (true) {
                        // P2 02 repeats the same AID and asks for the next application. Each 9000
                        // reply is parsed and copied into the list the same way as the first.
                        String nextAvailableAID = selectRequest(AID, "02");
                        resp = nextAvailableAID;
                        BTCLogManager.logI("select，" + " resp=[" + resp + "]");
                        //response = "9000", select through a LOOP to collect all the applications on card
                        if (nextAvailableAID != null && nextAvailableAID.endsWith("9000")) {
                            Tag_Set.clear();
                            Map<String, TagLengthValue> newAidFCI = new HashMap<String, TagLengthValue>();

                            //解析select返回结果 aidFCI
                            SelectCommand(resp);
                            newAidFCI.putAll(Tag_Set);
                            candidateAppList.add(newAidFCI);

                        }
                        //no more applications left on card, app search is finished
                        else {
                            break;
                        }
                    }
                    BTCLogManager.logI("select，" + "  应用没有找到或者应用被锁定，继续用终端的另一个AID请求");
                    // ret is still 0000 here, however many further applications were found,
                    // including none.
                    return ret;
                } else {
                    return ret;
                }
            }
        }
        ret = "0002";
        return ret;
    }

    /**
     * @return list
     */
    public List<String> getAidList() {
        // Collects tag 4F from each candidate in list order. Candidates whose map gives no 4F
        // value are left out, so the result can be shorter than candidateAppList.
        Iterator<Map<String, TagLengthValue>> it = candidateAppList.iterator();
        List<String> list = new ArrayList<String>();
        Map<String, TagLengthValue> next;
        while (it.hasNext()) {
            next = it.next();
            String tagValue = CommonHandle.getTagValue("4F", next);
            if (tagValue != null) {
                list.add(CommonHandle.getTagValue("4F", next));
                BTCLogManager.logI("AID 列表为： " + CommonHandle.getTagValue("4F", next));
            }
        }
        return list;
    }

    /**
     * 命令级 Select
     *
     * @param AIDorDF
     * @param type    00: select an exactly match , 02select next available application
     * @return
     * @throws Exception
     */
    private String selectRequest(String AIDorDF, String type)
            throws Exception {
        // Lc is the data length in bytes, half the hex-character count, written as two lowercase
        // hex digits. A 14-character AID gives 07, so the command is 00A40400, then 07, the AID
        // and a trailing Le of 00. With type 02 the fourth byte becomes 02.
        String req = "00A404" + type + String.format("%1$02x", AIDorDF.length() / 2) + AIDorDF + "00";
        BTCLogManager.logI("select，" + " req=[" + req + "]");
        return pboc.RunScript(req);
    }

    /**
     * 响应报文分解
     * 将读记录返回的数据进行解析，
     * 模板61的value保存在arraylist中
     * 返回arraylist
     *
     * @param parseString
     * @return list
     */
    public ArrayList<String> parseReadRecord(String parseString) {
        // Uses the same tag-length walk as SelectCommand but stores nothing. It only logs leaves
        // and collects the raw value of every 61 it meets. Templates 70, 61 and 73 are entered, so
        // entries nested in these are reached, and a 61 nested inside a 61 would be collected as
        // well.
        ArrayList<String> list = new ArrayList<String>();
        int originalIndex = 0;
        int valueByteLen = 0;
        // The walk stops with four or fewer characters left, so the trailing status word is not
        // parsed.
        while (originalIndex < (parseString.length() - 4)) {
            // 首字节低5位为0x1f：两字节tag
            if ((Integer.valueOf(parseString.substring(originalIndex,
                    originalIndex + 2), 16) & 0x1f) == 0x1f) {
                // 2Byte tag
                String tempTag = parseString.substring(originalIndex,
                        originalIndex + 4);
                // 1Byte length
                if (originalIndex + 6 > parseString.length()) {
                    break;
                }
                String tempTagLength = parseString.substring(originalIndex + 4,
                        originalIndex + 6);
                // Two-byte tags are never entered here; their values are only logged and skipped.
                if (((Integer.valueOf(tempTagLength, 16) >> 7) & 0x01) == 0) {
                    valueByteLen = Integer.valueOf(parseString.substring(
                            originalIndex + 4, originalIndex + 6), 16) * 2;
                    if (originalIndex + 6 + valueByteLen > parseString.length()) {
                        break;
                    }
                    String value = parseString.substring(originalIndex + 6,
                            originalIndex + 6 + valueByteLen);
                    BTCLogManager.logI("parse readcord tag=[" + tempTag + "]     length=" + "["
                            + tempTagLength + "]       value=[" + value + "]");
                    originalIndex = originalIndex + valueByteLen + 6;
                } else {
                    int lengthValueByte = (Integer.valueOf(tempTagLength, 16) & 0x7F) * 2;
                    if (originalIndex + 6 + lengthValueByte > parseString.length()) {
                        break;
                    }
                    String len = parseString.substring(originalIndex + 6,
                            originalIndex + 6 + lengthValueByte);
                    valueByteLen = Integer.valueOf(len, 16) * 2;
                    if (valueByteLen < 0 || valueByteLen > parseString.length()
                            - originalIndex - 6 - lengthValueByte) {
                        break;
                    }
                    String value = parseString.substring(originalIndex + 6
                            + lengthValueByte, originalIndex + 6
                            + lengthValueByte + valueByteLen);
                    BTCLogManager.logI("parse readcord tag=[" + tempTag + "]     length=" + "["
                            + len + "]       value=[" + value + "]");
                    originalIndex = originalIndex + 6 + lengthValueByte
                            + valueByteLen;
                }
            }
            // 单字节tag
            else {
                // 1Byte tag
                String tempTag = parseString.substring(originalIndex,
                        originalIndex + 2);
                String tempTagLength = parseString.substring(originalIndex + 2,
                        originalIndex + 4);
                if (((Integer.valueOf(tempTagLength, 16) >> 7) & 0x01) == 0) {
                    valueByteLen = Integer.valueOf(parseString.substring(
                            originalIndex + 2, originalIndex + 4), 16) * 2;
                    if (originalIndex + 4 + valueByteLen > parseString.length()) {
                        break;
                    }
                    String value = parseString.substring(originalIndex + 4,
                            originalIndex + 4 + valueByteLen);
                    // 模板70、61、73：进入模板内部继续解析，61的value保存到list
                    if (tempTag.equals("70")) {
                        originalIndex = originalIndex + 4;
                    } else if (tempTag.equals("61")) {
                        // The 61 value is saved whole before it is entered, so each list item is
                        // one complete directory entry for parseDF.
                        list.add(value);
                        originalIndex = originalIndex + 4;
                    } else if (tempTag.equals("73")) {
                        originalIndex = originalIndex + 4;
                    } else {
                        BTCLogManager.logI("parse readcord tag=[" + tempTag + "]     length=" + "["
                                + tempTagLength + "]       value=[" + value + "]");
                        originalIndex = originalIndex + valueByteLen + 4;
                    }
                } else {
                    int lengthValueByte = (Integer.valueOf(tempTagLength, 16) & 0x7F) * 2;
                    if (originalIndex + 4 + lengthValueByte > parseString.length()) {
                        break;
                    }
                    String len = parseString.substring(originalIndex + 4,
                            originalIndex + 4 + lengthValueByte);
                    valueByteLen = Integer.valueOf(len, 16) * 2;
                    if (valueByteLen < 0 || valueByteLen > parseString.length()
                            - originalIndex - 4 - lengthValueByte) {
                        break;
                    }
                    String value = parseString.substring(originalIndex + 4
                            + lengthValueByte, originalIndex + 4
                            + lengthValueByte + valueByteLen);
                    // 模板70、61、73：进入模板内部继续解析，61的value保存到list
                    if (tempTag.equals("70")) {
                        // Long-form lengths are entered here too, so a 61 with an 81-prefixed
                        // length is collected just like a short one.
                        originalIndex = originalIndex + 4 + lengthValueByte;
                    } else if (tempTag.equals("61")) {
                        list.add(value);
                        originalIndex = originalIndex + 4 + lengthValueByte;
                    } else if (tempTag.equals("73")) {
                        originalIndex = originalIndex + 4 + lengthValueByte;
                    } else {
                        BTCLogManager.logI("parse readcord tag=[" + tempTag + "]     length=" + "["
                                + len + "]       value=[" + value + "]");
                        originalIndex = originalIndex + 4 + lengthValueByte
                                + valueByteLen;
                    }
                }
            }
        }
        return list;
    }

    /**
     * 解析DF列表：
     * 含AID(4F)的，AID匹配终端AID时加入候选应用列表，然后处理下一项；
     * 否则按DF名(9D)发送select(DF)，读取该目录的记录并递归解析。
     *
     * @param dflist directory name list
     * @throws Exception
     */
    public void parseDFList(ArrayList<String> dflist) throws Exception {
        // getAID marks an entry carrying 4F. The else branch resets it and goes on to the next
        // entry, so every application entry in dflist is checked against the terminal AID.
        boolean getAID = false;
        int subscript = 0;
        while (subscript < dflist.size()) {
            // parseDF flattens the entry. An entry with 4F is treated as an application; anything
            // else is treated as a directory and must carry 9D for the select below.
            Map<String, TagLengthValue> dfMap = parseDF(dflist.get(subscript));
            if (dfMap != null && dfMap.containsKey("4F")) {
                String aid = CommonHandle.getTagValue("4F", dfMap);
                // Matching uses contains, so a card AID that extends the configured one is
                // accepted too. Entries that do not match are dropped with no log.
                if (aid.contains(GlobalConstants.AID)) {
                    candidateAppList.add(dfMap);
                }
                getAID = true;
            }
            if (!getAID) {
                String df = CommonHandle.getTagValue("9D", dfMap);
                // Selects the sub-directory by its 9D name with an exact match, then parses the
                // reply into the freshly cleared Tag_Set.
                String resp = selectRequest(df, "00");

                BTCLogManager.logI("select，" + " resp=[" + resp + "]");
                // analysis the response massage
                Tag_Set.clear();
                SelectCommand(resp);
                int sfi;
                // Tag 88 of the sub-directory FCI gives its SFI, parsed as hexadecimal. P2 uses the
                // same layout as in selectByDF.
                sfi = Integer.valueOf(CommonHandle.getTagValue("88", Tag_Set), 16);
                sfi = (sfi << 3) | 4;
                int cord = 1;
                while (true) {
                    String apdu = "00B2" + String.format("%1$02x", cord) + String.format("%1$02x", sfi) + "00";
                    BTCLogManager.logI("select，" + " readrecord Apdu=[" + apdu + "]");
                    String dfdata = readrecord(apdu);
                    BTCLogManager.logI("select，" + " readrecord Resp=[" + dfdata + "]");
                    // No response or any status word other than 9000 stops this record loop.
                    if (dfdata == null || !dfdata.endsWith("9000"))
                        break;
                    // Each 9000 record goes straight back into parseDFList, so nested directories
                    // are handled by recursion as deep as the card nests them.
                    parseDFList(parseReadRecord(dfdata));
                    cord++;
                }
                // The index moves on only after every record of the sub-directory has been read.
                subscript++;
            } else {
                getAID = false;
                subscript++;
            }
        }
    }

    /**
     * 将 values（value）与 tags（key为tag名称）成对保存在Map 中
     *
     * @param dfList
     * @return
     */
    public Map<String, TagLengthValue> parseDF(String dfList) {
        // Flattens one directory entry into a new map keyed by tag, with a repeated tag keeping
        // its last value. Template 73 is entered rather than stored, so its children appear at the
        // top level. The result is never null; an entry with nothing parseable gives an empty map.
        Map<String, TagLengthValue> dfMap = new HashMap<String, TagLengthValue>();
        int originalIndex = 0;
        int valueByteLen = 0;
        while (originalIndex < (dfList.length() - 4)) {
            // 首字节低5位为0x1f：两字节tag
            if ((Integer.valueOf(
                    dfList.substring(originalIndex, originalIndex + 2), 16) & 0x1f) == 0x1f) {
                // 2Byte tag
                String tag = dfList.substring(originalIndex, originalIndex + 4);
                // 1Byte length
                if (originalIndex + 6 > dfList.length()) {
                    break;
                }
                String length = dfList.substring(originalIndex + 4,
                        originalIndex + 6);
                if (((Integer.valueOf(length, 16) >> 7) & 0x01) == 0) {
                    valueByteLen = Integer.valueOf(dfList.substring(
                            originalIndex + 4, originalIndex + 6), 16) * 2;
                    if (originalIndex + 6 + valueByteLen > dfList.length()) {
                        break;
                    }
                    String valueOfI = dfList.substring(originalIndex + 6,
                            originalIndex + 6 + valueByteLen);
                    dfMap.put(tag, new TagLengthValue(length, valueOfI, ""));
                    BTCLogManager.logI("parse DF tag=[" + tag + "]     length=[" + length + "]       value=[" + valueOfI + "]");
                    originalIndex = originalIndex + valueByteLen + 6;
                } else {
                    int lengths = (Integer.valueOf(length, 16) & 0x7F) * 2;
                    if (originalIndex + 6 + lengths > dfList.length()) {
                        break;
                    }
                    String len = dfList.substring(originalIndex + 6,
                            originalIndex + 6 + lengths);
                    valueByteLen = Integer.valueOf(len, 16) * 2;
                    if (valueByteLen < 0 || valueByteLen > dfList.length()
                            - originalIndex - 6 - lengths) {
                        break;
                    }
                    String valueOfI = dfList.substring(originalIndex + 6
                            + lengths, originalIndex + 6 + lengths
                            + valueByteLen);
                    // Long-form entries store the decoded length field rather than the 8x byte, so
                    // 81 80 is stored with length 80.
                    dfMap.put(tag, new TagLengthValue(len, valueOfI, ""));
                    BTCLogManager.logI("parse DF tag=[" + tag + "]     length=[" + len + "]       value=[" + valueOfI + "]");
                    originalIndex = originalIndex + 6 + lengths + valueByteLen;
                }
            }
            // 单字节tag
            else {
                // 1Byte tag
                String tag = dfList.substring(originalIndex, originalIndex + 2);
                String length = dfList.substring(originalIndex + 2,
                        originalIndex + 4);
                if (((Integer.valueOf(length, 16) >> 7) & 0x01) == 0) {
                    valueByteLen = Integer.valueOf(dfList.substring(
                            originalIndex + 2, originalIndex + 4), 16) * 2;
                    if (originalIndex + 4 + valueByteLen > dfList.length()) {
                        break;
                    }
                    String valueOfI = dfList.substring(originalIndex + 4,
                            originalIndex + 4 + valueByteLen);
                    // Only 73 is entered here; a 61 or any other constructed tag inside the entry
                    // is stored whole.
                    if (tag.equals("73")) {
                        // 进入模板73内部继续解析
                        originalIndex = originalIndex + 4;
                    } else {
                        dfMap.put(tag, new TagLengthValue(length, valueOfI, ""));
                        BTCLogManager.logI("parse DF tag=[" + tag + "]     length=[" + length + "]       value=[" + valueOfI + "]");
                        originalIndex = originalIndex + valueByteLen + 4;
                    }
                } else {
                    int lengths = (Integer.valueOf(length, 16) & 0x7F) * 2;
                    if (originalIndex + 4 + lengths > dfList.length()) {
                        break;
                    }
                    // The end index originalIndex + 6 + lengths - 2 equals originalIndex + 4 +
                    // lengths, the end of the length field.
                    String len = dfList.substring(originalIndex + 4,
                            originalIndex + 6 + lengths - 2);
                    valueByteLen = Integer.valueOf(len, 16) * 2;
                    if (valueByteLen < 0 || valueByteLen > dfList.length()
                            - originalIndex - 4 - lengths) {
                        break;
                    }
                    String valueOfI = dfList.substring(originalIndex + 4
                            + lengths, originalIndex + 4 + lengths
                            + valueByteLen);
                    if (tag.equals("73")) {
                        // 进入模板73内部继续解析
                        originalIndex = originalIndex + 4 + lengths;
                    } else {
                        dfMap.put(tag, new TagLengthValue(len, valueOfI, ""));
                        BTCLogManager.logI("parse DF tag=[" + tag + "]     length=[" + len + "]       value=[" + valueOfI + "]");
                        originalIndex = originalIndex + 4 + lengths + valueByteLen;
                    }
                }
            }
        }
        return dfMap;
    }

    /**
     * 命令级Read Record
     *
     * @param apdu
     * @return
     */
    public String readrecord(String apdu) {
        try {
            // Any exception from RunScript becomes null, which both record loops treat as the end
            // of reading.
            String ret = pboc.RunScript(apdu);
            if (ret != null) {
                BTCLogManager.logI("readrecord," + "apdu=" + apdu + ",ret=" + ret);
            }
            return ret;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the live list rather than a copy, so callers that change it change this object's
     * candidates.
     */
    public ArrayList<Map<String, TagLengthValue>> getCandidateAppList() {
        return candidateAppList;
    }

    /**
     * Returns the same map the constructor received.
     */
    public Map<String, TagLengthValue> getTag_Set() {
        return Tag_Set;
    }
}
