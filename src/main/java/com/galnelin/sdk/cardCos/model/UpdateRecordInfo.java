/*
 * Result handed to HceCallBack.onSuccess. The list is held by reference, so later changes to it
 * show through the getter.
 */
package com.galnelin.sdk.cardCos.model;

import java.util.List;

/**
 * 交易完成后回调的卡片数据：当前15文件和本次写入的文件
 */
public class UpdateRecordInfo {
    private String binSFI_15;
    private List<UpdataCardSFI> updataCardSFIList;

    public String getBinSFI_15() {
        return binSFI_15;
    }

    public void setBinSFI_15(String binSFI_15) {
        this.binSFI_15 = binSFI_15;
    }

    public List<UpdataCardSFI> getUpdataCardSFIList() {
        return updataCardSFIList;
    }

    public void setUpdataCardSFIList(List<UpdataCardSFI> updataCardSFIList) {
        this.updataCardSFIList = updataCardSFIList;
    }
}
