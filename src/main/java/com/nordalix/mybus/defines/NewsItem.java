/*
 * Holds one news entry or advertisement and converts it to and from a compact byte record.
 * serialize writes a fixed sequence of ints, booleans and length-prefixed strings, and deserialize
 * reads the same sequence back through the setters, so the two methods must keep the field order
 * identical. Text goes through writeText, which shortens any string whose encoded form would not
 * fit one writeUTF record. After reading, deserialize rebuilds thirdPartyUrlList by parsing
 * thirdPartyUrl as JSON. Clone gives a field-by-field copy of the whole object.
 */
package com.nordalix.mybus.defines;

import android.graphics.Bitmap;
import android.view.View;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 新闻和广告对象
 */
public class NewsItem implements IGuangGaoItem, ISendContent, Cloneable {
    /**
     * Written as the first four-byte int of the record and read back first by deserialize.
     */
    private int id;
    /**
     * String fields start as "" because writeUTF throws on null. Only setRouteNames turns null
     * into ""; serialize() writes a null in any other string field as "".
     */
    private String type = "";
    private String title = "";
    private String content = "";
    private String imgurl = "";
    private String clickurl = "";
    private String imgtype = "0"; // ImageType.value，0：不显示图片，1：小图片，2：中图片，3：大图片，4：平铺小图片，5：平铺中图片，6：平铺大图片，7：左图右文，8：批处理



    private String thirdPartName = "";

    private String loginflag = "0"; // 是否需要登录，0：不需要，1：需要
    /**
     * Not written by serialize, so an item made by deserialize always holds the empty default
     * here.
     */
    private String exclude_citys = "";
    /**
     * Starts from a shared constant; deserialize overwrites it only when the record reaches this
     * field.
     */
    private int quanguo_flag = CommonFunctions.QuanGuo_Flag; // 全国广告标志，1：全国，其它：非全国
    private String starttime = ""; // 开始时间
    private String validtime = ""; // 到期时间
    private int flag = 1; // 本地广告标志
    private String shortTitle = "";
    private int fullScreen = 0; // 是否是全屏广告，0：不是全屏广告，1：全屏广告

    private String routeNames = ""; // 路线列表
    /**
     * Held only in memory: serialize skips it, and Clone shares the same Bitmap object with the
     * copy.
     */
    private Bitmap bm = null;

    private String canCloseFlag = "0"; // 是否可以关闭，0：不可以关闭（一直显示），1：可以关闭
    private String thirdPartyUrl = ""; // 广告的第三方统计地址
    private boolean bCanShare = true;
    /**
     * Neither read flag is serialized, so both come back false after deserialize.
     */
    private boolean bSaveHasReaded = false; // 是否保存已读取状态
    private boolean bHasReaded = false; // 是否已经看过一次了
    /**
     * Not serialized; deserialize rebuilds it from thirdPartyUrl, and it stays null when that text
     * is blank.
     */
    private List<Map> thirdPartyUrlList; // 第三方统计链接

    private String displayview = ""; // 显示的视图转移动画
    private String undisplayview = ""; // 关闭的视图转移动画

    private String brandImage = ""; // 品牌图片
    private String circleImage = ""; // 圆形图片

    private String trigger = ""; // 触发逻辑 [{"triggerType":"曝光类型,参考ShowAdType，多个用逗号分隔","triggerTime":"触发时长","triggerView":"触发位置:顶部进入 首页底部 底部右侧 其它","triggerQuantity":"触发次数"}]
    private String newsType = ""; // 新闻类型，normal：普通新闻，ad：广告新闻
    private String newsStyle = ""; // 新闻格式，图片：IMAGE_CONTENT，文本：TEXT_CONTENT，纯图：ONLY_IMAGE

    private String androidPKG = ""; // Android包名
    private String androidCallUrl = ""; // Android App呼起连接
    private String iosScheme = ""; // iOS包名
    private String iosCallUrl = ""; // iOS App呼起连接
    /**
     * Starts at -1, which a deserialized item keeps only if the record ends before this field.
     */
    private int ecpm = -1; // 报价

    /**
     * adObject, readAdStatus, readedECPM, managerObject, view, pathLabel and biddingLossReason
     * live only in memory: serialize writes none of them, so deserialize leaves them at their
     * defaults.
     */
    private Object adObject = null;
    private int readAdStatus = 0;
    private int readedECPM = 0; // 最终展现价格

    private int statistic; // 是否申明禁止统计，0：正常统计，1：禁止统计

    private String routeNamesUndisplay = ""; // 路线列表，在这里的路线不显示
    private int isAd; // 是否是广告，2：广告，其它：新闻展讯
    public Object managerObject; // 广告管理单元
    public View view; // 渲染的视图

    /**
     * Starts as null, unlike the serialized strings; it is never passed to writeUTF, so no empty
     * default is needed.
     */
    private String pathLabel; // 推送标签

    private int biddingLossReason = 0;

    public int getReadedECPM() {
        return readedECPM;
    }

    public void setReadedECPM(int readedECPM) {
        // Clamps negative prices to zero, e.g. -5 is stored as 0, so getReadedECPM never returns a
        // negative value.
        this.readedECPM = readedECPM < 0 ? 0 : readedECPM;
    }

    public int getBiddingLossReason() {
        return biddingLossReason;
    }

    public void setBiddingLossReason(int biddingLossReason) {
        this.biddingLossReason = biddingLossReason;
    }

    public int getReadAdStatus() {
        return readAdStatus;
    }

    public void setReadAdStatus(int readAdStatus) {
        this.readAdStatus = readAdStatus;
    }

    public Object getAdObject() {
        return adObject;
    }

    public void setAdObject(Object adObject) {
        this.adObject = adObject;
    }

    public int getEcpm() {
        return ecpm;
    }

    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    public String getAndroidPKG() {
        return androidPKG;
    }

    public void setAndroidPKG(String androidPKG) {
        this.androidPKG = androidPKG;
    }

    public String getAndroidCallUrl() {
        return androidCallUrl;
    }

    public void setAndroidCallUrl(String androidCallUrl) {
        this.androidCallUrl = androidCallUrl;
    }

    public String getIosScheme() {
        return iosScheme;
    }

    public void setIosScheme(String iosScheme) {
        this.iosScheme = iosScheme;
    }

    public String getIosCallUrl() {
        return iosCallUrl;
    }

    public void setIosCallUrl(String iosCallUrl) {
        this.iosCallUrl = iosCallUrl;
    }

    public String getTrigger() {
        return trigger;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public String getBrandImage() {
        return brandImage;
    }

    public void setBrandImage(String brandImage) {
        this.brandImage = brandImage;
    }

    public String getDisplayview() {
        return displayview;
    }

    public void setDisplayview(String displayview) {
        this.displayview = displayview;
    }

    public String getUndisplayview() {
        return undisplayview;
    }

    public void setUndisplayview(String undisplayview) {
        this.undisplayview = undisplayview;
    }

    public boolean isbHasReaded() {
        return bHasReaded;
    }

    public void setbHasReaded(boolean bHasReaded) {
        this.bHasReaded = bHasReaded;
    }

    @Override
    public boolean isbSaveHasReaded() {
        return bSaveHasReaded;
    }

    public void setbSaveHasReaded(boolean bSaveHasReaded) {
        this.bSaveHasReaded = bSaveHasReaded;
    }

    @Override
    public boolean isbCanShare() {
        return bCanShare;
    }

    public void setbCanShare(boolean bCanShare) {
        this.bCanShare = bCanShare;
    }

    public List<Map> getThirdPartyUrlList() {
        return thirdPartyUrlList;
    }

    public void setThirdPartyUrlList(List<Map> thirdPartyUrlList) {
        this.thirdPartyUrlList = thirdPartyUrlList;
    }

    public String getCanCloseFlag() {
        return canCloseFlag;
    }

    public void setCanCloseFlag(String canCloseFlag) {
        this.canCloseFlag = canCloseFlag;
    }

    public String getThirdPartyUrl() {
        return thirdPartyUrl;
    }

    public void setThirdPartyUrl(String thirdPartyUrl) {
        this.thirdPartyUrl = thirdPartyUrl;
    }

    @Override
    public String getRouteNames() {
        return routeNames;
    }

    public void setRouteNames(String routeNames) {
        this.routeNames = routeNames == null ? "" : routeNames;
    }

    @Override
    public Bitmap getBm() {
        return bm;
    }

    public void setBm(Bitmap bm) {
        this.bm = bm;
    }

    @Override
    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getValidtime() {
        return validtime;
    }

    public void setValidtime(String validtime) {
        this.validtime = validtime;
    }

    @Override
    public int getQuanguo_flag() {
        return quanguo_flag;
    }

    public void setQuanguo_flag(int quanguo_flag) {
        this.quanguo_flag = quanguo_flag;
    }

    public String getExclude_citys() {
        return exclude_citys;
    }

    public void setExclude_citys(String exclude_citys) {
        this.exclude_citys = exclude_citys;
    }

    @Override
    public String getClickurl() {
        return clickurl;
    }

    public void setClickurl(String clickurl) {
        this.clickurl = clickurl;
    }

    @Override
    public String getImgtype() {
        return imgtype;
    }

    public void setImgtype(String imgtype) {
        this.imgtype = imgtype;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getThirdPartName() {
        return thirdPartName;
    }

    public void setThirdPartName(String thirdPartName) {
        this.thirdPartName = thirdPartName;
    }

    @Override
    public String getLoginflag() {
        return loginflag;
    }

    public void setLoginflag(String loginflag) {
        this.loginflag = loginflag;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public int getFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(int fullScreen) {
        this.fullScreen = fullScreen;
    }

    public String getCircleImage() {
        return circleImage;
    }

    public void setCircleImage(String circleImage) {
        this.circleImage = circleImage;
    }

    @Override
    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    @Override
    public String getNewsStyle() {
        return newsStyle;
    }

    public void setNewsStyle(String newsStyle) {
        this.newsStyle = newsStyle;
    }

    public int getStatistic() {
        return statistic;
    }

    public void setStatistic(int statistic) {
        this.statistic = statistic;
    }

    public String getRouteNamesUndisplay() {
        return routeNamesUndisplay;
    }

    public void setRouteNamesUndisplay(String routeNamesUndisplay) {
        this.routeNamesUndisplay = routeNamesUndisplay;
    }

    public int getIsAd() {
        return isAd;
    }

    public void setIsAd(int isAd) {
        this.isAd = isAd;
    }

    public String getPathLabel() {
        return pathLabel;
    }

    public void setPathLabel(String pathLabel) {
        this.pathLabel = pathLabel;
    }

    public Object getManagerObject() {
        return managerObject;
    }

    public void setManagerObject(Object managerObject) {
        this.managerObject = managerObject;
    }

    /**
     * 克隆
     *
     * @return
     */
    public NewsItem Clone() {
        // Returns a shallow copy from Object.clone: primitives and string references are copied,
        // while bm, adObject, thirdPartyUrlList, managerObject and view point to the same objects
        // in both items. Object.clone does not throw CloneNotSupportedException for a Cloneable
        // class, so null comes back only on some other failure.
        NewsItem ni = null;
        try {
            ni = (NewsItem) clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ni;
    }

    /**
     * Writes s with writeUTF after cutting it to the longest prefix whose modified UTF-8 size is
     * at most 65535 bytes; null becomes an empty string. Size per char follows modified UTF-8: 1
     * byte for U+0001 to U+007F, 2 for U+0000 and up to U+07FF, 3 otherwise, with each surrogate
     * counted on its own.
     */
    private static void writeText(DataOutputStream dos, String s) throws IOException {
        String text = s == null ? "" : s;
        int bytes = 0;
        int end = 0;
        while (end < text.length()) {
            char c = text.charAt(end);
            // Example: 30000 CJK characters count 3 bytes each; after 21845 of them bytes is
            // 65535, the next would make 65538, so the loop stops with end = 21845.
            int n = (c >= 0x0001 && c <= 0x007F) ? 1 : (c <= 0x07FF ? 2 : 3);
            if (bytes + n > 65535) {
                break;
            }
            bytes += n;
            end++;
        }
        // When the cut falls right after a high surrogate, its low surrogate was left out, so the
        // high one is dropped too rather than writing half a pair; end > 0 keeps charAt(end - 1)
        // in range, and end < length limits this to cut text.
        if (end > 0 && end < text.length() && Character.isHighSurrogate(text.charAt(end - 1))) {
            end--;
        }
        dos.writeUTF(text.substring(0, end));
    }

    @Override
    public byte[] serialize() {
        // Field order here is the record format and must match deserialize read for read, so a new
        // field has to be appended at the end in both methods. Strings go through writeText, ints
        // as four big-endian bytes, bCanShare as one byte.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeInt(id);
            writeText(dos, type);
            writeText(dos, title);
            // writeUTF throws when the modified UTF-8 form of the text exceeds 65535 bytes, so
            // writeText cuts longer text to fit and the fields after it are still written.
            writeText(dos, content);
            writeText(dos, imgurl);
            writeText(dos, clickurl);
            writeText(dos, imgtype);

            writeText(dos, thirdPartName);

            writeText(dos, loginflag);
            dos.writeInt(quanguo_flag);
            writeText(dos, starttime);
            writeText(dos, validtime);
            dos.writeInt(flag);
            writeText(dos, shortTitle);

            dos.writeInt(fullScreen);

            writeText(dos, routeNames);

            writeText(dos, canCloseFlag);
            writeText(dos, thirdPartyUrl);
            dos.writeBoolean(bCanShare);

            writeText(dos, displayview);
            writeText(dos, undisplayview);

            writeText(dos, brandImage);
            writeText(dos, circleImage);

            writeText(dos, trigger);

            writeText(dos, newsType);
            writeText(dos, newsStyle);

            writeText(dos, androidPKG);
            writeText(dos, androidCallUrl);
            writeText(dos, iosScheme);
            writeText(dos, iosCallUrl);
            dos.writeInt(ecpm);

            dos.writeInt(statistic);

            writeText(dos, routeNamesUndisplay);
            dos.writeInt(isAd);

            // Closing a ByteArrayOutputStream has no effect and DataOutputStream does not buffer,
            // so toByteArray below still returns every byte written.
            baos.close();
            dos.close();
        } catch (Exception e) {
            // Any failure is only printed; the bytes written up to that point are still returned.
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    /**
     * 通过流还原出对象
     *
     * @param bits
     * @return
     */
    public static NewsItem deserialize(byte[] bits) {
        // An empty or short array raises EOFException partway; the exception is printed and the
        // item is still returned with the fields read so far and defaults for the rest.
        NewsItem ni = new NewsItem();
        ByteArrayInputStream bais = new ByteArrayInputStream(bits);
        DataInputStream dis = new DataInputStream(bais);

        try {
            ni.setId(dis.readInt());
            ni.setType(dis.readUTF());
            ni.setTitle(dis.readUTF());
            ni.setContent(dis.readUTF());
            ni.setImgurl(dis.readUTF());
            ni.setClickurl(dis.readUTF());
            ni.setImgtype(dis.readUTF());
            ni.setThirdPartName(dis.readUTF());
            ni.setLoginflag(dis.readUTF());
            // The remaining fields are read in two guarded groups: if the record ends inside the
            // first group, its error is printed and the second group is still attempted, which on
            // an exhausted stream fails at once, so later fields keep their defaults.
            try {
                ni.setQuanguo_flag(dis.readInt());
                ni.setStarttime(dis.readUTF());
                ni.setValidtime(dis.readUTF());
                ni.setFlag(dis.readInt());
                ni.setShortTitle(dis.readUTF());

                ni.setFullScreen(dis.readInt());

                ni.setRouteNames(dis.readUTF());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ni.setCanCloseFlag(dis.readUTF());
                ni.setThirdPartyUrl(dis.readUTF());
                ni.setbCanShare(dis.readBoolean());

                ni.setDisplayview(dis.readUTF());
                ni.setUndisplayview(dis.readUTF());

                ni.setBrandImage(dis.readUTF());
                ni.setCircleImage(dis.readUTF());

                ni.setTrigger(dis.readUTF());

                ni.setNewsType(dis.readUTF());
                ni.setNewsStyle(dis.readUTF());

                ni.setAndroidPKG(dis.readUTF());
                ni.setAndroidCallUrl(dis.readUTF());
                ni.setIosScheme(dis.readUTF());
                ni.setIosCallUrl(dis.readUTF());
                ni.setEcpm(dis.readInt());

                ni.setStatistic(dis.readInt());

                ni.setRouteNamesUndisplay(dis.readUTF());
                ni.setIsAd(dis.readInt());
            } catch (Exception e) {
                e.printStackTrace();
            }

            bais.close();
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs outside the try blocks once reading ends: a thirdPartyUrl that is not empty or
        // whitespace is parsed by Gson as a JSON array, so text that is not a JSON array makes
        // Gson throw out of deserialize; blank text leaves thirdPartyUrlList null.
        if (ni.getThirdPartyUrl() != null && !ni.getThirdPartyUrl().trim().equals("")) {
            ni.setThirdPartyUrlList(new Gson().fromJson(ni.getThirdPartyUrl().trim(), List.class));
        }

        return ni;
    }
}
