/*
 * Holds the plain data classes that server configuration JSON is read into, plus static methods
 * that return fixed app identifiers. The nested entity classes have only private fields and
 * getters, with no setters. They can therefore be filled only by a parser that writes fields
 * directly, and the field names are what get matched against the JSON keys. The list classes each
 * wrap one array under a single key, and the element classes describe one configured item.
 * Jrtt_Category is a mutable static string shared by every caller.
 */
package com.nordalix.mybus.utils;

import android.content.Context;

import java.util.List;

/**
 * 资讯与广告相关的配置实体（服务器配置 json 解析用），以及本应用的广告平台编号和安装包签名。
 */
public class JRTTAsyncUstil {
	// 资讯（今日头条）频道，随设置一起保存
	public static String Jrtt_Category = "";

	/**
	 * 当前是哪个应用：本工程只打出本应用，为 1；其他数字对应同一套代码的其他应用（广告位编号随之不同）
	 */
	public static int checkApp() {
		return 1;
	}

	/**
	 * 百度内容联盟的应用编号
	 */
	public static String getBaiDuAppsId() {
		// Returns the same fixed string on every call.
		return "YOUR_BAIDU_APPSID";
	}

	/**
	 * 广点通的应用编号
	 */
	public static String getGdtAppId(Context context) {
		// The context argument is not read, so the result is the same fixed string for every
		// caller.
		return "YOUR_GDT_APP_ID";
	}

	/**
	 * 正式安装包的签名摘要，启动时与本安装包的签名比对。
	 * 正式签名不在工程中，这里只有占位值，所以比对不会通过
	 */
	public static String checkAppSign(Context context) {
		// The context argument is not read, so every call returns the same fixed string.
		return "YOUR_RELEASE_SIGNATURE_MD5";
	}

	/**
	 * 实时页中部的自定义按钮（zhanpai_bottom 配置）
	 */
	public static class ButtonEntity {
		/**
		 * Every field is a String, including the numeric-looking ones such as minCode and maxCode.
		 * Callers convert these themselves, and a field stays null when its key is missing from
		 * the JSON.
		 */
		private String text;
		private String imageurl1;
		private String url;
		private String param;
		private String event;
		private String needlogin;
		private String hidemenubar;
		private String minCode;
		private String maxCode;
		/**
		 * The city fields are kept as raw strings, and any splitting into a city list is left to
		 * the caller.
		 */
		private String displaycitys;
		private String undisplaycitys;

		public String getText() {
			return text;
		}

		public String getImageurl1() {
			return imageurl1;
		}

		public String getUrl() {
			return url;
		}

		public String getParam() {
			return param;
		}

		public String getEvent() {
			return event;
		}

		public String getNeedlogin() {
			return needlogin;
		}

		public String getHidemenubar() {
			return hidemenubar;
		}

		public String getMinCode() {
			return minCode;
		}

		public String getMaxCode() {
			return maxCode;
		}

		public String getDisplaycitys() {
			return displaycitys;
		}

		public String getUndisplaycitys() {
			return undisplaycitys;
		}
	}

	/**
	 * 资讯分类：分类编号与名称
	 */
	public static class CategoryEntity {
		private String id;
		private String name;

		/**
		 * This is the only entity with a constructor, so it can be built in code as well as
		 * parsed.
		 */
		public CategoryEntity(String id, String name) {
			this.id = id;
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * 开屏广告可点击的配置：哪个广告平台、适用版本和城市
	 */
	public static class KaiPingDianJiEntity {
		/**
		 * The same String-only rule applies: the version codes and city lists are unparsed text,
		 * and a field is null when its key is absent.
		 */
		private String thirdpartname;
		private String minCode;
		private String maxCode;
		private String displaycitys;
		private String undisplaycitys;

		public String getThirdpartname() {
			return thirdpartname;
		}

		public String getMinCode() {
			return minCode;
		}

		public String getMaxCode() {
			return maxCode;
		}

		public String getDisplaycitys() {
			return displaycitys;
		}

		public String getUndisplaycitys() {
			return undisplaycitys;
		}
	}

	/**
	 * 开屏点击配置列表 {"kaipingdianji":[...]}
	 */
	public static class KaiPingDianJiEntityList {
		/**
		 * Stays null if the parsed JSON has no kaipingdianji key, so check it before iterating.
		 */
		private List<KaiPingDianJiEntity> kaipingdianji;

		public List<KaiPingDianJiEntity> getKaipingdianji() {
			return kaipingdianji;
		}
	}

	/**
	 * 开屏广告下载类提示的配置
	 */
	public static class KaiPingDownLoadTipEntity {
		/**
		 * Has the same five fields as KaiPingDianJiEntity. It is a separate type so that each list
		 * class binds to its own JSON key.
		 */
		private String thirdpartname;
		private String minCode;
		private String maxCode;
		private String displaycitys;
		private String undisplaycitys;

		public String getThirdpartname() {
			return thirdpartname;
		}

		public String getMinCode() {
			return minCode;
		}

		public String getMaxCode() {
			return maxCode;
		}

		public String getDisplaycitys() {
			return displaycitys;
		}

		public String getUndisplaycitys() {
			return undisplaycitys;
		}
	}

	/**
	 * 开屏下载提示配置列表 {"kaipingdownloadtip":[...]}
	 */
	public static class KaiPingDownLoadTipEntityList {
		/**
		 * Stays null when the kaipingdownloadtip key is absent.
		 */
		private List<KaiPingDownLoadTipEntity> kaipingdownloadtip;

		public List<KaiPingDownLoadTipEntity> getKaipingdownloadtip() {
			return kaipingdownloadtip;
		}
	}

	/**
	 * “我的”页面的功能入口（mine 配置）
	 */
	public static class MineEntity {
		private String text;
		private String imageurl;
		private String url;
		private String param;
		private String textcolor;
		private String event;
		private String needlogin;
		private String hidemenubar;
		/**
		 * position is a string, so it must be parsed before it is used to order or place the
		 * entry.
		 */
		private String position;
		private String minCode;
		private String maxCode;
		private String displaycitys;
		private String undisplaycitys;

		public String getText() {
			return text;
		}

		public String getImageurl() {
			return imageurl;
		}

		public String getUrl() {
			return url;
		}

		public String getParam() {
			return param;
		}

		public String getTextcolor() {
			return textcolor;
		}

		public String getEvent() {
			return event;
		}

		public String getNeedlogin() {
			return needlogin;
		}

		public String getHidemenubar() {
			return hidemenubar;
		}

		public String getPosition() {
			return position;
		}

		public String getMinCode() {
			return minCode;
		}

		public String getMaxCode() {
			return maxCode;
		}

		public String getDisplaycitys() {
			return displaycitys;
		}

		public String getUndisplaycitys() {
			return undisplaycitys;
		}
	}

	/**
	 * “我的”页面入口列表 {"tabbar":[...]}
	 */
	public static class MineEntityList {
		/**
		 * Uses the key tabbar, the same key TabEntityList uses, so the same JSON array can be read
		 * into either element type.
		 */
		private List<MineEntity> tabbar;

		public List<MineEntity> getTabbar() {
			return tabbar;
		}
	}

	/**
	 * 本机外网 IP
	 */
	public static class IpData {
		private String ip;

		public String getIp() {
			return ip;
		}
	}

	/**
	 * 查询外网 IP 的返回
	 */
	public static class MyIpEntity {
		/**
		 * Matches a response whose address sits inside a nested object, for example
		 * {"data":{"ip":"..."}}. Both getData and the ip inside it can be null.
		 */
		private IpData data;

		public IpData getData() {
			return data;
		}
	}

	/**
	 * 首页底部标签的配置（tabbar）：position 为 1、2 的两个可配置标签
	 */
	public static class TabEntity {
		/**
		 * position, needlogin and the useInnerBrowser flags are all strings, not numbers or
		 * booleans, so comparisons must be done on text.
		 */
		private String position;
		private String text;
		private String images;
		private String images_selected;
		private String url;
		private String needlogin;
		private String minCode;
		private String maxCode;
		private String undisplay_channels;
		private String clickUrl1;
		private String clickUrl2;
		private String useInnerBrowser1;
		private String useInnerBrowser2;

		public String getPosition() {
			return position;
		}

		public String getText() {
			return text;
		}

		public String getImages() {
			return images;
		}

		public String getImages_selected() {
			return images_selected;
		}

		public String getUrl() {
			return url;
		}

		public String getNeedlogin() {
			return needlogin;
		}

		public String getMinCode() {
			return minCode;
		}

		public String getMaxCode() {
			return maxCode;
		}

		public String getUndisplay_channels() {
			return undisplay_channels;
		}

		public String getClickUrl1() {
			return clickUrl1;
		}

		public String getClickUrl2() {
			return clickUrl2;
		}

		public String getUseInnerBrowser1() {
			return useInnerBrowser1;
		}

		public String getUseInnerBrowser2() {
			return useInnerBrowser2;
		}
	}

	/**
	 * 首页底部标签配置列表
	 */
	public static class TabEntityList {
		private List<TabEntity> tabbar;

		public List<TabEntity> getTabbar() {
			return tabbar;
		}
	}

	/**
	 * 资讯流中插入的广告：平台、广告位、插入位置（position 为第几条，positionx 为每隔几条）和适用版本
	 */
	public static class ZiXunAdEntity {
		private String name;
		private String placeId;
		/**
		 * Both placement values arrive as text and must be turned into integers before they are
		 * used as list indexes.
		 */
		private String position;
		private String positionx;
		private String minCode;
		private String maxCode;

		public String getName() {
			return name;
		}

		public String getPlaceId() {
			return placeId;
		}

		public String getPosition() {
			return position;
		}

		public String getPositionx() {
			return positionx;
		}

		public String getMinCode() {
			return minCode;
		}

		public String getMaxCode() {
			return maxCode;
		}
	}

	/**
	 * 资讯流广告配置列表 {"zixunad":[...]}
	 */
	public static class ZiXunAdListEntity {
		/**
		 * Stays null when the zixunad key is missing from the JSON.
		 */
		private List<ZiXunAdEntity> zixunad;

		public List<ZiXunAdEntity> getZixunad() {
			return zixunad;
		}
	}

	/**
	 * 资讯页用哪家的内容（zixun_type 配置）：name 为 tencent 或 baidu，及适用版本
	 */
	public static class ZiXun2Entitiy {
		/**
		 * Reuses the ZiXunAdEntity shape under the zixun2 key instead of having a type of its own.
		 */
		private ZiXunAdEntity zixun2;

		public ZiXunAdEntity getZixun2() {
			return zixun2;
		}
	}
}
