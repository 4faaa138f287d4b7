/*
 * Serializable paged reply made of detail rows plus TOTAL_PAGE as a string; each row holds
 * TRD_TP_ECD, the amount, merchant name and date, all as strings.
 */
package com.nordalix.mybus.langfanxing;

import java.io.Serializable;
import java.util.List;

/**
 * 公交云卡交易记录查询（SYF004）的应答
 */
public class SYF004Response implements Serializable {
    public List<SYF004_Detail_Grp> Detail_Grp;
    public String TOTAL_PAGE;

    public static class SYF004_Detail_Grp implements Serializable {
        public String TRD_TP_ECD;
        public String TxnAmt;
        public String Mrch_Nm;
        public String Txn_Dt;
    }
}
