/*
 * Binds an ad banner view to a list of news items and handles taps on the banner and its close
 * button. After construction, the void method AdDisplayHandler must be called to store the
 * activity, view and list, look up the child views and attach one shared click listener. Messages
 * on updateUiHandler set the shown bitmap and newsItemIndex, and the click listener uses that
 * index to open the matching item or hide the view. Static helpers keep a process-wide list of
 * item keys built from image type, URL and title, and answer whether a key is already recorded.
 */
package com.nordalix.mybus.defines;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.utils.SoftwareVersionControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdDisplayHandler
{
	private View view;
	private List<NewsItem> adNewsItemVector;
	private	View rl_banner = null;
	/**
	 * Index into adNewsItemVector of the item now on screen; -1 means none, and updateUiHandler
	 * overwrites it with each message's arg1.
	 */
	public int newsItemIndex;
	private int startY1;
	private int endY1;
	private int startY2;
	private int endY2;
	private ImageView iv_ad = null;
	private TextView tv_ad = null;
	private TextView tv_ad1 = null;
	private ImageView iv_kankan = null;
	private ImageView iv_close = null;
	private boolean bActivityHasStoped = false;
	private Activity context = null;
	private boolean bDisplayBottomRTime = false;
	
	public boolean bAdBannerInitDisplay  = false;
	private Map<String, String>	readingBitmapList = new HashMap<String, String>();
	/**
	 * Static, so every handler instance adds to and checks the same list for the life of the
	 * process.
	 */
	public static List<String> listAdHasBaoGuangImgUrl = new ArrayList<String>();
	public static String[] ThirdPartAd = {"adhub", "jrtt", "kaijia", "thirdpart"};
	
	/**
	 * Expects msg.obj to be a List of NewsItem and passes it on with bUserClick set to true.
	 */
	private Handler baoguangHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			List<NewsItem> baoguangNewsItems = (List<NewsItem>)msg.obj;
			baoGuangUrl(baoguangNewsItems, true);
		}
	};
	
	public AdDisplayHandler(boolean bAdBannerInitDisplay)
	{
		this.bAdBannerInitDisplay = bAdBannerInitDisplay;
	}
	
	/**
	 * A void method despite sharing the class name, so it must be called after the constructor;
	 * until it runs, context, view and the list are null. offsetY becomes 55 dp in pixels.
	 */
	public void AdDisplayHandler(Activity context, View view, List<NewsItem> adNewsItemVector, boolean bDisplayBottomRTime)
	{
		this.context = context;
		this.view = view;
		this.adNewsItemVector = adNewsItemVector;
		this.bDisplayBottomRTime = bDisplayBottomRTime;
		
		offsetY = CommonFunctions.DpiToPx(context, 55);
		rl_banner = view.findViewById(R.id.rl_banner);
		tv_ad = (TextView)view.findViewById(R.id.tv_ad_title);
		tv_ad1 = (TextView)view.findViewById(R.id.tv_ad_title1);
		iv_ad = (ImageView)view.findViewById(R.id.iv_ad_image);
		iv_kankan = (ImageView)view.findViewById(R.id.iv_kankan);
		iv_close = (ImageView)view.findViewById(R.id.iv_close);
		
		rl_banner.setOnClickListener(new notifyClickListener());
		iv_close.setOnClickListener(new notifyClickListener());
	}
	
	/**
	 * Drops every queued message and callback on both handlers so no later bitmap or index update
	 * reaches the views; any exception is printed and swallowed.
	 */
	public void removeAllMessage()
	{
		try
		{
			baoguangHandler.removeCallbacksAndMessages(null);
			updateUiHandler.removeCallbacksAndMessages(null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses SoftwareVersionControl.myfeedad as a JSON array and returns thirdpartcount of the
	 * first entry whose thirdpartname matches, e.g.
	 * [{"thirdpartname":"jrtt","thirdpartcount":"3"}] with "jrtt" gives 3. It returns 0 for a null
	 * or empty setting, no match, bad JSON or a count that does not parse as an int.
	 */
	public static int	getThirdPartAdCount(String thirdName)
	{
		if (SoftwareVersionControl.myfeedad == null || SoftwareVersionControl.myfeedad.equals(""))
			return 0;
		
		try
		{
			JSONArray	valueArray = new JSONArray(SoftwareVersionControl.myfeedad);
			if(valueArray.length() > 0)
			{
				String thirdName1;
				for(int index = 0; index < valueArray.length(); index++)
				{
					JSONObject jsonObj = valueArray.getJSONObject(index);
					thirdName1 = jsonObj.getString("thirdpartname");
					if(thirdName1.equals(thirdName))
					{
						thirdName1 = jsonObj.getString("thirdpartcount");
						return Integer.parseInt(thirdName1);
					}
				}
			}
		}
		catch(Exception e)
		{
		}
		return 0;
	}
	
	private class notifyClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Close button: if the index is in range, the item is cast to IGuangGaoItem and saved
			// locally as read; the whole view is hidden either way.
			if (v.getId() == R.id.iv_close)
			{	
				if (newsItemIndex > -1 && newsItemIndex < adNewsItemVector.size())
				{
					IGuangGaoItem item = (IGuangGaoItem)adNewsItemVector.get(newsItemIndex);
					
					String hasReadNewsName = CommonFunctions.getQuanGuo_HasReadNewsTableName();
					String field = CommonFunctions.getHasReadNewsFieldName();
					CommonFunctions.setNewsToLocal(context, item, hasReadNewsName, field);
				}
				
				view.setVisibility(View.GONE);
			}
			else
			{
				// A banner tap with an index at or past the list end resets the index to -1 and
				// opens the WXCS URL; an index in range opens that item and marks it read.
				if(newsItemIndex > -1)
				{
					if(newsItemIndex >= adNewsItemVector.size())
					{
						newsItemIndex = -1;
						NotifyHandler.enterUrl(context, CommonFunctions.WXCS, false, true, false, true, "", false, false, false, "");
					}
					else
					{
						NewsItem item = adNewsItemVector.get(newsItemIndex);
						NotifyHandler.handleNewsItemClick(context, item, false, bDisplayBottomRTime);
						item.setbHasReaded(true);
					}
				}
				else
				{
					// With no current item, the WXCS URL is opened only when it is set.
					if (CommonFunctions.WXCS != null)
						NotifyHandler.enterUrl(context, CommonFunctions.WXCS, false, true, false, true, "", false, false, false, "");
				}
			}
		}
	}

	public static void	baoGuangUrl(final List<NewsItem> baoguangNewsItems, boolean bUserClick)
	{
	}
	
	/**
	 * Appends without a duplicate check, so the same key can appear more than once; isHasBaoGuang
	 * only needs one match.
	 */
	public static void	addLocalBaoGuangRecord(NewsItem newsItem)
	{
		String dayTime = getNewsItemBiaoShi(newsItem);
		listAdHasBaoGuangImgUrl.add(dayTime);
	}
	
	/**
	 * Linear scan comparing the item's key with each recorded key.
	 */
	public static boolean	isHasBaoGuang(NewsItem newsItem)
	{
		boolean	bRet = false;
		
		String dayTime = getNewsItemBiaoShi(newsItem);
		
		for (int i = 0; i < listAdHasBaoGuangImgUrl.size(); i++)
		{
			String img = AdDisplayHandler.listAdHasBaoGuangImgUrl.get(i);
			
			if (img.equals(dayTime))
			{
				bRet = true;
				break;
			}
		}
		
		return bRet;
	}
	
	/**
	 * The key is the image type, URL and title joined, with a null URL or title taken as empty;
	 * e.g. type "a", URL null, title "T" gives "aT". A null item or null image type returns "".
	 */
	public static String	getNewsItemBiaoShi(NewsItem newsItem)
	{
		if (newsItem == null)
			return "";
		
		if (newsItem.getImgtype() == null)
			return "";
		
		String imgurl = newsItem.getImgurl() == null ? "" : newsItem.getImgurl();
		String title = newsItem.getTitle() == null ? "" : newsItem.getTitle();
		
		return newsItem.getImgtype() + imgurl + title;
	}
	
	public void	stopAdAnimation()
	{
		bActivityHasStoped  = true;
	}

	private	int offsetY = 0;
	private boolean isShow = true;
	private	int num = 0;
	
	/**
	 * arg1 becomes the current index and obj must be a Bitmap, so the index used by clicks always
	 * matches the last image set.
	 */
	private Handler updateUiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			newsItemIndex = msg.arg1;
			iv_ad.setImageBitmap((Bitmap)msg.obj);
		}
	};
}
