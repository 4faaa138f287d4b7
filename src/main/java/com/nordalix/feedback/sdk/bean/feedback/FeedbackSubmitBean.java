/*
 * One item on the feedback submit page. Its layout and rules come from title, subtitle, type,
 * required, style and switchType. The user's answer goes into value, with recordSecond, voice and
 * selectList holding extra answer state. getItemType turns the string type into the int a
 * multi-type list needs.
 */
package com.nordalix.feedback.sdk.bean.feedback;

import com.nordalix.feedback.sdk.util.BaseParser;

import java.util.List;

/**
 * 反馈提交页的一项（type 对应 FeedbackSubmitAdapter 的各类型），value 为用户填写的内容
 */
public class FeedbackSubmitBean {

    private String id;
    private String title;
    private String subtitle;
    private String type;
    /**
     * required, style and switchType are strings and are not interpreted here.
     */
    private String required;
    private String style;
    private String switchType;
    private String value;
    private String recordSecond;
    private boolean voice;
    /**
     * Each FeedbackSelectBean keeps its own select flag, so the chosen option is found by scanning
     * the list.
     */
    private List<FeedbackSelectBean> selectList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getSwitchType() {
        return switchType;
    }

    public void setSwitchType(String switchType) {
        this.switchType = switchType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRecordSecond() {
        return recordSecond;
    }

    public void setRecordSecond(String recordSecond) {
        this.recordSecond = recordSecond;
    }

    public boolean isVoice() {
        return voice;
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }

    public List<FeedbackSelectBean> getSelectList() {
        return selectList;
    }

    public void setSelectList(List<FeedbackSelectBean> selectList) {
        this.selectList = selectList;
    }

    /**
     * 列表中的布局类型即 type
     */
    public int getItemType() {
        // Parsed on every call rather than cached, so a later setType changes the item type at
        // once.
        return BaseParser.parseInt(type);
    }
}
