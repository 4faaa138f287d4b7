/*
 * Runs an NFC transit-card top-up that is paid through the MocamOpenPayManager SDK, with a WebView
 * for the web payment page. A card tap reaches onNewIntent, which reads the card and asks the
 * server for a signed order. getSeesion parses the order on a worker thread and posts message 7 or
 * 8 to mHandler. Message 8 starts payment; a successful payment (listener code 0, or a page URL
 * containing IS_SUCCESS=Y) initializes the card load, and getMac2 then fetches the MAC the card
 * needs. mHandler writes the card, reports the outcome to the server and finishes, with worker
 * threads passing results only through instance fields and message codes.
 */
package com.nordalix.mybus.ecard;

import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.cmcc.wallet.openpay.MocamOpenPayListener;
import com.cmcc.wallet.openpay.MocamOpenPayManager;
import com.google.gson.Gson;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.MyBusJavascriptInterface_X5;
import com.nordalix.mybus.utils.StringUtil;
import com.nordalix.mybus.utils.Utils_2;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Relies on BaseActivity for the waiting dialogs, toasts and the back-button hook used throughout.
 */
public class JxECardBigHePayActivity extends BaseActivity {
	private WebView webView;

	/**
	 * Used only by getSeesion; getMac2 and sendRechargeReport each open a local connection
	 * instead.
	 */
	private HttpURLConnection urlConnection = null;

	/**
	 * Filled from the same sessionId key as sessionId in getSeesion.
	 */
	private String sessionid = "";

	/**
	 * Top-up amount taken from the "cost" extra; the write paths multiply it by 100 before passing
	 * it to initializeForLoad, so "1" becomes "100".
	 */
	private String cost = "1";
	private String payType = "2";
	/**
	 * Order id read from the orderId key of the order response; it is static, so every instance of
	 * this activity and getTermSsn see the last value stored.
	 */
	private static String termSsn;
	/**
	 * Lets the card-load path run at most once per activity instance, although both the pay
	 * listener and onPageFinished can reach it.
	 */
	private boolean iffirstinit = true;
	private String sessionId;
	private String devId;
	private String orderTimestamp;
	private String mobileNo;
	private String orderSignData;
	private String mac2;
	private String macresult;
	private String reqtime;
	private String posseq;
	/**
	 * Kept as a field because the Runnable posted with a 5000 ms delay reads it after the method
	 * that built it has returned.
	 */
	private String macUrl;
	private Intent myIntent;
	private boolean webType = true;
	private boolean canBack = true;
	/**
	 * Set when payment succeeded but the card could not be read; the next onNewIntent clears it
	 * and posts message 10 to retry the load instead of placing a new order.
	 */
	private boolean ifHasPay = false;
	/**
	 * Text from the order response, shown on message 7 when not empty.
	 */
	private String desc = "";

	/**
	 * Created in a field initializer with no Looper argument, so it runs on the thread that builds
	 * the activity. Worker threads post codes here: 1 MAC ready, 2 and 6 load failure, 7 order
	 * failed, 8 order created, 10 retry the load after payment.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			closeWaitingDialog();
			if (msg.what == 1) {
				int returnCodeCharge = 1;
				try {
					// recharge writes the card using the server's mac2 and reqtime; 0 is handled
					// as success, 1 as failure, and an exception goes to the failure screen
					// through message 2.
					returnCodeCharge = ECardNfcUtil.recharge(mac2, reqtime);
				} catch (Exception e) {
					mHandler.sendEmptyMessage(2);
					return;
				}
				if (returnCodeCharge == 1) {
					// Failure report with optype=02. amt joins the card's Rfu parsed from hex to
					// decimal (for example "1F4" gives 500) left-padded to 8, origAmt and txnAmt
					// each left-padded to 8, then befBalance unpadded.
					macUrl = CommonFunctions.Jx_Ecard_Charge_ServerPort + "/api?optype=02&cardid="
								+ ECardNfcUtil.cardInfo.getCardCode()
								+ "&cardseq="
								+ StringUtil.padLeft(
										ECardNfcUtil.initEntity
												.getTransactionNo(), 6)
								+ "&amt="
								+ StringUtil.padLeft(String.valueOf(Integer
										.parseInt(ECardNfcUtil.cardInfo
												.getRfu(), 16)), 8)
								+ StringUtil.padLeft(ECardNfcUtil.origAmt, 8)
								+ StringUtil.padLeft(ECardNfcUtil.txnAmt, 8)
								+ ECardNfcUtil.befBalance
								+ "&ka="
								+ ECardNfcUtil.initEntity.getKeyNo()
										+ ECardNfcUtil.initEntity.getAlgorithmID()
								+ "&rand="
								+ ECardNfcUtil.initEntity.getRandomNum()
								+ "&mac1="
								+ ECardNfcUtil.initEntity.getMac1()
								+ "&cardvaldate="
								+ ECardNfcUtil.cardInfo
										.getEffectiveDate()
								+ "&orderid=" + getTermSsn()
								+ "&posseq=" + posseq
								+ "&channel=" + CommomFunctionsForECard.channel
								+ "&platform=" +CommomFunctionsForECard.platform
								+ "&time=" +new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
								;
					// Parameters go into a TreeMap so sign receives them ordered by key; sign is
					// appended afterwards, so it is never part of its own input.
					TreeMap<String, String> params = new TreeMap<String, String>(Utils_2.getParamsFrmUrl(macUrl));
					macUrl += "&sign=" + CommomFunctionsForECard.sign(params);
					sendRechargeReport(macUrl, "02");
					showToast("充值失败");
					finish();
				}
				else if (returnCodeCharge == 0) {
					// Success report with optype=03 carries the card's TAC and the posseq received
					// in getMac2.
					String jxUrl2 = CommonFunctions.Jx_Ecard_Charge_ServerPort + "/api?optype=03&orderid="
							+ getTermSsn() + "&posseq=" + posseq
							+ "&cardid=" + ECardNfcUtil.cardInfo.getCardCode()
							+ "&cardseq="
							+ StringUtil.padLeft(ECardNfcUtil.initEntity.getTransactionNo(), 6)
							+ "&tac="
							+ ECardNfcUtil.tac  
							+ "&channel=" + CommomFunctionsForECard.channel
							+ "&platform=" +CommomFunctionsForECard.platform
							+ "&time=" +new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
							;
					TreeMap<String, String> params2 = new TreeMap<String, String>(Utils_2.getParamsFrmUrl(jxUrl2));
					jxUrl2 += "&sign=" + CommomFunctionsForECard.sign(params2);
					sendRechargeReport(jxUrl2, "03");
					showToast("充值成功");
					// Balance is read from the card again so the broadcast carries the value after
					// the top-up.
					String balance2 = ECardNfcUtil.getBalance(myIntent);
					// 发送广播，通知更新余额
					Intent intent = new Intent(CommonFunctions.RefreshECard_Broadcast);
					intent.putExtra("Balance", balance2);
					// Restricting the intent to this package and sending it through
					// LocalBroadcastManager keeps the balance update inside the app.
					intent.setPackage(JxECardBigHePayActivity.this.getPackageName());

					LocalBroadcastManager.getInstance(JxECardBigHePayActivity.this).sendBroadcast(intent);
				}
				finish();
			}
			else if (msg.what == 2) {
				// Messages 2 and 6 are handled the same way: a toast, a recharge call with fixed
				// arguments, then the fail-note screen started with myIntent and its extras.
				showToast("充值失败，请选择未到账补充");
				ECardNfcUtil.recharge("11111111", "20141216101332");
				myIntent.setClass(JxECardBigHePayActivity.this, JxECardBigFailNoteActivity.class);
				startActivity(myIntent);
				finish();
			}
			else if (msg.what == 6) {
				closeWaitingDialog();
				showToast("充值失败，请选择未到账补充");
				ECardNfcUtil.recharge("11111111", "20141216101332");
				myIntent.setClass(JxECardBigHePayActivity.this, JxECardBigFailNoteActivity.class);
				startActivity(myIntent);
				finish();
			}
			// 订单生成失败
			else if (msg.what == 7) {
				// desc comes from the order response; null or empty falls back to a generic retry
				// message.
				if (desc == null || "".equals(desc))
					showToast("充值请求异常，请重试");
				else
					showToast(desc);
				finish();
			}
			// 订单生成成功
			else if (msg.what == 8) {
				closeWaitingDialog();
				try {
					// Order fields stored by getSeesion are packed into an entity and serialized
					// to JSON as the pay request.
					JXHePayEntity jxHePayEntity = new JXHePayEntity(orderTimestamp, mobileNo, orderSignData);
					Gson gson = new Gson();
					// The listener is registered before pay is called so the SDK result arrives
					// here.
					MocamOpenPayManager.getInstance().setMocamOpenPayListener(new MocamOpenPayListener() {
						@Override
						public void onMocamPayResponse(int errorCode, String errorInfo, String data) {
							System.out.println("");
							// Code 0 is treated as paid: the card is read again and prepared for
							// the load.
							if(errorCode==0){
								if (iffirstinit){
									iffirstinit = false;
									displayWaitingDialogNoButton(true, "正在进行充值操作。。。");
									// 拿到要充值的金额
									int costInt = Integer.parseInt(cost) * 100;
									ECardNfcUtil.getCardCode(myIntent);

									// If the card cannot be read now, the user is asked to tap
									// again and ifHasPay makes the next onNewIntent continue at
									// message 10.
									if (!ECardNfcUtil.flag){
										displayWaitingDialog(true, "请重新将卡紧贴手机背面，以确保到账，如未到账，24小时之内退款", false);
										ifHasPay = true;
										return;
									}

									// initializeForLoad returning 1 is treated as failure;
									// otherwise the URL below reads the values ECardNfcUtil now
									// holds for this card.
									if (ECardNfcUtil.initializeForLoad(String.valueOf(costInt), myIntent) == 1){
										mHandler.sendEmptyMessage(2);
										return;
									}else {
										// Load request with optype=01 asks the server for mac2;
										// amt has the same layout as in the failure report.
										macUrl = CommonFunctions.Jx_Ecard_Charge_ServerPort + "/api?optype=01&cardid="
												+ ECardNfcUtil.cardInfo.getCardCode()
												+ "&cardseq="
												+ StringUtil.padLeft(ECardNfcUtil.initEntity.getTransactionNo(), 6)
												+ "&amt="
												+ StringUtil.padLeft(String.valueOf(Integer.parseInt(ECardNfcUtil.cardInfo
														.getRfu(), 16)), 8)
												+ StringUtil.padLeft(ECardNfcUtil.origAmt, 8)
												+ StringUtil.padLeft(ECardNfcUtil.txnAmt, 8) + ECardNfcUtil.befBalance
												+ "&ka="
												+ ECardNfcUtil.initEntity.getKeyNo()
												+ ECardNfcUtil.initEntity.getAlgorithmID()
												+ "&rand="
												+ ECardNfcUtil.initEntity.getRandomNum()
												+ "&mac1="
												+ ECardNfcUtil.initEntity.getMac1()
												+ "&cardvaldate="
												+ ECardNfcUtil.cardInfo.getEffectiveDate()
												+ "&orderid=" + getTermSsn() 
												+ "&channel=" + CommomFunctionsForECard.channel
												+ "&platform=" +CommomFunctionsForECard.platform
												+ "&time=" +new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
												;
										TreeMap<String, String> params = new TreeMap<String, String>(Utils_2.getParamsFrmUrl(macUrl));
										macUrl += "&sign=" + CommomFunctionsForECard.sign(params);
										// getMac2 starts 5000 ms later rather than right away.
										mHandler.postDelayed(new Runnable() {
											
											@Override
											public void run() {
												getMac2(macUrl);
											}
										}, 5000);
									}
								}
							}else if (errorCode == -2 || errorCode == -3) {
								// Codes -2 and -3 carry JSON with a URL, which is opened in the
								// WebView; onPageFinished then watches for IS_SUCCESS=Y.
								if (!"".equals(data)) {
									JxEcardWebPayUrlEntitiy jxEcardWebPayUrlEntitiy = gson.fromJson(data, JxEcardWebPayUrlEntitiy.class);
									if (jxEcardWebPayUrlEntitiy != null) {
										webView.loadUrl(jxEcardWebPayUrlEntitiy.getUrl());
									}
								}
							}else {
								// Any other code shows the SDK's message and ends the activity.
								showToast(errorInfo);
								finish();
							}
						}
					});
					// Each order key is read in its own try in getSeesion, so sessionId or devId
					// may still be null here if the response lacked them.
					MocamOpenPayManager.getInstance().pay(JxECardBigHePayActivity.this, sessionId, devId, gson.toJson(jxHePayEntity));
				} catch (Exception e) {
					e.printStackTrace();
					showToast("充值请求异常，请重试");
					finish();
				}
			}
			else if (msg.what == 10) {
				//支付成功，补交易
				displayWaitingDialogNoButton(false, "正在进行充值操作。。。");
				// Message 10 repeats the load path after a card re-tap, but without the
				// iffirstinit check and without the 5000 ms delay before getMac2.
				int costInt = Integer.parseInt(cost) * 100;
				
				ECardNfcUtil.getCardCode(myIntent);

				// A card that is still unreadable here goes straight to the failure screen.
				if (!ECardNfcUtil.flag){
					mHandler.sendEmptyMessage(2);
					return;
				}

				int returnType = ECardNfcUtil.initializeForLoad(String.valueOf(costInt),myIntent);

				if (returnType == 1){
					mHandler.sendEmptyMessage(2);
					return;
				}else {
					macUrl = CommonFunctions.Jx_Ecard_Charge_ServerPort + "/api?optype=01&cardid="
							+ ECardNfcUtil.cardInfo.getCardCode()
							+ "&cardseq="
							+ StringUtil.padLeft(ECardNfcUtil.initEntity.getTransactionNo(), 6)
							+ "&amt="
							+ StringUtil.padLeft(String.valueOf(Integer.parseInt(ECardNfcUtil.cardInfo
									.getRfu(), 16)), 8)
									+ StringUtil.padLeft(ECardNfcUtil.origAmt, 8)
									+ StringUtil.padLeft(ECardNfcUtil.txnAmt, 8) + ECardNfcUtil.befBalance
									+ "&ka="
									+ ECardNfcUtil.initEntity.getKeyNo()
									+ ECardNfcUtil.initEntity.getAlgorithmID()
									+ "&rand="
									+ ECardNfcUtil.initEntity.getRandomNum()
									+ "&mac1="
									+ ECardNfcUtil.initEntity.getMac1()
									+ "&cardvaldate="
									+ ECardNfcUtil.cardInfo.getEffectiveDate()
									+ "&orderid=" + getTermSsn() 
									+ "&channel=" + CommomFunctionsForECard.channel
									+ "&platform=" +CommomFunctionsForECard.platform
									+ "&time=" +new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
									;
					TreeMap<String, String> params = new TreeMap<String, String>(Utils_2.getParamsFrmUrl(macUrl));
					macUrl += "&sign=" + CommomFunctionsForECard.sign(params);
					getMac2(macUrl);
				}
			}
		};
	};

	/**
	 * Sets up the WebView before reading extras, then treats an NFC tag that launched the activity
	 * as a new tap. If the tag extra is missing, tag is null, the call below throws, and the NFC
	 * usage hint is shown instead.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecard_activity_webview);
		init();
		
		try {
			Bundle bundle = getIntent().getExtras();
			myIntent = getIntent();
			if (bundle != null) {
				cost = bundle.getString("cost");
				payType = bundle.getString("payType");
				Tag tag = myIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
				// A tag with an empty tech list is left alone.
				if (tag.getTechList() == null || tag.getTechList().length <= 0) {

				} else {
					onNewIntent(myIntent);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();

			displayWaitingDialog(true, getResources().getString(R.string.howToUse_nfc), false);
		}

	}

	/**
	 * Entry point for each card tap: a tap after payment resumes the load; any other tap reads the
	 * card and requests a new order.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		if (ifHasPay) {
			ifHasPay = false;
			myIntent = intent;
			ECardNfcUtil.getCardCode(intent);
			ECardNfcUtil.getBalance(intent);
			mHandler.sendEmptyMessage(10);
			closeWaitingDialog();
			return;
		}
		closeWaitingDialog();
		try {
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			if (tag.getTechList() == null || tag.getTechList().length <= 0) {
			} else {
				closeWaitingDialog();
			}
		} catch (Exception e) {
		}
		displayWaitingDialog(false,getResources().getString(R.string.is_reading_data));
		myIntent = intent;
		ECardNfcUtil.getCardCode(intent);
		
		// Stops without further feedback when the card cannot be read; the reading dialog shown
		// above stays open.
		if (!ECardNfcUtil.flag) {
            return;
        }
		ECardNfcUtil.getBalance(intent);

		// Order request holds the amount, the user's phone, the card id, channel, platform and a
		// yyyyMMddHHmmss timestamp, followed by a sign over these parameters ordered by key.
		String url = CommonFunctions.Jx_Ecard_HePay_ServerPort + "?cost=" + cost + "&phone="+HttpProcessor.getUserPhone() + "&cardid=" + ECardNfcUtil.cardInfo.getCardCode()
				+ "&channel=" + CommomFunctionsForECard.channel
				+ "&platform=" +CommomFunctionsForECard.platform
				+ "&time=" +new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				;
		TreeMap<String, String> params = new TreeMap<String, String>(Utils_2.getParamsFrmUrl(url));
		url += "&sign=" + CommomFunctionsForECard.sign(params);
		getSeesion(url);
	}



	/**
	 * Fetches the load MAC on a new thread with 15 s connect and read timeouts and stores mac2,
	 * result, reqtime and posseq in fields. Result "1" posts message 1; any other result or a JSON
	 * error posts 2; network errors post 6.
	 */
	public void getMac2(final String urlString) {
		new Thread() {
			public void run() {
				HttpURLConnection urlConnection = null;
				try {
					URL url = new URL(urlString);
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setConnectTimeout(15000);
					urlConnection.setReadTimeout(15000);
					InputStream in = new BufferedInputStream(urlConnection.getInputStream());
					String resultStr = readInStream(in);
					Log.i("MyBus", "url" + resultStr);

					try {
						JSONObject jsonObject = (JSONObject) new JSONTokener(resultStr).nextValue();
						// getString throws JSONException when a key is missing, so all four keys
						// must be present or message 2 is sent.
						mac2 = jsonObject.getString("mac2");
						macresult = jsonObject.getString("result");
						reqtime = jsonObject.getString("reqtime");
						posseq = jsonObject.getString("posseq");
						Log.i("MyBus", "mac2=" + mac2 + "macresult=" + macresult + "reqtime=" + reqtime);

						if ("".equals(macresult) || !"1".equals(macresult))
							mHandler.sendEmptyMessage(2);
						else
							mHandler.sendEmptyMessage(1);
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(2);
					}
				} catch (MalformedURLException e) {
					mHandler.sendEmptyMessage(6);
					e.printStackTrace();
				} catch (IOException e) {
					mHandler.sendEmptyMessage(6);
					e.printStackTrace();
				} finally {
					if (urlConnection != null)
						urlConnection.disconnect();
				}
			}
		}.start();
	}
	
	/**
	 * The \A delimiter matches only at the start of input, so the first token is the whole stream;
	 * an empty stream returns "".
	 */
	private String readInStream(InputStream inStream) {
		Scanner s = new Scanner(inStream).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}
	
	/**
	 * While canBack is true, back asks for confirmation before leaving; otherwise a toast tells
	 * the user the card is being written.
	 */
	@Override
	public void onClickBackBtn() {
		if (canBack) {
			displayWaitingDialog(true, "提示", "充值尚未完成，是否离开当前页面？", "确定", "取消");
		}else {
			showToast("正在对卡片进行写卡操作，请勿操作");
		}
	}

	// 发送充值流水
	public void sendRechargeReport(final String urlString, final String type) {
		new Thread() {
			public void run() {
				HttpURLConnection urlConnection = null;
				try {
					URL url = new URL(urlString);
					urlConnection = (HttpURLConnection) url.openConnection();
					InputStream in = new BufferedInputStream(urlConnection.getInputStream());
					readInStream(in);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (urlConnection != null)
						urlConnection.disconnect();
				}
			}
		}.start();
	}

	/**
	 * NFC is set up through ECardNfcUtil on every resume, before super.onResume.
	 */
	@Override
	protected void onResume() {
		ECardNfcUtil.initNFC(this);
		ECardNfcUtil.enableForeground(this);
		super.onResume();
	}
	
	/**
	 * Requests the order on a new thread. Each key is read in its own try, so a missing key leaves
	 * its field unchanged instead of skipping the rest. Status "1" posts message 8; any other
	 * status, a JSON error or a network error posts 7.
	 */
	public void getSeesion(final String urlString){
		new Thread(){
			public void run(){
				try{
					URL url=new URL(urlString);
					urlConnection= (HttpURLConnection) url.openConnection();
					urlConnection.setConnectTimeout(15000);
					urlConnection.setReadTimeout(15000);
					InputStream in=new BufferedInputStream(urlConnection.getInputStream());
					String resultStr=readInStream(in);
					Log.i("MyBus", "url"+resultStr);
					
					try {
						JSONObject jsonObject = (JSONObject) new JSONTokener(resultStr).nextValue();

						String status = "";
						
						try {
							sessionId = jsonObject.getString("sessionId");
						} catch (Exception e) {
						}
						
						try {
							devId = jsonObject.getString("devId");
						} catch (Exception e) {
						}
						
						try {
							orderTimestamp = jsonObject.getString("orderTimestamp");
						} catch (Exception e) {
						}
						
						try {
							mobileNo = jsonObject.getString("mobileNo");
						} catch (Exception e) {
						}
						
						try {
							orderSignData = jsonObject.getString("orderSignData");
						} catch (Exception e) {
						}
						
						try {
							sessionid = jsonObject.getString("sessionId");
						} catch (Exception e) {
						}
						
						try {
							status = jsonObject.getString("status");
						} catch (Exception e) {
						}

						try {
							termSsn = jsonObject.getString("orderId");
						} catch (Exception e) {
						}

						try {
							desc = jsonObject.getString("desc");
						} catch (Exception e) {
						}

						if ("".equals(status) || !"1".equals(status))
							mHandler.sendEmptyMessage(7);
						else
							mHandler.sendEmptyMessage(8);
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(7);
					}
				}catch (MalformedURLException e) {
					mHandler.sendEmptyMessage(7);
					e.printStackTrace();
				}catch (IOException e) {
					mHandler.sendEmptyMessage(7);
					e.printStackTrace();
				}finally{
					urlConnection.disconnect();
				}

			}
		}.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * Configures the WebView used for the web payment page: JavaScript with a MyBus bridge object,
	 * wide viewport with overview mode, zoom controls, 100% text zoom, DOM storage and no cache.
	 */
	public void init() {
		webView = (WebView) findViewById(R.id.mywebview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// Registered under the name "MyBus" so page scripts, including the one injected in
		// onPageFinished, can call it.
		webView.addJavascriptInterface(new MyBusJavascriptInterface_X5(this, webView, null), "MyBus");

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // js打开新窗口
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		webSettings.setTextZoom(100);

		webView.setWebChromeClient(new WebChromeClient() {
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

				return super.onJsAlert(view, url, message, result);
			}

		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
			{
				super.onReceivedSslError(view, handler, error);
				// A page with an SSL error is not loaded because the request is cancelled.
				handler.cancel();
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				if (!TextUtils.isEmpty(url)) {
					// mybus:// links are not intercepted
					url.toLowerCase().startsWith("mybus://");
				}
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// After each page load the full HTML of the page is handed to the MyBus bridge.
				webView.loadUrl("javascript:MyBus.getHtmLTextInfo(document.documentElement.outerHTML);");
				// Both sides are lowercased, so the success marker matches in any letter case.
				if (url.toLowerCase().contains("IS_SUCCESS=Y".toLowerCase())) {
					//写卡
					if (iffirstinit){
						// Same load path as listener code 0; the iffirstinit check stops it from
						// running again when both report success or the page reloads.
						iffirstinit = false;
						displayWaitingDialogNoButton(true, "正在进行充值操作。。。");
						// 拿到要充值的金额
						int costInt = Integer.parseInt(cost) * 100;

						ECardNfcUtil.getCardCode(myIntent);

						if (!ECardNfcUtil.flag){
							displayWaitingDialog(true, "请重新将卡紧贴手机背面，以确保到账，如未到账，24小时之内退款", false);
							ifHasPay = true;
							return;
						}

						int returnType = ECardNfcUtil.initializeForLoad(String.valueOf(costInt),myIntent);

						if (returnType == 1){
							mHandler.sendEmptyMessage(2);
							return;
						}else {
							macUrl = CommonFunctions.Jx_Ecard_Charge_ServerPort + "/api?optype=01&cardid="
									+ ECardNfcUtil.cardInfo.getCardCode()
									+ "&cardseq="
									+ StringUtil.padLeft(ECardNfcUtil.initEntity.getTransactionNo(), 6)
									+ "&amt="
									+ StringUtil.padLeft(String.valueOf(Integer.parseInt(ECardNfcUtil.cardInfo
											.getRfu(), 16)), 8)
									+ StringUtil.padLeft(ECardNfcUtil.origAmt, 8)
									+ StringUtil.padLeft(ECardNfcUtil.txnAmt, 8) + ECardNfcUtil.befBalance
									+ "&ka="
									+ ECardNfcUtil.initEntity.getKeyNo()
									+ ECardNfcUtil.initEntity.getAlgorithmID()
									+ "&rand="
									+ ECardNfcUtil.initEntity.getRandomNum()
									+ "&mac1="
									+ ECardNfcUtil.initEntity.getMac1()
									+ "&cardvaldate="
									+ ECardNfcUtil.cardInfo.getEffectiveDate()
									+ "&orderid=" + getTermSsn() 
									+ "&channel=" + CommomFunctionsForECard.channel
									+ "&platform=" +CommomFunctionsForECard.platform
									+ "&time=" +new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
									;
							TreeMap<String, String> params = new TreeMap<String, String>(Utils_2.getParamsFrmUrl(macUrl));
							macUrl += "&sign=" + CommomFunctionsForECard.sign(params);
							mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									getMac2(macUrl);
								}
							}, 5000);
						}
					}


				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);

			}

			public void onProgressChanged(WebView view, int progress) {

			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				return true;
			}

			public void openFileChooser(ValueCallback<Uri> valueCallback) {
			}

			public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
			}

			public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
			}

		});

		// LOAD_NO_CACHE makes every page load go to the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(true);

	}
	 /**
	  * Returns the order id stored by getSeesion; it stays null until a response with orderId has
	  * been parsed.
	  */
	 static String getTermSsn() {
		return termSsn;
	}
	
}
