/*
 * Turns a recognized spoken phrase into a query held in a GeneralParam: a line or station lookup,
 * a route with start and end, a route with only a destination, or a lookup of nearby vehicles. The
 * constructor rewrites Chinese numerals in the text as digits. When the text ends with 路 or 线, it
 * picks a replacement table by the text's length. getVoiceResult then tests the rewritten text
 * against an ordered chain of regular expressions, and the first match sets voiceType and the
 * addresses. Afterwards it turns some two-ended routes into destination-only ones, strips filler
 * words from the destination and reduces 地铁/公交 prefixes to a line number.
 */
package com.nordalix.mybus.utils;

import android.content.Context;

import com.nordalix.mybus.defines.GeneralParam;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VoiceAnalyzer {

	/**
	 * The one result object, written by every getVoiceResult call and returned from it, so
	 * repeated calls on the same analyzer return the same instance.
	 */
	public GeneralParam voiceGeneralParam = new GeneralParam();
	public String text;
	public Context context;
	/**
	 * Codes stored in voiceGeneralParam.voiceType: 2 for start and end both given, 3 for
	 * destination only (empty start), 1 for a single line or place in startAddress, 4 for the
	 * nearby-vehicle lookup with both addresses empty.
	 */
	public static int HUANCHENG_WITH_START_END = 2;
	public static int HUANCHENG_ONLY_END = 3;
	public static int STATION_ADDRESS_CARNUM = 1;
	public static int YIJIAN_CHACHE = 4;

	/**
	 * Matched with contains, not equality, so a start that holds any of these substrings anywhere
	 * (single characters such as 我, 这, 此, 查, 看 included) makes a two-ended route destination-only.
	 */
	public static String[] myLocationAddress =
     {
     "我的位置", "当前位置", "我这里", "这里", "我", "我这儿",
     "我所在的位置", "附近", "我所在位置", "我这里儿", "这",
     "此地", "该地点","该地儿","此", "这个位置","这位置",
     "该位置","这个地点", "这地儿",
     "查", "看", "当前"
     };
	
	public VoiceAnalyzer(Context context, String text) {
		this.context = context;
		this.text = text;
		// Texts ending in 路 or 线 are line names, whose numeral form depends on length, so each
		// length gets its own table; other texts only get single digits swapped.
		if (this.text.endsWith("路") || this.text.endsWith("线")) {
			// Two characters is a single numeral plus suffix, e.g. 五路 becomes 5路 and 十路 becomes
			// 10路. Because the if-chain below measures the length again, 10路 then falls into the
			// length-3 branch, where nothing is left to replace.
			if (numeralLength()==2) {
				this.text = this.text.replace("一", "1").replace("二", "2")
						.replace("三", "3").replace("四", "4").replace("五", "5")
						.replace("六", "6").replace("七", "7").replace("八", "8")
						.replace("九", "9").replace("十", "10");
			}
			// Three characters: tens such as 二十路 become 20路, and a leading 十 becomes 1 so that 十五路
			// becomes 15路.
			if (numeralLength() == 3) {
				this.text = this.text.replace("二十", "20").replace("三十", "30")
						.replace("四十", "40").replace("五十", "50").replace("六十", "60")
						.replace("七十", "70").replace("八十", "80").replace("九十", "90")
						.replace("十", "1").replace("一", "1").replace("二", "2")
						.replace("三", "3").replace("四", "4").replace("五", "5")
						.replace("六", "6").replace("七", "7").replace("八", "8")
						.replace("九", "9");
			} else if (numeralLength() == 4) {
				// Four characters is tens plus units, so 三十 maps to the single digit 3: 三十五路
				// becomes 3 then 5, giving 35路.
				this.text = this.text.replace("二十", "2").replace("三十", "3")
						.replace("四十", "4").replace("五十", "5").replace("六十", "6")
						.replace("七十", "7").replace("八十", "8").replace("九十", "9")
						.replace("一", "1").replace("二", "2")
						.replace("三", "3").replace("四", "4").replace("五", "5")
						.replace("六", "6").replace("七", "7").replace("八", "8")
						.replace("九", "9").replace("零", "0");
			} else if (numeralLength() == 5) {
				// Five characters: hundreds map to one digit and tens keep their zero, so 一百二十路
				// becomes 120路 and 一百零五路 becomes 105路. The two-character phrases are replaced
				// before the single digits they contain.
				this.text = this.text.replace("一百", "1").replace("二百", "2")
						.replace("两百", "2").replace("三百", "3").replace("四百", "4")
						.replace("五百", "5").replace("六百", "6").replace("七百", "7")
						.replace("八百", "8").replace("九百", "9").replace("一十", "10")
						.replace("二十", "20").replace("三十", "30").replace("四十", "40")
						.replace("五十", "50").replace("六十", "60").replace("七十", "70")
						.replace("八十", "80").replace("九十", "90").replace("零", "0")
						.replace("一", "1").replace("二", "2").replace("三", "3")
						.replace("四", "4").replace("五", "5").replace("六", "6")
						.replace("七", "7").replace("八", "8").replace("九", "9");
			} else if (numeralLength() == 6) {
				// Six characters: hundreds, tens and units each map to one digit, so 一百二十三路
				// becomes 1, 2, 3, giving 123路.
				this.text = this.text.replace("一百", "1").replace("二百", "2")
						.replace("两百", "2").replace("三百", "3").replace("四百", "4")
						.replace("五百", "5").replace("六百", "6").replace("七百", "7")
						.replace("八百", "8").replace("九百", "9").replace("一十", "1")
						.replace("二十", "2").replace("三十", "3").replace("四十", "4")
						.replace("五十", "5").replace("六十", "6").replace("七十", "7")
						.replace("八十", "8").replace("九十", "9").replace("一", "1")
						.replace("二", "2").replace("三", "3").replace("四", "4")
						.replace("五", "5").replace("六", "6").replace("七", "7")
						.replace("八", "8").replace("九", "9");
			} else {
				// Other lengths (one character, or over six) only swap single digits. 十 and 零 stay
				// as they are here.
				this.text = this.text.replace("一", "1").replace("二", "2")
						.replace("三", "3").replace("四", "4").replace("五", "5")
						.replace("六", "6").replace("七", "7").replace("八", "8")
						.replace("九", "9");
			}
		} else {
			// Non-line text still has single digits swapped, so numbers inside place names or
			// phrases become digits.
			this.text = this.text.replace("一", "1").replace("二", "2")
					.replace("三", "3").replace("四", "4").replace("五", "5")
					.replace("六", "6").replace("七", "7").replace("八", "8")
					.replace("九", "9");
		}

		// The digit swap turns the spoken 查一查 and 看一看 into 查1查 and 看1看, so they are folded back to
		// a plain 查 or 看 before the keyword matching below.
		this.text = this.text.replace("查1查", "查").replace("看1看", "看");
	}

	/**
	 * Length of the text, counting a 号线 suffix as one character like 路, so both suffixes use the
	 * same conversion branches.
	 */
	private int numeralLength() {
		return this.text.endsWith("号线") ? this.text.length() - 1 : this.text.length();
	}

	/**
	 * Must run after the constructor has normalized text. The else-if order below is significant:
	 * longer keywords (查询, 搜索) are tested before their one-character forms, and 从 forms before
	 * bare 到 and 去.
	 */
	public GeneralParam getVoiceResult() {
		// Text that starts with digits is a line number: 15路开往 gives 15路, 3号线 gives 3号线, and plain
		// 120 gives 120.
		Matcher m0 = Pattern.compile("^(\\d+)(.*)").matcher(text);
		// Digits in the middle, as in 地铁2号线, give 2号线. The 号线 suffix is added only when the tail
		// starts with it or the head holds 地铁, so 坐15路 gives just 15. This branch is skipped when
		// 从, 到 or 去 comes before a digit, so route phrases with numbers reach the route branches
		// instead.
		Matcher m1 = Pattern.compile("([^\\d]+)(\\d+)([^\\d]+)").matcher(text);
		if (m0.matches()) {
			if (m0.groupCount() > 1) {
				voiceGeneralParam.startAddress = m0.group(1);
				String str = m0.group(2);
				if (str.startsWith("路")) {
					voiceGeneralParam.startAddress = m0.group(1) + "路";
				} else if (str.startsWith("号线")) {
					voiceGeneralParam.startAddress = m0.group(1) + "号线";
				}
			} else {
				voiceGeneralParam.startAddress = m0.group(1);
			}
			voiceGeneralParam.voiceType = STATION_ADDRESS_CARNUM;
		} else if (m1.matches() && !text.matches(".*[从到去].*\\d.*")) {
			if (m1.groupCount() > 1) {
				String str = m1.group(2);
				voiceGeneralParam.voiceType = STATION_ADDRESS_CARNUM;
				voiceGeneralParam.startAddress = str;
				if (m1.groupCount() > 2) {
					String tmp = m1.group(1);
					String tmp1 = m1.group(3);
					// Any group 1 holding 地铁 appends 号线, even when the tail is something else.
					if (tmp1.startsWith("号线") || tmp.contains("地铁")) {
						voiceGeneralParam.startAddress += "号线";
					}
				}
			}
		} else if (text.matches(".*一键查车.*")||text.matches(".*查车.*")||text.matches(".*车到哪.*")||
				text.matches(".*附近线路.*")||text.matches(".*附近.*线路.*")||text.matches(".*附近车辆.*")||
				text.matches(".*附近.*车.*")||text.matches(".*看.*车.*")) {
			// Nearby or where-is-my-vehicle requests need no address, so both are cleared.
			voiceGeneralParam.voiceType = YIJIAN_CHACHE;
			voiceGeneralParam.startAddress = "";
			voiceGeneralParam.endAddress = "";
		} else if (text.matches("从.*到.*")) {
			// 从火车站到机场 splits into 火车站 and 机场. Split drops trailing empty strings, so 从火车站到 gives
			// one part, and this branch then sets nothing.
			String[] sts = text.replace("从", "").split("到");
			if (sts.length == 2) {
				voiceGeneralParam.voiceType = HUANCHENG_WITH_START_END;
				voiceGeneralParam.startAddress = sts[0];
				voiceGeneralParam.endAddress = sts[1];
				// The loop does not stop at the first hit. Any entry contained in the start is
				// enough to mark it as the current location.
				for (int i = 0; i < myLocationAddress.length; i++) {
					if (sts[0].contains(myLocationAddress[i])) {
						voiceGeneralParam.voiceType = HUANCHENG_ONLY_END;
					}
				}
			}
		} else if (text.matches(".*从.*到.*")) {
			// Here text comes before 从, as in 我想从A到B, which splits on the marker into 我想, A and B.
			// Exactly three parts are required, so a second 到 makes the branch set nothing.
			String[] sts = text.replace("从", "#@#").replace("到", "#@#").split("#@#");
			if (sts.length==3) {// 1.从，2.到
				voiceGeneralParam.voiceType = HUANCHENG_WITH_START_END;
				voiceGeneralParam.startAddress = sts[1];
				voiceGeneralParam.endAddress = sts[2];
				for (int i = 0; i < myLocationAddress.length; i++) {
					if (sts[1].contains(myLocationAddress[i])) {
						voiceGeneralParam.voiceType = HUANCHENG_ONLY_END;
					}
				}
			}
		} else if (text.matches("从.*去.*")) {
			String[] sts = text.replace("从", "").split("去");
			if (sts.length == 2) {
				voiceGeneralParam.voiceType = HUANCHENG_WITH_START_END;
				voiceGeneralParam.startAddress = sts[0];
				voiceGeneralParam.endAddress = sts[1];
				for (int i = 0; i < myLocationAddress.length; i++) {
					if (sts[0].contains(myLocationAddress[i])) {
						voiceGeneralParam.voiceType = HUANCHENG_ONLY_END;
					}
				}
			}
		} else if (text.matches(".*从.*去.*")) {
			String[] sts = text.replace("从", "#@#").replace("去", "#@#").split("#@#");
			if (sts.length ==3) {// 1.从，2.去
				voiceGeneralParam.voiceType = HUANCHENG_WITH_START_END;
				voiceGeneralParam.startAddress = sts[1];
				voiceGeneralParam.endAddress = sts[2];
				for (int i = 0; i < myLocationAddress.length; i++) {
					if (sts[1].contains(myLocationAddress[i])) {
						voiceGeneralParam.voiceType = HUANCHENG_ONLY_END;
					}
				}
			}
		} else if (text.matches("从.*往.*")) {
			String[] sts = text.replace("从", "").split("往");
			if (sts.length==2) {
				voiceGeneralParam.voiceType = HUANCHENG_WITH_START_END;
				voiceGeneralParam.startAddress = sts[0];
				voiceGeneralParam.endAddress = sts[1];
				for (int i = 0; i < myLocationAddress.length; i++) {
					if (sts[0].contains(myLocationAddress[i])) {
						voiceGeneralParam.voiceType = HUANCHENG_ONLY_END;
					}
				}
			}
		} else if (text.matches(".*从.*往.*")) {
			String[] sts = text.replace("从", "#@#").replace("往", "#@#").split("#@#");
			if (sts.length ==3) {// 1.从，2.往
				voiceGeneralParam.voiceType = HUANCHENG_WITH_START_END;
				voiceGeneralParam.startAddress = sts[1];
				voiceGeneralParam.endAddress = sts[2];
				for (int i = 0; i < myLocationAddress.length; i++) {
					if (sts[1].contains(myLocationAddress[i])) {
						voiceGeneralParam.voiceType = HUANCHENG_ONLY_END;
					}
				}
			}
		} else if (text.matches("到.*")) {
			// Every 到 is removed, not just the leading one, so the rest of the text becomes the
			// destination.
			voiceGeneralParam.voiceType = HUANCHENG_ONLY_END;
			voiceGeneralParam.startAddress = "";
			voiceGeneralParam.endAddress = text.replace("到", "");
		} else if (text.matches(".*到.*")) {
			// A到B gives a two-ended route. Any other count, such as A到B到C or 机场到 (trailing empty
			// part dropped), falls back to destination-only with every 到 removed.
			String[] sts = text.replace("到", "#@#").split("#@#");
			if (sts.length==2) {
				voiceGeneralParam.voiceType = HUANCHENG_WITH_START_END;
				voiceGeneralParam.startAddress = sts[0];
				voiceGeneralParam.endAddress = sts[1];
				for (int i = 0; i < myLocationAddress.length; i++) {
					if (sts[0].contains(myLocationAddress[i])) {
						voiceGeneralParam.voiceType = HUANCHENG_ONLY_END;
					}
				}
			}else{
				voiceGeneralParam.voiceType = HUANCHENG_ONLY_END;
				voiceGeneralParam.startAddress = "";
				voiceGeneralParam.endAddress = text.replace("到", "");
			}
		} else if (text.matches("去.*")) {
			voiceGeneralParam.voiceType = HUANCHENG_ONLY_END;
			voiceGeneralParam.startAddress = "";
			voiceGeneralParam.endAddress = text.replace("去", "");
		} else if (text.matches(".*查询.*")) {
			// 查询火车站 splits into an empty part and 火车站 (two parts), while 火车站查询 leaves one part
			// because the trailing empty string is dropped. Both give 火车站. Three or more parts set
			// nothing.
			String[] sts = text.replace("查询", "#@#").split("#@#");
			if (sts.length == 2) {// 1.查询，2.XXX
				voiceGeneralParam.voiceType = STATION_ADDRESS_CARNUM;
				voiceGeneralParam.startAddress = sts[1];
			}else if (sts.length == 1) {// 1.XXX
				voiceGeneralParam.voiceType = STATION_ADDRESS_CARNUM;
				voiceGeneralParam.startAddress = sts[0];
			}
		} else if (text.matches(".*查.*")) {
			String[] sts = text.replace("查", "#@#").split("#@#");
			if (sts.length == 2) {// 1.查，2.XXX
				voiceGeneralParam.voiceType = STATION_ADDRESS_CARNUM;
				voiceGeneralParam.startAddress = sts[1];
			}else if (sts.length == 1) {// 1.XXX
				voiceGeneralParam.voiceType = STATION_ADDRESS_CARNUM;
				voiceGeneralParam.startAddress = sts[0];
			}
		}else if (text.matches(".*找.*")) {
			String[] sts = text.replace("找", "#@#").split("#@#");
			if (sts.length == 2) {// 1.找，2.XXX
				voiceGeneralParam.voiceType = STATION_ADDRESS_CARNUM;
				voiceGeneralParam.startAddress = sts[1];
			}else if (sts.length == 1) {// 1.XXX
				voiceGeneralParam.voiceType = STATION_ADDRESS_CARNUM;
				voiceGeneralParam.startAddress = sts[0];
			}
		} else if (text.matches("[^去]*路")) {
			voiceGeneralParam.voiceType = STATION_ADDRESS_CARNUM;
			voiceGeneralParam.startAddress = text;
		} else if (text.matches(".*去.*")) {
			// Only one 去 is accepted. The text before it is thrown away, not used as a start.
			String[] sts = text.replace("去", "#@#").split("#@#");
			if (sts.length == 2) {
				voiceGeneralParam.voiceType = HUANCHENG_ONLY_END;
				voiceGeneralParam.startAddress = "";
				voiceGeneralParam.endAddress = sts[1];
			}
		}  else if (text.matches(".*搜索.*")) {
			String[] sts = text.replace("搜索", "#@#").split("#@#");
			if (sts.length == 2) {// 1.搜索，2.XXX
				voiceGeneralParam.voiceType = STATION_ADDRESS_CARNUM;
				voiceGeneralParam.startAddress = sts[1];
			}else if (sts.length == 1) {// 1.XXX
				voiceGeneralParam.voiceType = STATION_ADDRESS_CARNUM;
				voiceGeneralParam.startAddress = sts[0];
			}
		} else if (text.matches(".*搜.*")) {
			String[] sts = text.replace("搜", "#@#").split("#@#");
			if (sts.length == 2) {// 1.搜，2.XXX
				voiceGeneralParam.voiceType = STATION_ADDRESS_CARNUM;
				voiceGeneralParam.startAddress = sts[1];
			}else if (sts.length == 1) {// 1.XXX
				voiceGeneralParam.voiceType = STATION_ADDRESS_CARNUM;
				voiceGeneralParam.startAddress = sts[0];
			}
		} else {
			// Text that no pattern claims becomes the lookup target as it is.
			voiceGeneralParam.voiceType = STATION_ADDRESS_CARNUM;
			voiceGeneralParam.startAddress = text;
		}
		// Starts such as 要 (from 要到机场) or ones beginning with 我 or ending in 查 or 看 are spoken
		// filler, not places, so the route keeps only its destination.
		if (voiceGeneralParam.voiceType == HUANCHENG_WITH_START_END
				&&(	voiceGeneralParam.startAddress.startsWith("我")
					||voiceGeneralParam.startAddress.equals("要")||
					voiceGeneralParam.startAddress.endsWith("查")||voiceGeneralParam.startAddress.endsWith("看"))) {
			voiceGeneralParam.voiceType = HUANCHENG_ONLY_END;
		}
		/**
		 * 去掉目的地中的口语词
		 */
		if ((voiceGeneralParam.voiceType == HUANCHENG_WITH_START_END || voiceGeneralParam.voiceType == HUANCHENG_ONLY_END)) {
			// Longer phrases are removed before the shorter ones inside them. For example, 我要怎么走
			// goes before 怎么走, so no 我要 is left behind in the destination.
			voiceGeneralParam.endAddress = voiceGeneralParam.endAddress
					.replace("我要怎样走", "").replace("我要怎么走", "")
					.replace("我该怎样走", "").replace("该怎样走", "")
					.replace("该如何走", "").replace("如何走", "")
					.replace("怎么走", "").replace("怎样走", "")
					.replace("如何去", "").replace("啊", "")
					.replace("呢", "").replace("咯", "").replace("哦", "");
		}
		/**
		 * 地铁、公交后接数字时，规范为“N号线”、“N路”
		 */
		if (voiceGeneralParam.voiceType == STATION_ADDRESS_CARNUM){
			String startAddress = voiceGeneralParam.startAddress;
			// replace drops every 地铁 before the match, so 地铁5号线口 gives 5号线. A start whose rest
			// does not begin with digits and 号线 keeps its prefix.
			if(startAddress.startsWith("地铁")){
				String tmp1 = startAddress.replace("地铁", "");
				Matcher m00 = Pattern.compile("^(\\d+)(.*)").matcher(tmp1);
				if (m00.matches() && m00.groupCount()>1) {
					String str2 = m00.group(2);
					if (str2.startsWith("号线")) {
						voiceGeneralParam.startAddress = m00.group(1)+"号线";
					}
				}
			} else if(startAddress.startsWith("公交")){
				// Works like the 地铁 case for buses, so 公交15路站 gives 15路.
				String tmp1 = startAddress.replace("公交", "");
				Matcher m00 = Pattern.compile("^(\\d+)(.*)").matcher(tmp1);
				if (m00.matches() && m00.groupCount()>1) {
					String str2 = m00.group(2);
					if (str2.startsWith("路")) {
						voiceGeneralParam.startAddress = m00.group(1)+"路";
					}
				}
			}
			
		}
		
        // Fields that no branch assigned keep whatever the GeneralParam already held.
        return voiceGeneralParam;
    }
}
