/*
 * Reply with two lists, one of bound accounts and one of customer records; all three classes are
 * Serializable, so the whole reply can be passed in an Intent.
 */
package com.nordalix.mybus.langfanxing;

import java.io.Serializable;
import java.util.List;

/**
 * 绑定银行卡与客户信息查询（SJSW09）的应答
 */
public class SJSW09Response implements Serializable {
    public List<SJSW09_Bind_Ac_Array> Bind_Ac_Array;
    public List<SJSW09_Bind_Cust_Array> Bind_Cust_Array;

    /**
     * Bank_Name and Ext_AccNo come back here; Ext_AccNo is also a field of the SJSW18 account
     * entry.
     */
    public static class SJSW09_Bind_Ac_Array implements Serializable {
        public String Cst_AccNo;
        public String Bank_Name;
        public String Rsrv_TpCd;
        public String TnAc_BnkCD;
        public String Ext_AccNo;
    }

    public static class SJSW09_Bind_Cust_Array implements Serializable {
        public String Cst_Nm;
        public String Crdt_No;
        public String Cst_MblPh_No;
        public String Svc_ID;
        public String Sign_Dt;
    }
}
