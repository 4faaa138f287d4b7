package com.nordalix.mybus.langfanxing;

import com.nordalix.mybus.defines.BaseActivity;

/**
 * 廊坊乘车码（公交钱包、公交云卡）各页面的基类
 */
public class LangFangBaseActivity extends BaseActivity {
}
