/*
 * Keeps two text files, "encryptkey" and "userinfo", in one folder on shared external storage
 * whose path is fixed in the constructor. Each reader checks that storage is mounted, confirms the
 * file through hasFileInDir and returns its whole content, or "" when it is absent or on error.
 * Each writer creates the folder if needed and overwrites the file. Callers store AES ciphertext
 * here, but the class treats content as plain strings, and no method throws.
 */
package com.galnelin.hce.sdk.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * {@link UserInfoFileStore}
 * 用户信息存储
 */
public class UserInfoFileStore {

  private Context context;
  private File dataFolder;
  /**
   * Set to the target file on each write; reads resolve the file through the folder listing
   * instead.
   */
  private File primaryFile = null;
  private String primaryFileName = "encryptkey";
  private File secondaryFile = null;
  private String secondaryFileName = "userinfo";
  private File tertiaryFile = null;
  private String unusedName = "";
  private String folderName;
  private String dataPath = "/android/data/";

  /**
   * 构造函数
   *
   * @param cxt 上下文
   */
  public UserInfoFileStore(Context cxt) {

      context = cxt;
      folderName = context.getPackageName() + "1";
      // The path is the external storage root + /android/data/ + package name + "1" + /data; for
      // example, a package a.b gives <root>/android/data/a.b1/data.
      dataFolder = new File(Environment.getExternalStorageDirectory(),
          dataPath + folderName + "/data");

  }

  /**
   * 读取主文件
   *
   * @return string
   */
  public String readPrimaryFile() {
      try {
          if (Environment.getExternalStorageState().equals(
              Environment.MEDIA_MOUNTED)) {
              // hasFileInDir also creates the folder when it is missing, so reading can have that
              // side effect.
              if (hasFileInDir(dataFolder.getPath(), primaryFileName)) {
                  if (dataFolder != null) {
                      File file[] = dataFolder.listFiles();
                      for (int i = 0; i < file.length; i++) {
                          if (file[i].isFile()
                              && primaryFileName.equals(file[i].getName())) {
                              FileInputStream in = new FileInputStream(file[i]);

                              byte[] buffer = new byte[10240];
                              StringBuilder builder = new StringBuilder("");
                              int len = -1;
                              // Reads 10 KB at a time until read reports no more data, and each
                              // chunk is decoded with the platform default charset.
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
   * 写入主文件
   *
   * @param content 内容
   */
  public void writePrimaryFile(String content) {
      try {
          // Empty or null content is ignored, so writing "" never clears an existing file.
          if (!TextUtils.isEmpty(content)) {
              if (Environment.getExternalStorageState().equals(
                  Environment.MEDIA_MOUNTED)) {
                  primaryFile = new File(dataFolder.getPath(), primaryFileName);
                  if (!dataFolder.isDirectory()) {
                      dataFolder.mkdirs();
                  }
                  // FileOutputStream truncates, so this replaces the whole file. The bytes use the
                  // platform default charset, which matches how the readers decode them.
                  FileOutputStream out = new FileOutputStream(primaryFile);
                  out.write(content.getBytes());
                  out.close();
              }
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
  }

  /**
   * 查看文件是否存在
   *
   * @param dir             文件路径
   * @param fileNameContent 文件名
   * @return boolean
   */
  public boolean hasFileInDir(String dir, String fileNameContent) {
      try {
          if (Environment.getExternalStorageState().equals(
              Environment.MEDIA_MOUNTED)) {
              // dir is taken as given, so callers can check any folder, not only dataFolder.
              File file = new File(dir);
              if (!file.exists()) {
                  file.mkdirs();
              }
              // If listFiles returns null the loop throws; the exception is caught and reported as
              // false.
              File childFile[] = file.listFiles();
              for (int i = 0; i < childFile.length; i++) {
                  if (childFile[i].isFile()
                      && fileNameContent.equals(childFile[i].getName())) {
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
   * 读取次文件
   *
   * @return string
   */
  public String readSecondaryFile() {
      try {
          if (Environment.getExternalStorageState().equals(
              Environment.MEDIA_MOUNTED)) {
              // Follows the same read path as readPrimaryFile, applied to the user info file.
              if (hasFileInDir(dataFolder.getPath(), secondaryFileName)) {
                  if (dataFolder != null) {
                      File file[] = dataFolder.listFiles();
                      for (int i = 0; i < file.length; i++) {
                          if (file[i].isFile()
                              && secondaryFileName.equals(file[i].getName())) {
                              FileInputStream in = new FileInputStream(file[i]);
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
   * 写入本地存储用户信息文件
   *
   * @param content 内容
   */
  public void writeSecondaryFile(String content) {
      try {
          if (!TextUtils.isEmpty(content)) {
              if (Environment.getExternalStorageState().equals(
                  Environment.MEDIA_MOUNTED)) {
                  secondaryFile = new File(dataFolder.getPath(),
                      secondaryFileName);
                  if (!dataFolder.isDirectory()) {
                      dataFolder.mkdirs();
                  }
                  // Overwrites the user info file whole, like writePrimaryFile, with the same
                  // empty-content and mounted-storage guards.
                  FileOutputStream out = new FileOutputStream(secondaryFile);
                  out.write(content.getBytes());
                  out.close();
              }
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
  }

  /**
   * 从本地存储删除用户信息
   *
   * @return boolean
   */
  public boolean deleteAllFiles() {
      boolean issuccess = false;
      boolean issuccess1 = false;
      try {
          File file = new File(dataFolder.getPath(), primaryFileName);
          File file1 = new File(dataFolder.getPath(), secondaryFileName);
          if (file.isFile() && file.exists()) {
              issuccess = file.delete();
          }
          if (file1.isFile() && file1.exists()) {
              issuccess1 = file1.delete();
          }
          // True only when both files existed and both deletions succeeded. If one file was
          // absent, the other may still be deleted, yet false is returned.
          if (issuccess && issuccess1) {
              return true;
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
      return false;
  }
}
