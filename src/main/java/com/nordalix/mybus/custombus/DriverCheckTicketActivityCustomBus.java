/*
 * Runs the driver-side ticket check screen for a custom bus route: a camera QR scanner whose codes
 * are DES-decrypted, split into fields and checked against the current city, server date, bus
 * class and the station the bus has reached. Accepted tickets go into a local ticket store. At
 * creation it requests the route's station list; on success it records the server date and starts
 * two worker threads. One compares the shared location with each station to update stationNum and
 * the current station entity. The other posts message 5 every minute so the UI thread uploads
 * today's stored tickets and removes them once the server accepts them. All dialog, sound and
 * upload work runs on the UI thread through mHandler's message codes 1 to 5.
 */
package com.nordalix.mybus.custombus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.MyMediaPlayer;
import com.nordalix.mybus.erweima.CameraManager;
import com.nordalix.mybus.erweima.CaptureActivityHandlerForDriver;
import com.nordalix.mybus.erweima.InactivityTimer;
import com.nordalix.mybus.erweima.ViewfinderView;
import com.nordalix.mybus.mapsearch.MapSearchActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.Header;

public class DriverCheckTicketActivityCustomBus extends BaseActivityCustomBusNew implements SurfaceHolder.Callback {
	private InactivityTimer inactivityTimer;
	private CustomDialog.Builder cBuilder;
	private boolean hasSurface;
	private boolean playBeep;
	private boolean vibrate;
	private ViewfinderView viewfinderView;
	private SurfaceView surfaceView;
	private CaptureActivityHandlerForDriver handler;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	/**
	 * One cipher instance, built with the shared custom-bus key, decrypts every scanned code.
	 */
	private CustombusDES des = new CustombusDES(CommomFunctionsForCustombus.desKey);
	private List<Map<String, String>> tickets = new ArrayList<Map<String, String>>();
	private Map<String, String> ticket;
	private DBExecuteTickets ticketsDb;
	/**
	 * Becomes true only when every check in judgeTicket passes; processScanResult stores the
	 * ticket only when it is set.
	 */
	private boolean isUse = false;
	private boolean isBoBao;
	/**
	 * Filled from the decrypted QR fields and reset to empty strings at the start of each scan, so
	 * a rejected code never keeps values from the previous one.
	 */
	private String orderId,classId,startStation,endStation,rideDate,phone,cityCode,startNum;
	/**
	 * Index into customBusNewStationInfoListEntity, written by the arrival thread and read on the
	 * UI thread, hence volatile.
	 */
	private volatile int stationNum = 0;  //记录当前到站的站点号
	private Message sendMsg;
	private Handler mHandler;
	private MediaPlayer mediaPlayer;
	/**
	 * Beep plays at 10% volume and vibration lasts 200 ms per scan.
	 */
	private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Chooses which camera initCamera opens; the back button flips it.
     */
    private boolean isBackCamera = true;
	/**
	 * Today's tickets from the local store, reloaded each time message 5 arrives and then sent by
	 * checkTicket.
	 */
	private List<ConstantsEntity> constantsList = new ArrayList<ConstantsEntity>();
	private List<StationInfoEntityCustomBusNew> customBusNewStationInfoListEntity;
	/**
	 * Starts as an empty entity, so until the arrival thread finds a station its station number is
	 * unset and judgeTicket falls back to stationNum.
	 */
	private volatile StationInfoEntityCustomBusNew stationInfoEntityCustomBusNew;
	private Context context;
	/**
	 * Result text for the dialog; showVoice also compares it to pick the success or failure tone.
	 */
	private String promtMsg;
	private MyMediaPlayer myMediaPlayer;
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		context = this;
		setBottomBarVisible(View.GONE);
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 1 closes the result dialog and resumes scanning, 2 builds the arrival
				// announcement, 3 and 4 play the success and failure tones, 5 uploads today's
				// stored tickets.
				switch (msg.what) {
				case 1:
					if (DriverCheckTicketActivityCustomBus.this.cBuilder != null)
						DriverCheckTicketActivityCustomBus.this.cBuilder.dismiss();
					continuePreview();
					break;
				case 2:
					String bobao;
					// Any station but the last gets the "arrived, next station" text. For example,
					// with 5 stations and stationNum 2, the next name comes from index 3. Index 0
					// reaches the second branch only when the list holds a single station;
					// otherwise the terminal text is used.
					if(stationNum != customBusNewStationInfoListEntity.size() - 1)
					{
						bobao = stationInfoEntityCustomBusNew.getStationName() + "站到了,下一站," +customBusNewStationInfoListEntity.get(stationNum + 1).getStationName() + ",请您带好随身物品准备下车";
					}
					else if(stationNum == 0 )
					{
						bobao = "首发站," + stationInfoEntityCustomBusNew.getStationName();
					}
					else
					{
						bobao = "终点站,"  + stationInfoEntityCustomBusNew.getStationName() + "到了, 请您带好随身物品准备下车";
					}
					break;
				case 3:
					// A tone starts only when RTimeActivity is not alerting and there is no
					// earlier player task, or that task reports cancelled.
					if (!RTimeActivity.bIsAlerting && (myMediaPlayer == null || myMediaPlayer.isCancelled()))
					{
						myMediaPlayer = new MyMediaPlayer(DriverCheckTicketActivityCustomBus.this, R.raw.checkticket_ok);
						myMediaPlayer.execute();
					}
					break;
				case 4:
					if (!RTimeActivity.bIsAlerting && (myMediaPlayer == null || myMediaPlayer.isCancelled()))
					{
						myMediaPlayer = new MyMediaPlayer(DriverCheckTicketActivityCustomBus.this, R.raw.checkticket_fail);
						myMediaPlayer.execute();
					}
					break;
				case 5:
					constantsList.clear();
					String [] dateString = new String[1];
					dateString[0] = CommomFunctionsForCustombus.getNowDate1();
					constantsList = ticketsDb.getAllTicket(dateString);
					// With no tickets for today, no upload request is made this minute.
					if(constantsList.size() != 0)
					{
						checkTicket();
					}
					break;
				default:
					break;
				}

			}
		};
		sendMsg = mHandler.obtainMessage();

		// The list and the placeholder entity must exist before getStationInfo, because its async
		// callback and the threads it starts use them. initUI must run before bindData, which
		// reads surfaceView.
		customBusNewStationInfoListEntity = new ArrayList<StationInfoEntityCustomBusNew>();
		stationInfoEntityCustomBusNew = new StationInfoEntityCustomBusNew();
		getStationInfo();
		initUI();
		bindData(true);
	}
	
	/**
	 * The dialog shows one scan result; message 1, posted one second later by processScanResult,
	 * dismisses it.
	 */
	private void creatTicketDialog(String promtMessage)
	{
		cBuilder = new CustomDialog.Builder(this);
		cBuilder.setTitle(getResources().getString(R.string.scan_promt));
		cBuilder.setMessage(promtMessage);
		cBuilder.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		cBuilder.setNegativeButton(getResources().getString(R.string.quit), null);
		cBuilder.create().show();
	}
	
	 /**
	  * 绑定数据
	  */
    private void bindData(boolean isback)
    {
		// The CameraManager must be initialised before any openDriver call from surfaceCreated or
		// continuePreview.
		CameraManager.init(getApplication(), true);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		final SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// hasSurface was just set false, so the callback branch runs and the camera opens in
		// surfaceCreated on the back camera. isback is used only if that flag is true here.
		if (hasSurface) {
			// The surface still exists, so surfaceCreated() won't be called;
			// init the camera here.
			initCamera(surfaceHolder,isback);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate ringer modes both turn the beep off; vibration still stays on.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		initBobao();
		vibrate = true;
	}

	 /**
	  * 初始化控件
	  */
    private void initUI()
    {
    	viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
    	surfaceView = (SurfaceView) findViewById(R.id.preview_view);
    	Button button_back = (Button) findViewById(R.id.button_back);
    	ticketsDb = new DBExecuteTickets(context);
    	// Each press closes the current camera, flips isBackCamera and reopens on the other side
    	// through continuePreview.
    	button_back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(isBackCamera)
				{
					CameraManager.get().stopPreview();
					CameraManager.get().closeDriver();
					isBackCamera = false;
					continuePreview();
				}
				else
				{
					CameraManager.get().stopPreview();
					CameraManager.get().closeDriver();
					isBackCamera = true;
					continuePreview();
				}
				
			}
		});
    }
    
    /**
     * Compares SERVER_DATE with the ride date of the first stored ticket and calls deleDb when
     * they differ. An empty store or a missing date leaves the store untouched, and any exception
     * is only logged.
     */
    private void judgeDeleDb()
    {
    	try 
    	{
    		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        	String now = CommomFunctionsForCustombus.SERVER_DATE;
        	String rideDate = null;
        	List<Map<String, String>> listMap = ticketsDb.listTickets(null, false, true);
        	if(listMap.size() != 0)
        	{
        		rideDate = listMap.get(0).get("rideDate");
        		Log.i("MyBus", rideDate);
        	}
        	
        	if(rideDate != null)
        	{
        		if(!now.equals(rideDate))
        		{
        			ticketsDb.deleDb(context);
        		}
        	}
        	
		} 
    	catch (Exception e) 
		{
			e.printStackTrace();
		}
    }
    
    @Override
    protected void onResume() 
    {
    	super.onResume();
    }

    @Override
    protected void onPause() 
    {
		super.onPause();
		// The decode handler is stopped before the camera driver closes, so no decode runs against
		// a closed camera.
		if (handler != null) 
		{
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() 
    {
      inactivityTimer.shutdown();
      // Clearing both flags ends the arrival and upload loops when they next check them.
      threadFLag = false;
      checkFlag = false;
      if (mediaPlayer != null)
      {
        mediaPlayer.release();
        mediaPlayer = null;
      }
      super.onDestroy();
      CameraManager.get().onDestroy();
    }

    /**
     * Receives each decoded QR result. It beeps and vibrates first, then rejects empty text,
     * undecryptable text or fewer than eight fields. Otherwise it hands the fields to judgeTicket.
     */
    public void handleDecode(Result rawResult, Bitmap barcode) 
    {
		orderId = "";
		classId = "";
		startStation = "";
		endStation = "";
		rideDate = "";
		phone = "";
		cityCode = "";
		startNum = "";
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String temp = rawResult.getText();
		isUse = false;
		if (temp.equals("")) // 如果二维码为空
		{
			showToast("Scan failed!");
			showVoice(getResources().getString(R.string.scan_error));
			// Message 1 reopens the camera and restarts decoding so the driver can scan again.
			mHandler.sendEmptyMessage(1);
		} 
		else // 不为空
		{	
			String resultString = "";
			String qrCode = "";
			try
			{
				qrCode = des.decrypt(temp);
				resultString = qrCode;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				showToast("二维码数据不符合");
				showVoice("二维码数据不符合");
				continuePreview();
				return;
			}
			
			Log.i("MyBus", resultString);
			
			// Fields are separated by "&&" in this order: orderId, classId, startStation,
			// endStation, rideDate, phone, cityCode, startNum. Extra fields are not read here, but
			// the whole array still reaches the ticket store.
			String [] results = resultString.split("&&");
			if (results.length < 8)
			{
				showToast("二维码数据不符合");
				showVoice("二维码数据不符合");
				continuePreview();
				return;
			}
			orderId = results[0];
			classId = results[1];
			startStation = results[2];
			endStation = results[3];
			rideDate = results[4];
			phone = results[5];
			cityCode = results[6];
			startNum = results[7];

			judgeTicket(null, results);
			
		}
    }

	/**
	 * Checks run in a fixed order (city, then server date, then bus class, then station), and the
	 * first failure chooses the message. Every branch ends in processScanResult, so a dialog and a
	 * tone follow each scan. The temp argument is not read.
	 */
	public void judgeTicket(Map<String, String> temp ,String[] results) {
		try {
			
			if (cityCode != null && cityCode.equals(CommomFunctionsForCustombus.getCityCode()))
			{
				if (rideDate != null && rideDate.equals(CommomFunctionsForCustombus.SERVER_DATE))
				{
					if (classId != null && classId.equals(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesId()))
					{
						int stationNumJudge;
						// Prefers the station number carried by the current station entity; if it
						// is blank, the list index stationNum stands in.
						if(stationInfoEntityCustomBusNew.getStationNum() != null && !"".equals(stationInfoEntityCustomBusNew.getStationNum()))
							stationNumJudge = Integer.parseInt(stationInfoEntityCustomBusNew.getStationNum());
						else
							stationNumJudge = stationNum;  //若当前位置无站点号，用上次位置代替
						// A ticket is valid while its boarding station number is not behind the
						// bus. With the bus at 3, a startNum of 5 or 3 is accepted, while 2 gets
						// the scan_station message.
						if(Integer.parseInt(startNum) >= stationNumJudge)
						{
							isUse = true;
							promtMsg = getResources().getString(R.string.scan_success);
							processScanResult(results);
						}
						else
						{
							promtMsg = getResources().getString(R.string.scan_station);
							processScanResult(results);
						}

					}
					else
					{
						promtMsg = getResources().getString(R.string.scan_class);
						processScanResult(results);
					}
				}
				else 
				{
					promtMsg = getResources().getString(R.string.scan_date);
					processScanResult(results);
				}
			}
			else 
			{
				promtMsg = getResources().getString(R.string.scan_citycode);
				processScanResult(results);
			}

		} 
		catch (Exception e) 
		{
			
			// Reached, for example, when startNum is not a number and Integer.parseInt throws.
			e.printStackTrace();
			showToast(getResources().getString(R.string.scan_error));
			showVoice(getResources().getString(R.string.scan_error));
			continuePreview();
		}
	}
    
    /**
     * Before storing, it looks up an existing ticket by orderId, classId, rideDate and phone. A
     * new ticket is written to both the ticket table and the pending-check table. A match changes
     * the message to scan_failed, so a second scan of the same ticket plays the failure tone.
     */
    void processScanResult(String []results)
    {
		if(isUse)
		{
			String [] param = new String[4];
			param[0] = orderId;
			param[1] = classId;
			param[2] = rideDate;
			param[3] = phone;
			
			Map<String, String> temp = ticketsDb.mapTicket(param, false);
			if(temp == null || temp.isEmpty())
			{
				ticketsDb.addTicket(results);
				ticketsDb.addTicketForCheck(results);
				Log.i("MyBus", "插入成功");
			}
			else
			{
				promtMsg = getResources().getString(R.string.scan_failed);
			}
		}

		creatTicketDialog(promtMsg);
		showVoice(promtMsg);
		// The one-second delay keeps the dialog visible before message 1 closes it and scanning
		// resumes.
		mHandler.sendEmptyMessageDelayed(1, 1000);
    }
    
	/**
	 * Reopens the camera on the current side, which also builds a new decode handler, then
	 * restarts preview and decoding.
	 */
	private void continuePreview()
	{
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		initCamera(surfaceHolder,isBackCamera);
		if (handler != null) 
		{
			handler.restartPreviewAndDecode();
		}
	}
    

    /**
     * If opening the camera throws an IOException or RuntimeException, it returns and leaves the
     * handler unchanged. After a successful open, the handler is always replaced with a new one.
     */
    private void initCamera(SurfaceHolder surfaceHolder,boolean isBack)
    {
    	try 
		{
			CameraManager.get().openDriver(surfaceHolder, isBack);
		} 
		catch (IOException ioe) 
		{
			return;
		} 
		catch (RuntimeException e) 
		{
			return;
		}
		if (handler != null) 
		{
			handler = null;
		}
		if (handler == null) 
		{
			handler = new CaptureActivityHandlerForDriver(this, decodeFormats, characterSet);
		}
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,int height)
    {
    	Log.i("MyBus", "dasda");
    }

    public void surfaceCreated(SurfaceHolder holder) 
    {
	    // Opens the camera only on the first creation; surfaceDestroyed clears the flag so a later
	    // surface opens it again.
	    if (!hasSurface) 
	    {
	      hasSurface = true;
	      initCamera(holder,isBackCamera);
	    }
    }

    public void surfaceDestroyed(SurfaceHolder holder)
    {
		hasSurface = false;
    }

    public ViewfinderView getViewfinderView() 
    {
      return viewfinderView;
    }

    public Handler getHandler() 
    {
      return handler;
    }

    public void drawViewfinder()
    {
      viewfinderView.drawViewfinder();
    }
    
    /**
     * Rewinding on completion lets the next start replay the beep from its beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener()
    {
		public void onCompletion(MediaPlayer mediaPlayer)
		{
			mediaPlayer.seekTo(0);
		}
    };
    
    private void initBeepSound() 
    {
    	// The player is built once, and only when beeping is allowed. If loading fails, it stays
    	// null and playBeepSoundAndVibrate then skips the sound.
    	if (playBeep && mediaPlayer == null) 
    	{
    		setVolumeControlStream(AudioManager.STREAM_MUSIC);
    		mediaPlayer = new MediaPlayer();
    		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    		mediaPlayer.setOnCompletionListener(beepListener);
    		AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
    		try 
    		{
    			mediaPlayer.setDataSource(file.getFileDescriptor(),file.getStartOffset(),file.getLength());
    			// The descriptor is closed once setDataSource has taken its file, offset and
    			// length.
    			file.close();
    			mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
    			mediaPlayer.prepare();
    		} 
    		catch (IOException e) 
    		{
    			mediaPlayer = null;
    		}
      	}
    }
    
    private void playBeepSoundAndVibrate() 
    {
    	if (playBeep && mediaPlayer != null)
    	{
    		mediaPlayer.start();
    	}
    	if (vibrate)
    	{
    		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    		vibrator.vibrate(VIBRATE_DURATION);
    	}
    }
    
    
    private void initBobao()  //初始化播报
    {
    	
    }
    
    
    /**
     * Only text exactly equal to the scan_success string gets the success tone; every other
     * message, errors included, gets the failure tone.
     */
    private void showVoice(String voice)
    {
    	if(voice.equals(getResources().getString(R.string.scan_success)))
    	{
    		mHandler.sendEmptyMessage(3);
    	}
    	else
    	{
    		mHandler.sendEmptyMessage(4);
    	}
    }
    
    /**
     * While threadFLag holds and a shared location exists, each pass tests every station against
     * the distance limit. If several stations are in range, the last one in list order becomes
     * current. Message 2 is posted only when the index changes, so staying at one station
     * announces it once.
     */
    class StationArrivalRunnable implements Runnable
    {

		public void run() {
			while(threadFLag)
			{
				if(MapSearchActivity.myLocation != null)
				{
					for(int i = 0 ; i < customBusNewStationInfoListEntity.size() ; i ++)
					{
						if(CommonFunctions.getDistance(customBusNewStationInfoListEntity.get(i).getLatitude(), customBusNewStationInfoListEntity.get(i).getLongitude(),
								MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude()) < CommomFunctionsForCustombus.distance)
						{
							stationInfoEntityCustomBusNew = customBusNewStationInfoListEntity.get(i);
							Log.i("MyBus", "当前到站 " + stationInfoEntityCustomBusNew.getStationName());
							if(i != stationNum) //判断是否是重复站点
							{
								stationNum = i;
								mHandler.sendEmptyMessage(2);
							}
						}
					}
					
					try 
					{
						Thread.sleep(CommomFunctionsForCustombus.threadTime);
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
				}
			}
		}
    	
    }
    
    /**
     * Read by the worker threads and cleared on the UI thread, so both flags are volatile.
     */
    private volatile boolean threadFLag = true;
    private volatile boolean checkFlag = true;

    
    /**
     * Requests the station list for this phone, city and class. A status of 1 saves the first ten
     * characters of the server time as SERVER_DATE, starts TimingService, runs judgeDeleDb, stores
     * the list and then starts both worker threads. Any other status does nothing further. A null
     * parse result or a request failure closes the screen.
     */
    private void getStationInfo()
	{
		String urlString = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", CommomFunctionsForCustombus.GETSTATIONLISTACION);
		params.put("phone", CommomFunctionsForCustombus.getPhone());
		params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
		params.put("classesId", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesId());
		post(urlString, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				StationInfoListEntityCustomBusNew result = parseJson(responseBody, StationInfoListEntityCustomBusNew.class);
				if(result != null)
				{
					if (result.getStatus() == 1)
					{
						showToast("站点获取成功，可以开始扫描");
						if(result.getServerTime() != null && !"".equals(result.getServerTime()))
						{
							CommomFunctionsForCustombus.SERVER_DATE = result.getServerTime().substring(0,10);
							startService(new Intent(DriverCheckTicketActivityCustomBus.this, TimingService.class));
							judgeDeleDb();
						}
						customBusNewStationInfoListEntity = result.getData();
						// The threads start only after the list is assigned, so their loops work
						// on the fetched stations.
						new Thread(new StationArrivalRunnable()).start();
						new Thread(new CheckTicketRunnable()).start();
					}
				}
				else
				{
					showToast("获取失败");
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				showToast("获取失败");
				finish();
			}
		});
		showToast("获取站点信息");
	}
    
    class CheckTicketRunnable implements Runnable
    {
		/**
		 * The first upload is requested at once, and then once every 60 seconds until checkFlag is
		 * cleared.
		 */
		public void run() {
			while(checkFlag)
			{
				try 
				{
					mHandler.sendEmptyMessage(5);
					Thread.sleep(60 * 1000);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
		}
    	
    }
    
    
    @Override
    public void onBackPressed() 
    {
    	threadFLag = false;
    	checkFlag = false;
    	super.onBackPressed();
    }
    
    /**
     * Comma-joined order ids and phones built by checkTicket in the same order, so the server can
     * pair them by position.
     */
    private String orderList = "";
    private String phoneList = "";
    /**
     * Three tickets A, B and C give orderList "A,B,C" and the matching phones in the same order,
     * with no trailing comma. On a status of 1, each sent ticket is removed from the pending-check
     * table using the current class and today's date. On any other status or a failure, the
     * tickets remain and are sent again on the next minute's pass.
     */
    private void checkTicket()
    {
    	orderList = "";
        phoneList = "";
    	for(int i = 0 ; i < constantsList.size() ; i ++)
    	{
    		if(i != constantsList.size() - 1)
    		{
    			orderList += constantsList.get(i).getOrderId() + ",";
        		phoneList += constantsList.get(i).getPhone() + ",";
    		}
    		else
    		{
    			orderList += constantsList.get(i).getOrderId();
        		phoneList += constantsList.get(i).getPhone();
    		}
    	}
    	
    	String urlString = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", CommomFunctionsForCustombus.DRIVERCHECKTICKET);
		params.put("orderList", orderList);
		params.put("phoneList", phoneList);
		params.put("date", CommomFunctionsForCustombus.getNowDate1());
		post(urlString, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				GeneralParam_Custombus result = parseJson(responseBody, GeneralParam_Custombus.class);
				if (result != null) 
				{
					if(result.getStatus() == 1)
					{
						for (ConstantsEntity constantsEntity : constantsList) 
						{
							String [] params1 = new String[4];
							params1[0] = constantsEntity.getOrderId();
							params1[1] = CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesId();
							params1[2] = CommomFunctionsForCustombus.getNowDate1();
							params1[3] = constantsEntity.getPhone();
							ticketsDb.deleteTicketForCheck(params1);
						}
					}
				}
			}

			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
		showToast("获取站点信息");
    }
    
   }
