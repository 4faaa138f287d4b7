/*
 * Each face call hands its own request code to KcFaceUtil.request. Add and change pass the photo
 * uri and the rotation with the tag "kcface". The query passes no photo, rotation 0 and the tag
 * "subkcface". getRealPathFromUri turns a photo uri into a file path.
 */
package com.nordalix.mybus.custombus;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 人脸识别车机(machineType 3)的人脸登记：新增、更换、查询乘车人的人脸；
 * 照片按拍摄方向旋转 rotate 度后识别。结果同 KcFaceUtil，以 MessageEvent 发出
 */
public class XDFaceUtil {

	static final String ADD_FACE = "194";
	static final String CHANGE_FACE = "195";
	static final String REQUEST_FACE = "196";

	public void addFace(Uri uri, Context context, String passengerId, int rotate) {
		KcFaceUtil.request(context, ADD_FACE, passengerId, uri, rotate, "kcface");
	}

	public void changeFace(Uri uri, Context context, String passengerId, int rotate) {
		KcFaceUtil.request(context, CHANGE_FACE, passengerId, uri, rotate, "kcface");
	}

	/**
	 * 查询乘车人是否已登记人脸：subkcface 的 cardCode 为 "1" 表示已登记
	 */
	public void requestFace(Context context, String passengerId) {
		KcFaceUtil.request(context, REQUEST_FACE, passengerId, null, 0, "subkcface");
	}

	/**
	 * 照片 Uri 对应的文件路径
	 */
	public String getRealPathFromUri(Context context, Uri uri) {
		// A file uri already holds its path, so the content resolver is only queried for other
		// schemes.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Asks the media provider for the DATA column. If there is no cursor or no row, the uri's
		// own path is returned instead.
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
		} finally {
			// The cursor is closed in finally, so it is released on both the return and an
			// exception.
			cursor.close();
		}
	}
}
