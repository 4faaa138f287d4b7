/*
 * Builds the fixed table of banks shown in the wallet, pairing each display name with its logo
 * drawable. Each call returns a new list of 22 entries in a fixed order, with the catch-all entry
 * last. Every entry passes the same third constructor argument.
 */
package com.nordalix.mybus.staticData;

import com.nordalix.mybus.R;
import com.nordalix.mybus.entity.BankLogoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包支持的银行及图标（按名称匹配，“默认”为其他银行的图标）
 */
public class BankStaticData {

	public static List<BankLogoEntity> getBankData() {
		// Each call builds a fresh list, so a caller can sort or remove entries without changing
		// what the next caller gets.
		List<BankLogoEntity> list = new ArrayList<BankLogoEntity>();
		list.add(new BankLogoEntity("建设银行", R.drawable.js_bank, "3"));
		list.add(new BankLogoEntity("工商银行", R.drawable.gs_bank, "3"));
		list.add(new BankLogoEntity("农业银行", R.drawable.ny_bank, "3"));
		list.add(new BankLogoEntity("中国银行", R.drawable.zg_bank, "3"));
		list.add(new BankLogoEntity("交通银行", R.drawable.jt_bank, "3"));
		list.add(new BankLogoEntity("浦发银行", R.drawable.pf_bank, "3"));
		list.add(new BankLogoEntity("兴业银行", R.drawable.xy_bank, "3"));
		list.add(new BankLogoEntity("民生银行", R.drawable.ms_bank, "3"));
		list.add(new BankLogoEntity("平安银行", R.drawable.pa_bank, "3"));
		list.add(new BankLogoEntity("广发银行", R.drawable.gf_bank, "3"));
		list.add(new BankLogoEntity("邮政银行", R.drawable.yz_bank, "3"));
		list.add(new BankLogoEntity("上海银行", R.drawable.sh_bank, "3"));
		// This name lacks the usual bank suffix, so a lookup that matches on the full name has to
		// use exactly this text.
		list.add(new BankLogoEntity("上海农商行", R.drawable.shns, "3"));
		list.add(new BankLogoEntity("江苏银行", R.drawable.jss_bank, "3"));
		list.add(new BankLogoEntity("大连银行", R.drawable.dl_bank, "3"));
		list.add(new BankLogoEntity("宁波银行", R.drawable.nb_bank, "3"));
		list.add(new BankLogoEntity("河北银行", R.drawable.hb_bank, "3"));
		list.add(new BankLogoEntity("唐山银行", R.drawable.ts_bank, "3"));
		list.add(new BankLogoEntity("邯郸银行", R.drawable.hd_bank, "3"));
		list.add(new BankLogoEntity("沧州银行", R.drawable.cz_bank, "3"));
		list.add(new BankLogoEntity("渤海银行", R.drawable.bh_bank, "3"));
		// The catch-all entry is not a bank. Because it sits last, a lookup that walks the list in
		// order reaches every real bank before it.
		list.add(new BankLogoEntity("默认", R.drawable.mr_bank, "3"));
		return list;
	}
}
