/*
 * Holder for a feedback detail response: id, status, solve flag, processing result, creation time
 * and the list of submitted items.
 */
package com.nordalix.feedback.sdk.bean.feedback;

import java.util.List;

/**
 * 反馈详情：处理状态、是否已解决、处理结果和提交的内容
 */
public class FeedbackDetailListBean {

    private String id;
    /**
     * status and solve are strings, so compare them as text.
     */
    private String status;
    private String solve;
    private String processingResult;
    /**
     * createTime is kept as received and is not parsed.
     */
    private String createTime;
    /**
     * content is null until it is set, so check it before iterating.
     */
    private List<FeedbackDetailBean> content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSolve() {
        return solve;
    }

    public void setSolve(String solve) {
        this.solve = solve;
    }

    public String getProcessingResult() {
        return processingResult;
    }

    public void setProcessingResult(String processingResult) {
        this.processingResult = processingResult;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<FeedbackDetailBean> getContent() {
        return content;
    }

    public void setContent(List<FeedbackDetailBean> content) {
        this.content = content;
    }

}
