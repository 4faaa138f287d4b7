/*
 * Holder for the reward-activity texts shown after feedback is sent: toolbar title, button label,
 * description and sub-description.
 */
package com.nordalix.feedback.sdk.bean.feedback;

/**
 * 反馈活动：反馈成功后的奖励活动说明（type 1 时显示）
 */
public class FeedbackActivityBean {

    /**
     * type is a string, so a check for type 1 must compare with "1" rather than the number.
     */
    private String type;
    private String toolbarName;
    private String buttonName;
    private String description;
    private String subDescription;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getToolbarName() {
        return toolbarName;
    }

    public void setToolbarName(String toolbarName) {
        this.toolbarName = toolbarName;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubDescription() {
        return subDescription;
    }

    public void setSubDescription(String subDescription) {
        this.subDescription = subDescription;
    }

}
