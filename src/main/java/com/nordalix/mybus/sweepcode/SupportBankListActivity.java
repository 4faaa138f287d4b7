/*
 * Reuses the inherited bank list page unchanged and adds one constant, the address of the list's
 * web version.
 */
package com.nordalix.mybus.sweepcode;

import com.nordalix.mybus.langfanxing.BankListActivity;

/**
 * 支持开户、绑定的银行：列表页与廊坊乘车码的银行列表相同，另有网页版地址
 */
public class SupportBankListActivity extends BankListActivity {
    public static final String SUPPORT_BANK_URL = "https://wallet.busapp.example/supportBank.html";
}
