/*
 * Reads and deletes one record file kept on shared external storage, in a package-specific folder
 * built once in the constructor. Reading goes through hasFileInDir, which checks that storage is
 * mounted, creates the folder if it is missing and looks for the named file. Every failure ends as
 * an empty string or false rather than an exception.
 */
package com.galnelin.hce.sdk.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;

/**
 * {@link CardInfoFileStore}
 * 存储卡信息
 */
public class CardInfoFileStore {

  private Context context;
  private String tag = "CardInfoRecordFileUtil";
  private String folderName;
  private String fileName = "encryptkey";
  private String externalDataPath = "/android/data/";
  private File dataFolder;
  private File cachedFile = null;

  /**
   * 构造函数
   *
   * @param cxt 上下文
   */
  public CardInfoFileStore(Context cxt) {
      context = cxt;
      // This folder and the file name "encryptkey" match UserInfoFileStore's primary file, so both
      // classes read and delete the same record.
      folderName = context.getPackageName() + "1";
      dataFolder = new File(Environment.getExternalStorageDirectory(),externalDataPath +folderName
          + "/data");
  }

  /**
   * 读取记录
   *
   * @return string
   */
  public String readRecord() {
      try {
          if (Environment.getExternalStorageState().equals(
              Environment.MEDIA_MOUNTED)) {
              // hasFileInDir may create dataFolder as a side effect, so a first read on a fresh
              // device leaves an empty directory behind.
              if (hasFileInDir(dataFolder.getPath(), fileName)) {
                  if (dataFolder != null) {
                      File file[] = dataFolder.listFiles();
                      for (int i = 0; i < file.length; i++) {
                          if (file[i].isFile() && fileName.equals(file[i].getName())) {
                              FileInputStream in = new FileInputStream(file[i]);
                              // Reads in 10 KB chunks until read returns no data, decoding each
                              // chunk with the platform default charset.
                              byte[] buffer = new byte[10240];
                              StringBuilder builder = new StringBuilder("");
                              int len = -1;
                              while ((len = in.read(buffer)) > 0) {
                                  builder.append(new String(buffer, 0, len));
                              }
                              in.close();
                              return builder.toString();
                          }
                      }
                  }
              }
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
      return "";
  }


  /**
   * 查看文件是否存在
   *
   * @param path     路径
   * @param fileName 文件名
   * @return boolean
   */
  public boolean hasFileInDir(String path, String fileName) {
      try {
          if (Environment.getExternalStorageState().equals(
              Environment.MEDIA_MOUNTED)) {
              File file = new File(path);
              if (!file.exists()) {
                  file.mkdirs();
              }
              // listFiles yields null if the path cannot be listed. The resulting exception is
              // caught, so the answer is then false.
              File childFile[] = file.listFiles();
              for (int i = 0; i < childFile.length; i++) {
                  if (childFile[i].isFile() && fileName.equals(childFile[i].getName())) {
                      return true;
                  }
              }
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
      return false;
  }

  /**
   * 删除记录
   *
   * @return boolean
   */
  public boolean deleteRecord() {
      boolean isSuccess = false;
      try {
          File file = new File(dataFolder.getPath(), fileName);
          // Returns true only when the file was present and File.delete succeeded; a missing file
          // gives false.
          if (file.isFile() && file.exists()) {
              isSuccess = file.delete();
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
      return isSuccess;
  }
}
