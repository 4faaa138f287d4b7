/*
 * Gson-mapped response holding a document URL, a description and an id; @SerializedName maps
 * document_url and pre_entrustweb_id to camelCase fields, while desc uses its own name.
 */
package com.nordalix.buscode.sdk.bean.buscode;

import com.google.gson.annotations.SerializedName;

/**
 * Unlike BusCodeBean, this class is not Serializable.
 */
public class WechatContractBean {

    @SerializedName("document_url")
    private String documentUrl;

    private String desc;
    @SerializedName("pre_entrustweb_id")
    private String preEntrustwebId;

    public String getDocumentUrl() {
        return documentUrl;
    }

    public void setDocumentUrl(String documentUrl) {
        this.documentUrl = documentUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPreEntrustwebId() {
        return preEntrustwebId;
    }

    public void setPreEntrustwebId(String preEntrustwebId) {
        this.preEntrustwebId = preEntrustwebId;
    }

}
