/*
 * Serializable reply nested three deep: each detail group has merchant fields and a list of amount
 * entries, and each entry holds one value string, Fndmtl_Val.
 */
package com.nordalix.mybus.langfanxing;

import java.io.Serializable;
import java.util.List;

/**
 * 公交云卡充值金额查询（SYF005）的应答
 */
public class SYF005Response implements Serializable {
    public List<SYF005_Detail_Grp> Detail_Grp;

    public static class SYF005_Detail_Grp implements Serializable {
        public List<SYF005_AMT_PRINCE_INFO> AMT_PRINCE_INFO;
        public String Mrch_Pos_Id;
        public String Rqs_Jrnl_no;
        public String Mrch_ID;
        public String Mrch_Nm;

        public static class SYF005_AMT_PRINCE_INFO implements Serializable {
            public String Fndmtl_Val;
        }
    }
}
