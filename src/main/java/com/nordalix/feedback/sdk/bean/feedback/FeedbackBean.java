/*
 * One entry in the user's feedback list: id, name and parentName, the review and read states, and
 * the creation time.
 */
package com.nordalix.feedback.sdk.bean.feedback;

/**
 * 我的反馈列表中的一条反馈；status 0 待审核，readStatus 0 未读
 */
public class FeedbackBean {

    private String id;
    private String name;
    private String parentName;
    /**
     * status and readStatus are strings, so states such as "0" must be compared as text;
     * "0".equals(0) never matches.
     */
    private String status;
    private String readStatus;
    /**
     * createTime is kept as received and is never parsed here.
     */
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

}
