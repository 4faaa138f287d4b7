/*
 * Expands Chinese text into every pinyin spelling, full and initials-only, with duplicates
 * dropped. getPinyin looks up each char's readings using the lowercase, toneless, v-for-ü format
 * set in the constructor. combine then multiplies the prefixes built so far by those readings.
 * Full spellings come first in the result, then initials.
 */
package com.nordalix.mybus.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 汉字转拼音（pinyin4j）：返回全拼和首字母两种写法，多音字的各种组合都列出，去掉重复
 */
public class PinYin4j {
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public PinYin4j() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public Set<String> getPinyin(String src) {
		Set<String> result = new LinkedHashSet<String>();
		// Blank input yields an empty set.
		if (src == null || src.trim().length() == 0) {
			return result;
		}
		Set<String> full = new LinkedHashSet<String>();
		Set<String> initials = new LinkedHashSet<String>();
		full.add("");
		initials.add("");
		for (char c : src.toCharArray()) {
			Set<String> spells = new HashSet<String>();
			try {
				String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
				if (pinyins != null) {
					for (String p : pinyins) {
						spells.add(p);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A char with no reading, from a null result or a lookup exception, is kept as its own
			// lowercase form, so digits and letters pass through.
			if (spells.isEmpty()) {
				spells.add(String.valueOf(c).toLowerCase());
			}
			// Sets multiply. With readings zhong/chong for 重 and qing for 庆, 重庆 gives zhongqing
			// and chongqing plus initials zq and cq. Readings that share a first letter collapse
			// into one initial.
			full = combine(full, spells, false);
			initials = combine(initials, spells, true);
		}
		result.addAll(full);
		result.addAll(initials);
		return result;
	}

	private Set<String> combine(Set<String> prefixes, Set<String> spells, boolean firstLetterOnly) {
		Set<String> out = new LinkedHashSet<String>();
		for (String prefix : prefixes) {
			for (String spell : spells) {
				out.add(prefix + (firstLetterOnly ? spell.substring(0, 1) : spell));
			}
		}
		return out;
	}
}
