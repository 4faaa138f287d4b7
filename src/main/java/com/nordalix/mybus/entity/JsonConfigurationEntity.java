/*
 * Describes one configurable display item: its targeting (cities, channel and phone-brand rules, a
 * minCode/maxCode pair), its look (name, text, colour, icon, image, display type) and its jump
 * behaviour (type, param, url, url_address, event, eventShow). The class only stores values and
 * applies none of these rules itself. Most string fields start as "", but displaycitys,
 * undisplaycitys, the four *_minmaxCode strings, event, url_address and url start as null, so
 * callers must handle both cases.
 */
package com.nordalix.mybus.entity;

import java.io.Serializable;

public class JsonConfigurationEntity implements Serializable {
    /**
     * Channel and phone-brand rules come in display/undisplay pairs of free-form strings, and
     * their format is not parsed here.
     */
    private String display_channels_minmaxCode;//控制渠道
    private String display_phonebrand_minmaxCode;//控制手机品牌

    public String getDisplay_channels_minmaxCode() {
        return display_channels_minmaxCode;
    }

    public void setDisplay_channels_minmaxCode(String display_channels_minmaxCode) {
        this.display_channels_minmaxCode = display_channels_minmaxCode;
    }

    public String getDisplay_phonebrand_minmaxCode() {
        return display_phonebrand_minmaxCode;
    }

    public void setDisplay_phonebrand_minmaxCode(String display_phonebrand_minmaxCode) {
        this.display_phonebrand_minmaxCode = display_phonebrand_minmaxCode;
    }

    private String displaycitys;//启用城市
    private String undisplaycitys;//禁用城市
    /**
     * minCode and maxCode are plain ints defaulting to 0, and no check keeps minCode at or below
     * maxCode, so an unset pair reads as 0 and 0.
     */
    private int minCode;
    private int maxCode;
    private String undisplay_channels_minmaxCode;
    /**
     * event is a String, so the 1/0 values in its note must be compared as text, e.g. "1", and it
     * is null until set.
     */
    private String event ;//是否添加事件  1：添加   0：不添加
    private String url_address;//链接地址
    private String info_type ="";//小广告分类:2小广告，1城市资讯
    private String undisplay_phonebrand_minmaxCode;//禁用手机品牌
    private String name ="";
    private String text ="";
    /**
     * Colour and icon codes from the notes are stored as strings, e.g. "3" rather than 3, and
     * start as "" rather than any listed code.
     */
    private String textcolor="";  //3是蓝的，2是红的，  1是紫色的，   4是灰色的 ，  5，绿色的
    private String icon ="";  // 0是一级板， 1是图标
    private String needlogin ="";
    private String imageurl1 ="" ;
    private String type="" ;
    private String displaytype="" ;//3，banner  4：小广告  49   点击小广告 目前用给直达公交发布活动

    public String getDisplaytype() {
        return displaytype;
    }

    public void setDisplaytype(String displaytype) {
        this.displaytype = displaytype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    //type 跳转类型
    /*
     * type  0不跳转，简介  1 跳转h5      2 是医院id    3，跳转app 的pagerid    4：跳转其它app     5.是单独的H5解析
     * */
    private String title ="" ;
    /**
     * param's meaning depends on type, per its note; nothing here checks that the two agree.
     */
    private String param ="" ;  //id 是医院id    type=3，跳转app 的名字         表示跳转其它app的包或url

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * url and url_address are separate fields with their own accessors, so setting one leaves the
     * other untouched; both start null.
     */
    private String url;
    private String eventShow ="";//跳转【3.是自己的app,4是报价，5。跳转json解析】传展示图片
    /**
     * phonebrand holds a single brand name, separate from the brand rules in the
     * *_phonebrand_minmaxCode fields.
     */
    private String phonebrand ="";//para 展示单个手机名

    public String getEventShow() {
        return eventShow;
    }

    public void setEventShow(String eventShow) {
        this.eventShow = eventShow;
    }

    public String getPhonebrand() {
        return phonebrand;
    }

    public void setPhonebrand(String phonebrand) {
        this.phonebrand = phonebrand;
    }



    /**
     * type holds the jump kind described in the note above the title field, as a string code such
     * as "1", and starts as "".
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    



    public String getImageurl1() {
        return imageurl1;
    }

    public void setImageurl1(String imageurl1) {
        this.imageurl1 = imageurl1;
    }



    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextcolor() {
        return textcolor;
    }

    public void setTextcolor(String textcolor) {
        this.textcolor = textcolor;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNeedlogin() {
        return needlogin;
    }

    public void setNeedlogin(String needlogin) {
        this.needlogin = needlogin;
    }


    public int getMinCode() {
        return minCode;
    }

    public void setMinCode(int minCode) {
        this.minCode = minCode;
    }

    public int getMaxCode() {
        return maxCode;
    }

    public void setMaxCode(int maxCode) {
        this.maxCode = maxCode;
    }

    public String getUndisplay_channels_minmaxCode() {
        return undisplay_channels_minmaxCode;
    }

    public void setUndisplay_channels_minmaxCode(String undisplay_channels_minmaxCode) {
        this.undisplay_channels_minmaxCode = undisplay_channels_minmaxCode;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getUrl_address() {
        return url_address;
    }

    public void setUrl_address(String url_address) {
        this.url_address = url_address;
    }

    public String getInfo_type() {
        return info_type;
    }

    public void setInfo_type(String info_type) {
        this.info_type = info_type;
    }

    public String getDisplaycitys() {
        return displaycitys;
    }

    public void setDisplaycitys(String displaycitys) {
        this.displaycitys = displaycitys;
    }

    public String getUndisplaycitys() {
        return undisplaycitys;
    }

    public void setUndisplaycitys(String undisplaycitys) {
        this.undisplaycitys = undisplaycitys;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUndisplay_phonebrand_minmaxCode() {
        return undisplay_phonebrand_minmaxCode;
    }

    public void setUndisplay_phonebrand_minmaxCode(String undisplay_phonebrand_minmaxCode) {
        this.undisplay_phonebrand_minmaxCode = undisplay_phonebrand_minmaxCode;
    }
}
