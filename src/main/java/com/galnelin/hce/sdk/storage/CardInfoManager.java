/*
 * Ties the card backend, shared preferences and the two encrypted files together. initCloudDataKey
 * fetches a CloudDataKey, and storeCloudDataKey records the card and wraps the card record and the
 * key's JSON in an EncryptedPayload that it encrypts into the primary file. saveUserInfo then
 * queries the card and encrypts a UserInfo into the secondary file, and loadCardInfo and
 * loadUserInfo reverse these steps. Each encrypt or decrypt first sets AesCrypto's shared static
 * key from KeyUtil, and both writers return silently when no user_id is stored.
 */
package com.galnelin.hce.sdk.storage;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tool.crypto.KeyUtil;
import com.tool.retain.SPrefUtil;
import com.fenvovio.tool.util.CardCosHelper;
import com.fenvovio.tool.util.model.VCardInfo;
import com.galnelin.hce.sdk.service.AesCrypto;
import com.galnelin.hce.sdk.service.EncryptedPayload;
import com.galnelin.hce.sdk.model.CloudDataKeyParamInfo;
import com.galnelin.hce.sdk.model.UserInfo;
import com.galnelin.sdk.cardCos.model.CloudDataKey;

/**
 * {@link CardInfoManager}
 * 搭载卡模式管理
 */
public class CardInfoManager {

  /**
   * 清空用户存储的信息
   *
   * @param context 上下文
   */
  public static void clearCardInfo(Context context) {
      UserInfoFileStore store = new UserInfoFileStore(context);
      store.deleteAllFiles();
  }

  /**
   * 记录卡信息并将其与云端数据密钥一起加密存储，随后保存用户信息
   */
  private void storeCloudDataKey(Context context, String consumeAmt, CloudDataKey cloudDataKey) {
      // All failures, including an unsuitable key or a failing backend call, are printed and
      // swallowed, so the caller gets no signal that nothing was written.
      try {
          SPrefUtil util = SPrefUtil.getInstance(context);
          String userid = util.getValue("user_id", "");
          if (TextUtils.isEmpty(userid)) {
              return;
          }
          String recordCardResult = CardCosHelper.recordCard(context, userid, cloudDataKey);
          EncryptedPayload encryptedPayload = new EncryptedPayload();
          encryptedPayload.setCardRecord(recordCardResult);
          Gson gson = new Gson();
          encryptedPayload.setKeyJson(gson.toJson(cloudDataKey));

          UserInfoFileStore store = new UserInfoFileStore(context);
          String encryptKey = gson.toJson(encryptedPayload);
          AesCrypto crypto = new AesCrypto();
          crypto.setKey(new KeyUtil().getAesKey());
          // The Gson JSON of the payload is what gets encrypted, so loadCardInfo hands back that
          // JSON as plain text.
          encryptKey = crypto.encrypt(encryptKey);
          store.writePrimaryFile(encryptKey);

          // Runs only after the primary file is written, and only if nothing above threw.
          saveUserInfo(context, consumeAmt);
      } catch (Exception e) {
          e.printStackTrace();
      }
  }

  /**
   * 加载本地存储的卡信息
   *
   * @param context 上下文
   * @return String
   */
  public String loadCardInfo(Context context) {
      String plainText = "";
      try {
          UserInfoFileStore store = new UserInfoFileStore(context);
          String encryptKey = store.readPrimaryFile();

          AesCrypto crypto = new AesCrypto();
          crypto.setKey(new KeyUtil().getAesKey());
          // A missing file reads as "", which decrypt returns unchanged; a failed decryption gives
          // null.
          plainText = crypto.decrypt(encryptKey);

          // Writes the ciphertext just read back to the primary file unchanged. An empty string is
          // skipped by writePrimaryFile.
          store.writePrimaryFile(encryptKey);
      } catch (Exception e) {
          e.printStackTrace();
      }

      return plainText;
  }

  /**
   * 获取云端数据密钥并存储卡信息
   *
   * @param context      上下文
   * @param consumeAmt 消费金额
   */
  public void initCloudDataKey(Context context, String consumeAmt) {

      CloudDataKey cloudDataKey = CloudDataKeyParamInfo.getCloudDataKeyObject(context);

      this.storeCloudDataKey(context, consumeAmt, cloudDataKey);
  }

  /**
   * 读取本地存储用户信息
   *
   * @param context 上下文
   * @return userInfo 业务信息，读取失败时为 null
   */
  public UserInfo loadUserInfo(Context context) {
      UserInfoFileStore store = new UserInfoFileStore(context);
      String entryptKey = store.readSecondaryFile();
      UserInfo userInfo = new UserInfo();
      Gson gson = new Gson();
      if (!TextUtils.isEmpty(entryptKey)) {
          try {
              AesCrypto crypto = new AesCrypto();
              crypto.setKey(new KeyUtil().getAesKey());
              String plainText = crypto.decrypt(entryptKey);
              userInfo = gson.fromJson(plainText, UserInfo.class);
              return userInfo;
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
      // Reached both when the secondary file is missing or empty and when decryption or JSON
      // parsing throws.
      return null;
  }

  /**
   * 将用户信息加密存储到本地
   *
   * @param context 上下文
   * @param consumeAmt 消费金额
   */
  public void saveUserInfo(Context context, String consumeAmt) {
      try {
          // Creates the shared API lazily, so the static api field is set before queryCard is
          // called.
          if (CardCosHelper.api == null) {
              CardCosHelper.api = CardCosHelper.createApi(context);
          }
          SPrefUtil sPrefUtil = SPrefUtil.getInstance(context);
          String userid = sPrefUtil.getValue("user_id", "");
          if (TextUtils.isEmpty(userid)) {
              return;
          }
          VCardInfo info = CardCosHelper.queryCard(context, userid);
          // No file is written when queryCard returns null, which leaves any earlier user info in
          // place.
          if (info != null) {
              UserInfoFileStore store = new UserInfoFileStore(context);
              UserInfo customerInfoVFC = new UserInfo();
              customerInfoVFC.setCityid(sPrefUtil.getValue("cityid", ""));
              customerInfoVFC.setUserid(sPrefUtil.getValue("user_id", ""));
              customerInfoVFC.setVcardno(sPrefUtil.getValue("", ""));
              customerInfoVFC.setCloudCardno(info.getLogic());
              customerInfoVFC.setToken(info.getToken());
              customerInfoVFC.setConsumeAmt(consumeAmt);
              Gson gson = new Gson();
              String value = gson.toJson(customerInfoVFC);
              AesCrypto crypto = new AesCrypto();
              crypto.setKey(new KeyUtil().getAesKey());
              value = crypto.encrypt(value);
              store.writeSecondaryFile(value);
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
  }
}
