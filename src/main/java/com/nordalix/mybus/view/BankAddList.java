/*
 * A PopList for picking a bank card that also keeps the selected card number, the wallet's
 * bound-customer record and a capital account number.
 */
package com.nordalix.mybus.view;

import android.content.Context;

import com.nordalix.mybus.entity.BankInfoEntity;
import com.nordalix.mybus.langfanxing.SJSW09Response;

import java.util.List;

/**
 * 充值、提现时选择银行卡的弹出列表：PopList 之外记下当前所选的卡号和钱包的绑卡信息，供绑新卡时使用
 */
public class BankAddList extends PopList {
    private final String selectedCardNo;
    private final SJSW09Response.SJSW09_Bind_Cust_Array bindCustArray;
    private final String cptlAccNo;

    public BankAddList(Context context, Boolean isPhoto, List<BankInfoEntity> dataList, String selectedCardNo,
                       SJSW09Response.SJSW09_Bind_Cust_Array bindCustArray, String cptlAccNo) {
        // Context, photo flag and card list go to PopList; the other three values are held as
        // final fields.
        super(context, isPhoto, dataList);
        this.selectedCardNo = selectedCardNo;
        this.bindCustArray = bindCustArray;
        this.cptlAccNo = cptlAccNo;
    }
}
