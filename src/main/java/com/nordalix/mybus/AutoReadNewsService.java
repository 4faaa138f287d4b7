package com.nordalix.mybus;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IGuangGaoItem;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.defines.NewsVector;
import com.nordalix.mybus.httppool.HttpProcessor;

import java.util.Vector;

/**
 * 后台自动读取服务程序类
 */
public class AutoReadNewsService extends Service implements IDispatcher{
	private Handler handler = new Handler();
	private HttpProcessor getUnreadNewsHP = null;

	public boolean bStopService = false;
	public boolean bAppIsRunning = false;
	public static Vector<IGuangGaoItem> unreadNewsItemVector;
	public Vector<IGuangGaoItem> ggv = new Vector<IGuangGaoItem>();
	private byte[] paramArray;
	private int cmdType;
	
	private int quanguo_flag = 0;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {

	}

	/**
	 * 启动服务，同时启动线程开始在后台自动读取通知新闻
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
            new Thread(new Runnable() {
    			@Override
    			public void run() {
                    Vector<NewsItem> hasReadnewsItemVector_quanguo=null;
                    
    				while (!bStopService) {
    					// 每隔10秒查询网络新闻
    					try {
    						Thread.sleep(1000 * 10);
    						// 程序不在前台的时候，后台服务程序去读取网络消息
    						bAppIsRunning = CommonFunctions.isAppOnForeground(AutoReadNewsService.this);
    						if (!bAppIsRunning) {
								hasReadnewsItemVector_quanguo = CommonFunctions.getNewsFromLocal(AutoReadNewsService.this, CommonFunctions.getQuanGuo_HasReadNewsTableName(), CommonFunctions.getHasReadNewsFieldName());
								// 获取本地已读消息,并传到服务器可以判定是否有新消息
								String str_accessid_element_quanguo = "";
								for (int i = 0; i < hasReadnewsItemVector_quanguo.size(); i++) {
									int id = hasReadnewsItemVector_quanguo.elementAt(i).getId();
									if (i == 0) {
										str_accessid_element_quanguo = "" + id;
									}
									else {
										str_accessid_element_quanguo += "," + id;
									}
								}
								GeneralParam theGP = new GeneralParam();
								theGP.setStr1(str_accessid_element_quanguo);
								// 将拼接好的所有已读消息参数传至服务器查询最新的消息,type的值为1012
								getUnreadNewsHP = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, 1012, theGP, AutoReadNewsService.this);
								handler.post(fetchNewsRunnable);
    						}

    						Thread.sleep(1000 * 3600);

    					} catch (Exception e) {
    						continue;
    					}
    				}
    			}
    		}, "后台读取新资讯线程").start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		bStopService = true;
	}

	@Override
	public void dispatch(int cType, byte[] pArray, Object obj) {
		this.cmdType = cType;
		this.paramArray = pArray;
		handler.post(handleNewsRunnable);
	}

	@Override
	public void exception(int cType) {
		this.cmdType = cType;
		this.paramArray = null;
		handler.post(handleNewsRunnable);
	}
	
	
	Runnable fetchNewsRunnable = new Runnable() {
		@Override
		public void run() {
			new Thread(getUnreadNewsHP).start();
		}
	};

	Runnable handleNewsRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				if (cmdType == 1012) {
					if (paramArray == null || paramArray.length == 0) {
						return;
					}
					NewsVector newsVector = NewsVector.deserialize(paramArray);
		
					for (int i = 0; i < newsVector.getNewsVector().size(); i++) {
						NewsItem newsItem = newsVector.getNewsVector().elementAt(i);
						ggv.addElement(newsItem);
					}
					if(quanguo_flag == 0){
						quanguo_flag = 3;
						Vector<NewsItem> hasReadNewsItemVector = CommonFunctions.getNewsFromLocal(AutoReadNewsService.this, CommonFunctions.getQuanGuo_HasReadNewsTableName(), CommonFunctions.getHasReadNewsFieldName());
						String str_accessid_element = "";
						for(int i = 0; i < hasReadNewsItemVector.size(); i++) {
							int id = hasReadNewsItemVector.elementAt(i).getId();
							if(i == 0) {
								str_accessid_element = "" + id;
							}
							else {
								str_accessid_element += "," + id;
							}
						}
						GeneralParam theGP = new GeneralParam();
						theGP.setStr1(str_accessid_element);
						getUnreadNewsHP = new HttpProcessor(CommonFunctions.QuanGuo_Server, 1012, theGP, AutoReadNewsService.this);
						handler.post(fetchNewsRunnable);
					}else{
						if (CommonFunctions.checkHasUnreadOrUntipNews(AutoReadNewsService.this, ggv, CommonFunctions.getQuanGuo_HasTipNewsTableName(), CommonFunctions.getHasTipNewsFieldName())) {
							RTimeActivity.sendNotification(AutoReadNewsService.this, "提示", getResources().getString(R.string.app_name) + "共有" + ggv.size() + "条未读消息资讯...", getResources().getString(R.string.app_name) + "共有" + ggv.size() + "条未读消息资讯...");
							for (int i = 0; i < ggv.size(); i++) {
								IGuangGaoItem gg = ggv.elementAt(i);
								String whichhastipnewstablename = CommonFunctions.getHasTipNewsTableName();
								if(gg.getQuanguo_flag() == CommonFunctions.QuanGuo_Flag){
									whichhastipnewstablename = CommonFunctions.getQuanGuo_HasTipNewsTableName();
								}
								CommonFunctions.setNewsToLocal(AutoReadNewsService.this, gg, whichhastipnewstablename, CommonFunctions.getHasTipNewsFieldName());
							}
						}
					}
				}
			} 
			catch(Exception e) {
			}	
		}
	};
}
