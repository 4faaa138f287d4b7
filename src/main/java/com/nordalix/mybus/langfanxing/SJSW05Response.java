/*
 * Paged reply made of a list of detail rows plus CountPage as a string; both classes are
 * Serializable, so a reply can be placed in an Intent or Bundle.
 */
package com.nordalix.mybus.langfanxing;

import java.io.Serializable;
import java.util.List;

/**
 * 钱包交易明细查询（SJSW05）的应答
 */
public class SJSW05Response implements Serializable {
    public List<SJSW05_Detail_Grp> Detail_Grp;
    public String CountPage;

    /**
     * Each row holds its date, time and amount fields as separate strings.
     */
    public static class SJSW05_Detail_Grp implements Serializable {
        public String ASS_ACCT_NO;
        public String ASS_ACCT_NAME;
        public String Txn_Dt;
        public String Txn_Tm;
        public String TxnAmt;
        public String Ahn_TxnAmt;
        public String OnLn_Py_Txn_Ordr_ID;
        public String ACCT_NO;
    }
}
