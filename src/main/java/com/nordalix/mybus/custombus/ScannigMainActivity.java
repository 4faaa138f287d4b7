/*
 * Scans a QR ticket, either from the live camera preview or from an image picked in the gallery,
 * and sends its text to the bus service to check it. The result is signalled by sound, vibration,
 * a dialog, or by posting the order list and closing. The camera path runs surfaceCreated, then
 * initCamera, which opens the driver and builds a CaptureActivityHandler that delivers decodes to
 * handleDecode; checkTicketCode then posts the code. HTTP callbacks queue messages on mHandler (a
 * MainHandler), which plays result sounds and calls continuePreview to reopen the camera after 800
 * ms. onPause closes the camera and onResume reopens it, while gallery picks go through
 * onActivityResult, MSG_OPEN_PHOTO and decodeQR.
 */
package com.nordalix.mybus.custombus;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.feedback.sdk.util.PermissionUtil;
import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.MyMediaPlayer;
import com.nordalix.mybus.erweima.CameraManager;
import com.nordalix.mybus.erweima.CaptureActivityHandler;
import com.nordalix.mybus.erweima.InactivityTimer;
import com.nordalix.mybus.erweima.ViewfinderView;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.FileUtil;
import com.nordalix.mybus.utils.StringUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class ScannigMainActivity extends BaseActivityCustomBusNew implements SurfaceHolder.Callback
{

	private ViewfinderView			viewfinderView;
	private SurfaceView				surfaceView;
	/**
	 * Passed to openDriver by initCamera; flipped by the switch button, which then reopens the
	 * camera.
	 */
	private boolean					isBackCamera			= true;
	/**
	 * True only between surfaceCreated and surfaceDestroyed; it keeps surfaceCreated from opening
	 * the camera twice for the same surface.
	 */
	private boolean					hasSurface;
	/**
	 * Both this and characterSet are left null and handed to every new CaptureActivityHandler.
	 */
	private Vector<BarcodeFormat>	decodeFormats;
	private String					characterSet;
	private InactivityTimer			inactivityTimer;
	private MediaPlayer				mediaPlayer;
	private boolean					vibrate;
	/**
	 * The camera decode handler; null while the camera is closed, rebuilt by each initCamera and
	 * quit in onPause.
	 */
	private CaptureActivityHandler	handler;
	private static final long		VIBRATE_DURATION		= 200L;

	/**
	 * Read from the launching intent and sent with every check request; both stay null when the
	 * intent lacks the extras.
	 */
	private String					classesId;
	private String					routeName;

	/**
	 * Builder of the last failure dialog; CODE_CHECK_TICKET only resumes preview when this is
	 * non-null.
	 */
	private CustomDialog.Builder	cBuilder;

	/**
	 * Set to null in onDestroy after its queue is cleared, so code running later must not rely on
	 * it.
	 */
	private Handler					mHandler;

	/**
	 * This is a message code for mHandler. It is separate from REQUEST_PHOTO even though both
	 * equal 1.
	 */
	private static final int		CODE_CHECK_TICKET		= 1;

	private static final int		MSG_OPEN_PHOTO			= 2;
	private static final int		MSG_SUCCESS				= 3;
	private static final int		MSG_FAIL				= 4;
	private static final int		MSG_CONTINUE_PREVIEW	= 5;

	private static final int		REQUEST_PHOTO			= 1;	// 图库

	/**
	 * Both set in onActivityResult and read when MSG_OPEN_PHOTO arrives 500 ms later.
	 */
	private String					myCropImagePath;
	private Bitmap					myBitMap;
	/**
	 * onActivityResult returns at once for this request code, without calling super.
	 */
	public static final int			NONE					= 0;

	private Dialog					permissionDialog;
	/**
	 * Guards onResume so the first resume after onCreate does not reopen the camera; that one is
	 * opened from surfaceCreated.
	 */
	private boolean					onPause					= false;									// 是否进入过onPause

	private Result					myResult				= null;
	private int						num						= 0;

	/**
	 * Used by decodeQR; the static block below limits its possible formats to QR_CODE alone.
	 */
	private static final Map<DecodeHintType, Object>	DECODE_HINTS	= new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
	static
	{
		List<BarcodeFormat> allFormats = new ArrayList<BarcodeFormat>();
		allFormats.add(BarcodeFormat.QR_CODE);
		DECODE_HINTS.put(DecodeHintType.POSSIBLE_FORMATS, allFormats);
	}

	/**
	 * Plays the ticket result sound; a new one is started only when none is running (null or
	 * cancelled) and RTimeActivity.bIsAlerting is false, so result sounds do not overlap.
	 */
	private MyMediaPlayer	myMediaPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 保持Activity处于唤醒状态
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_capture);

		setBottomBarVisible(View.GONE);

		Intent it = getIntent();
		if (it != null)
		{
			classesId = it.getStringExtra("classesId");
			routeName = it.getStringExtra("routeName");
		}
		// Created before initUI and bindData because the listeners and decode callbacks they set
		// up post to it.
		mHandler = new MainHandler(this);

		initUI();
		bindData();
	}

	/**
	 * CameraManager is initialised before the surface callback is added, since surfaceCreated
	 * leads to initCamera, which calls CameraManager.get(). hasSurface is cleared just before the
	 * check, so the else branch runs and the camera opens from surfaceCreated.
	 */
	private void bindData()
	{
		// 初始化CameraManager
		CameraManager.init(getApplication(), true);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		SurfaceHolder holder = surfaceView.getHolder();
		initBeepSound();
		if (hasSurface)
		{
			initCamera(holder);
		}
		else
		{
			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		vibrate = true;
	}

	private void initUI()
	{
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		TextView tv_scan_hint = (TextView) findViewById(R.id.tv_scan_hint);
		View view_electric = findViewById(R.id.view_electric);
		ImageView img_electric = (ImageView) findViewById(R.id.img_electric);

		View view_photo = findViewById(R.id.view_photo);

		View view_back = findViewById(R.id.view_back);
		Button button_back = (Button) findViewById(R.id.button_back);

		tv_scan_hint.setVisibility(View.VISIBLE);
		view_electric.setVisibility(View.VISIBLE);
		view_photo.setVisibility(View.VISIBLE);
		
		ScannigMainActivity activity = this;
		
		// Requests storage permission first; on grant it opens the gallery picker with
		// REQUEST_PHOTO, and the pick returns through onActivityResult. On denial it shows the
		// settings dialog.
		view_photo.setOnClickListener(v -> XXPermissions.with(activity)
				// 申请存储权限
				.permission(Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)
				.request(new OnPermissionCallback() {

					@Override
					public void onGranted(@NonNull @NotNull List<String> permissions, boolean all) {


						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, REQUEST_PHOTO);

					}

					@Override
					public void onDenied(@NonNull @NotNull List<String> permissions, boolean all) {
						showPermissionDialog();
					}
				}));




		// The torch icon is chosen from CameraManager.hasClosed, read after the toggle.
		view_electric.setOnClickListener(v->{

			CameraManager.get().toggleLight();
			if(CameraManager.get().hasClosed){
				Drawable imgS=getResources().getDrawable(R.drawable.icon_shoudiantong);
				img_electric.setImageDrawable(imgS);

			}else {
				Drawable imgS=getResources().getDrawable(R.drawable.icon_shoudiantong_1);
				img_electric.setImageDrawable(imgS);

			}
		});
		//前（后）摄像头切换
		button_back.setOnClickListener(v->{
				// Both branches stop the preview and close the driver before flipping
				// isBackCamera, so continuePreview reopens with the other camera 800 ms later.
				if (isBackCamera)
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
		});
		view_back.setOnClickListener(view->{
			finish();
		});
		
		
		
	}
	
	/**
	 * 显示权限申请理由dialog
	 */
	final void showPermissionDialog()
	{
		// Any earlier dialog is dismissed first so at most one is showing.
		if (null != permissionDialog)
		{
			if (permissionDialog.isShowing())
			{
				permissionDialog.dismiss();
			}
		}
		// The positive button opens the app's settings page; both buttons dismiss the dialog.
		permissionDialog = CommonFunctions.myDialog(this, "权限申请", getString(R.string.storage_permission_hint), null, "", "去设置", "取消", new IDialogActivityCallBack()
		{

			@Override
			public void onClickPositiveButton(boolean isMainActivity, boolean isClickedHandleAutomatically, int cmd, Object oMsg)
			{
				permissionDialog.dismiss();
				// 重定向到应用详情
				PermissionUtil.GoToSetting(ScannigMainActivity.this);
			}

			@Override
			public void onClickNegativeButton(boolean isMainActivity, boolean isClickedHandleAutomatically, int cmd, Object oMsg)
			{
				permissionDialog.dismiss();
			}
		}, false, 10000, null, true);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if (onPause)
		{// 如果进入过onPause
			continuePreview();
			onPause = false;
		}
	}

	/**
	 * Also called from MSG_OPEN_PHOTO with a null bitmap; only the result text is used. When
	 * inactivityTimer is null, which happens after onDestroy, the camera handler is quit and the
	 * driver closed instead.
	 */
	@SuppressLint("WrongConstant")
	public void handleDecode(Result result, Bitmap barcode)
	{
		if (inactivityTimer != null)
		{
			inactivityTimer.onActivity();
			playBeepSoundAndVibrate();
			String strResult = result.getText();
			// Empty text plays the fail sound (scan_error is not scan_success, so showVoice sends
			// MSG_FAIL), and CODE_CHECK_TICKET resumes preview only if a dialog builder already
			// exists.
			if (StringUtils.isEmpty(strResult))
			{
				showVoice(getResources().getString(R.string.scan_error));
				mHandler.sendEmptyMessage(CODE_CHECK_TICKET);
			}
			else
			{
				// Preview is not restarted here; the server response queues the messages that
				// restart it.
				showLoding();
				checkTicketCode(strResult);
			}
		}
		else
		{
			if (handler != null)
			{
				handler.quitSynchronously();
				handler = null;
			}
			CameraManager.get().closeDriver();
		}
	}

	/**
	 * Reached from onResume, the camera switch, MSG_SUCCESS, MSG_CONTINUE_PREVIEW and
	 * CODE_CHECK_TICKET. After 800 ms it looks the surface up again, reopens the camera and
	 * restarts decoding if a handler was built.
	 */
	private void continuePreview()
	{
		ScannigMainActivity activity = this;
		mHandler.postDelayed(() -> {
			SurfaceView surfaceView = (SurfaceView) activity.findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			activity.initCamera(surfaceHolder);
			if (activity.handler != null)
				activity.handler.restartPreviewAndDecode();
		}, 800);

	}

	/**
	 * If opening the driver throws, it returns and leaves handler as it was. Otherwise any old
	 * handler is quit before a new one is made, so only one decode loop runs.
	 */
	private void initCamera(SurfaceHolder surfaceHolder)
	{
		try
		{
			CameraManager.get().openDriver(surfaceHolder, isBackCamera);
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
			handler.quitSynchronously();
			handler = null;
		}
		if (handler == null)
		{
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		Log.i("MyBus", "dasda");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Only the first creation of a given surface opens the camera.
		if (!hasSurface)
		{
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView()
	{
		return viewfinderView;
	}

	/**
	 * Returns the camera decode handler, not mHandler.
	 */
	public Handler getHandler()
	{
		return handler;
	}

	public void drawViewfinder()
	{
		viewfinderView.drawViewfinder();
	}
	
	/**
	 * The sound is prepared asynchronously; if setting the data source fails, mediaPlayer stays
	 * null and playBeepSoundAndVibrate skips the sound.
	 */
	private void initBeepSound()
	{
		if (mediaPlayer == null)
		{
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.qrcode);
			try
			{
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				// The descriptor is closed right after setDataSource has been given its range.
				file.close();
				mediaPlayer.prepareAsync();
			}
			catch (IOException e)
			{
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.start();
		}
		// bindData sets vibrate to true, so each decode vibrates for 200 ms.
		if (vibrate)
		{
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * Runs the scan results on the main thread; it holds the activity it was built with and
	 * ignores messages if that is null.
	 */
	private static class MainHandler extends Handler
	{
		private final ScannigMainActivity	activity;

		public MainHandler(Context context)
		{
			activity = (ScannigMainActivity) new WeakReference<Context>(context).get();
		}

		@Override
		public void handleMessage(@NotNull Message msg)
		{
			super.handleMessage(msg);
			if (null == activity)
			{
				return;
			}
			switch (msg.what)
			{
				case CODE_CHECK_TICKET:
					// Dismisses the failure dialog and resumes scanning; without a builder nothing
					// happens, so preview stays stopped.
					if (activity.cBuilder != null)
					{
						activity.cBuilder.dismiss();
						activity.continuePreview();
					}
					break;
				case MSG_OPEN_PHOTO:
					activity.closeWaitingDialog();

					// 解析相册中选取的二维码图片
					activity.myResult = decodeQR(activity.myBitMap);
					if (null != activity.myResult)
					{
						activity.handleDecode(activity.myResult, null);
					}
					break;
				case MSG_SUCCESS:
					// Plays the success sound, then resumes scanning.
					if (!RTimeActivity.bIsAlerting && (activity.myMediaPlayer == null || activity.myMediaPlayer.isCancelled()))
					{
						activity.myMediaPlayer = new MyMediaPlayer(activity, R.raw.checkticket_ok);
						activity.myMediaPlayer.execute();
					}
					// Success restarts preview here. MSG_FAIL does not; after a failure, preview
					// resumes through the dialog buttons or a separate MSG_CONTINUE_PREVIEW.
					activity.continuePreview();
					break;
				case MSG_CONTINUE_PREVIEW:
					activity.continuePreview();
					break;
				case MSG_FAIL:
					if (!RTimeActivity.bIsAlerting && (activity.myMediaPlayer == null || activity.myMediaPlayer.isCancelled()))
					{
						activity.myMediaPlayer = new MyMediaPlayer(activity, R.raw.checkticket_fail);
						activity.myMediaPlayer.execute();
					}
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Any text other than the exact scan_success string counts as a failure.
	 */
	private void showVoice(String hintStr)
	{
		if (hintStr.equals(getResources().getString(R.string.scan_success)))
		{
			mHandler.sendEmptyMessage(MSG_SUCCESS);
		}
		else
		{
			mHandler.sendEmptyMessage(MSG_FAIL);
		}
	}

	/**
	 * buildCommonParams fills the shared params first; the ticket fields are then added and the
	 * request is posted to the service address.
	 */
	private void checkTicketCode(String ticketCode)
	{
		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", CommomFunctionsForCustombus.COMMON_CHECK_TICKET);
		params.put("phone", CommomFunctionsForCustombus.getPhone());
		params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
		params.put("routeName", routeName);
		params.put("classesId", classesId);
		params.put("qrCode", ticketCode);

		post(url, params, new AsyncHttpResponseHandler()
		{

			@Override
			public void onFinish()
			{
				// Runs after both success and failure, so the waiting view is closed in every
				// case.
				closeWaitingTipView();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				// Nothing is queued once the activity is closing, since mHandler may already be
				// null.
				if(isDestroyed()||isFinishing()){
					return;
				}
				closeWaitingTipView();
				// The fail sound and a preview restart are queued here; no dialog is shown.
				mHandler.sendEmptyMessageDelayed(MSG_FAIL, 1000);
				mHandler.sendEmptyMessageDelayed(MSG_CONTINUE_PREVIEW, 1000);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				if(isDestroyed()||isFinishing()){
					return;
				}
				closeWaitingTipView();
				// A null entity is reported with the generic failure dialog below.
				DriverCheckTicketEntity entity = parseJson(responseBody, DriverCheckTicketEntity.class);
				if (entity != null)
				{
					// Status 1 is a valid ticket: a toast now, then MSG_SUCCESS after 3000 ms
					// plays the success sound and restarts preview.
					if (entity.getStatus() == 1)
					{
						showToast("验票成功");
						mHandler.sendEmptyMessageDelayed(MSG_SUCCESS, 3000);
					}
					else
					{
						// When the server returns a non-empty order list, it is posted on EventBus
						// under "checkTicket" and the activity finishes instead of scanning on.
						if (entity.isHasOrder() && !CollectionUtils.isEmpty(entity.getOrderList()))
						{
							EventBus.getDefault().post(new MessageEvent("checkTicket").setDriverCheckOderEntityList(entity.getOrderList()));
							finish();
						}
						else
						{
							String desc = "验票失败，请重试";
							// The default message is replaced by the server's description when
							// that is non-empty.
							if (!StringUtils.isEmpty(entity.getDesc()))
							{
								desc = entity.getDesc();
							}
							creatTicketDialog(desc);
							mHandler.sendEmptyMessageDelayed(MSG_FAIL, 1000);
						}
					}
				}
				else
				{
					creatTicketDialog("验票失败，请重试");
					mHandler.sendEmptyMessageDelayed(MSG_FAIL, 1000);
				}
			}
		});
	}

	/**
	 * Builds a non-cancelable dialog; either button sends CODE_CHECK_TICKET after 2000 ms, which
	 * dismisses it and resumes preview. Returns without a dialog if the activity is closing.
	 */
	private void creatTicketDialog(String desc)
	{
		if(isDestroyed()||isFinishing()){
			return;
		}
		cBuilder = new CustomDialog.Builder(this);
		cBuilder.setCancelable(false);
		cBuilder.setTitle(getResources().getString(R.string.scan_promt));
		cBuilder.setMessage(desc);
		ScannigMainActivity activity = this;
		cBuilder.setPositiveButton(getResources().getString(R.string.sure), (dialog, which) -> {
			activity.mHandler.sendEmptyMessageDelayed(CODE_CHECK_TICKET, 2000);
		});
		cBuilder.setNegativeButton(getResources().getString(R.string.quit), (dialog, which) -> {
			activity.mHandler.sendEmptyMessageDelayed(CODE_CHECK_TICKET, 2000);
		});
		cBuilder.create().show();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Marks that onResume must reopen the camera.
		onPause = true;
		if (cBuilder != null)
		{
			cBuilder.dismiss();
		}
		// The decode handler is quit before the driver is closed, so decoding stops before the
		// camera goes away.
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
		super.onDestroy();

		if (mediaPlayer != null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
		
		if ( inactivityTimer!=null )
		{
			inactivityTimer.shutdown();
			inactivityTimer = null;
		}
		
		if(cBuilder != null)
		{
			cBuilder.dismiss();
		}
		
		if( null != mHandler )
		{
			// Clears delayed messages such as MSG_SUCCESS (3000 ms) and pending continuePreview
			// runnables so none run after destruction.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		
		CameraManager.get().onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 处理相册选图结果
		if (requestCode == NONE)
		{
			return;
		}
		// The picked image's path is resolved and decoded into a bitmap; if decodeFile fails,
		// myBitMap is null and decodeQR returns null.
		if (requestCode == REQUEST_PHOTO && data != null && data.getData() != null)
		{
			this.myCropImagePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), data.getData());
			myBitMap = BitmapFactory.decodeFile(myCropImagePath);
			displayWaitingDialog(true, "识别中，请稍等");
			// MSG_OPEN_PHOTO arrives 500 ms later, closes the waiting dialog and decodes myBitMap.
			mHandler.sendEmptyMessageDelayed(MSG_OPEN_PHOTO, 500);
		}

		// super is called for every request code except NONE.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 解析二维码图片
	public static Result decodeQR(Bitmap bitmap)
	{
		// Returns null for a null bitmap or when decoding fails. Pixels are copied row by row into
		// one int array; a 1080 by 1920 image needs 2,073,600 ints.
		if (null != bitmap)
		{
			Result result = null;
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			// 新建一个RGBLuminanceSource对象
			RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
			// 将图片转换成二进制图片
			BinaryBitmap binaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
			QRCodeReader reader = new QRCodeReader();
			try
			{
				// 获得解码结果
				result = reader.decode(binaryBitmap, DECODE_HINTS);
				return result;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}
}
