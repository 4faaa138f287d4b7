/*
 * Adapts an Android Bitmap into a ZXing LuminanceSource by keeping one byte per pixel, row by row,
 * which ZXing then reads through getMatrix and getRow.
 */
package com.nordalix.mybus.utils;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public class RGBLuminanceSource extends LuminanceSource {

  private byte[] bitmapPixels;

  public RGBLuminanceSource(Bitmap bitmap) {
    super(bitmap.getWidth(), bitmap.getHeight());

    // 首先，要取得该图片的像素数组内容
    int[] data = new int[bitmap.getWidth() * bitmap.getHeight()];
    this.bitmapPixels = new byte[bitmap.getWidth() * bitmap.getHeight()];

    bitmap.getPixels(data, 0, getWidth(), 0, 0, getWidth(), getHeight());

    // 将int数组转换为byte数组，也就是取像素值中蓝色值部分作为辨析内容
    for (int i = 0; i < data.length; i++) {
      // The cast keeps the lowest 8 bits of the ARGB int, the blue channel; e.g. 0xFF1020F0
      // becomes 0xF0.
      this.bitmapPixels[i] = (byte) data[i];
    }
  }

  @Override
  public byte[] getMatrix() {
    return bitmapPixels;
  }

  @Override
  public byte[] getRow(int y, byte[] row) {
    // 这里要得到指定行的像素数据
    System.arraycopy(bitmapPixels, y * getWidth(), row, 0, getWidth());
    return row;
  }
}
