/*
 * One written file entry. TransactionRecorder.recordTrade copies binSFI and data into each
 * record's files array, but AID is not stored there.
 */
package com.galnelin.sdk.cardCos.model;

/**
 * 读卡器写入的一条卡片文件数据：应用、文件键名（如 BIN_FILE_1E_01）和数据
 */
public class UpdataCardSFI {
    private String AID;
    private String binSFI;
    private String data;

    public String getAID() {
        return AID;
    }

    public void setAID(String AID) {
        this.AID = AID;
    }

    public String getBinSFI() {
        return binSFI;
    }

    public void setBinSFI(String binSFI) {
        this.binSFI = binSFI;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
