/*
 * One ad slot in a request, filled through setters: ids, a floor price, size, deeplink support,
 * extra templates and accepted content types.
 */
package com.nordalix.pddsdk;

import java.util.List;

/**
 * Description: 请求的广告位
 */
public class Imp {
    private String id;  //曝光ID
    private String tagid;  //广告位ID
    /**
     * The floor is an int in fen, so 1.50 yuan is set as 150.
     */
    private int bidfloor;  //底价（分）
    private int h;
    private int w;
    private boolean support_deeplink;  //是否支持deeplink
    private List<Template> templates;  //附加广告位模板
    /**
     * This is a list, so a slot that accepts both links and H5 sends [1, 2].
     */
    private List<Integer> content_type;  //支持的内容类型 1 链接 2 H5

    public void setId(String id) {
        this.id = id;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }

    public void setBidfloor(int bidfloor) {
        this.bidfloor = bidfloor;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setW(int w) {
        this.w = w;
    }

    public void setSupport_deeplink(boolean support_deeplink) {
        this.support_deeplink = support_deeplink;
    }

    public void setTemplates(List<Template> templates) {
        this.templates = templates;
    }

    public void setContent_type(List<Integer> content_type) {
        this.content_type = content_type;
    }
}
