/*
 * Single holder that groups a user's reminder data: one RemindInfoBean each for the on kind and
 * the off kind, a list of custom reminders, and one guide-blindness reminder. Unlike the event
 * classes, its setters return void, so calls cannot be chained. Any of the four fields can be null
 * when it has not been set.
 */
package com.nordalix.remind.sdk.bean.remind;

import java.util.List;

public class MyRemindInfoBean {

    /**
     * The on and off entries share the RemindInfoBean type; only the field tells them apart.
     */
    private RemindInfoBean onRemindInfoBean;
    private RemindInfoBean offRemindInfoBean;
    private List<CustomRemindInfoBean> customRemindInfoBeanList;
    private GuideBlindnessRemindInfoBean guideBlindnessRemindInfoBean;


    public RemindInfoBean getOnRemindInfoBean() {
        return onRemindInfoBean;
    }

    public void setOnRemindInfoBean(RemindInfoBean onRemindInfoBean) {
        this.onRemindInfoBean = onRemindInfoBean;
    }

    public RemindInfoBean getOffRemindInfoBean() {
        return offRemindInfoBean;
    }

    public void setOffRemindInfoBean(RemindInfoBean offRemindInfoBean) {
        this.offRemindInfoBean = offRemindInfoBean;
    }

    public List<CustomRemindInfoBean> getCustomRemindInfoBeanList() {
        return customRemindInfoBeanList;
    }

    public void setCustomRemindInfoBeanList(List<CustomRemindInfoBean> customRemindInfoBeanList) {
        this.customRemindInfoBeanList = customRemindInfoBeanList;
    }

    public GuideBlindnessRemindInfoBean getGuideBlindnessRemindInfoBean() {
        return guideBlindnessRemindInfoBean;
    }

    public void setGuideBlindnessRemindInfoBean(GuideBlindnessRemindInfoBean guideBlindnessRemindInfoBean) {
        this.guideBlindnessRemindInfoBean = guideBlindnessRemindInfoBean;
    }
}
