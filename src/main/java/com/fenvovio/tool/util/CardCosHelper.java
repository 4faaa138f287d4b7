/*
 * A static wrapper over the card COS SDK. Every method except createApi and deactivateApi creates
 * one shared CardCosAPI on first use and forwards the call to it. queryCard copies the SDK card
 * into a VCardInfo, processApdu relays SDK callbacks to a CardCallback, and transmitApdu turns the
 * SDK's hex reply into bytes with HexUtil.
 */
package com.fenvovio.tool.util;

import android.content.Context;
import android.text.TextUtils;

import com.tool.retain.SPrefUtil;
import com.fenvovio.tool.util.model.VCardInfo;
import com.galnelin.sdk.cardCos.model.CloudDataKey;
import com.galnelin.sdk.cardCos.model.SocketMACInfo;
import com.galnelin.sdk.cardCos.model.UpdateRecordInfo;
import com.galnelin.sdk.cardCos.galnelinAPI.CardCosAPI;
import com.galnelin.sdk.cardCos.galnelinAPI.CardCosAPIFactory;
import com.galnelin.sdk.cardCos.galnelinAPI.HceCallBack;
import com.galnelin.sdk.cardCos.galnelinAPI.VCard;

public class CardCosHelper {
	/**
	 * Shared by all methods and created from whichever Context reaches a method first. Contexts
	 * passed to later calls do not replace it.
	 */
	public static CardCosAPI api;

	public static int sendMacToCard(Context context, SocketMACInfo info, String mac) {
		if (api == null) {
			api = createApi(context);
		}
		return api.sendMac2(context, info, mac);
	}

	public static int installCard(Context context, String userId, String cardData, CloudDataKey key) {
		if (api == null) {
			api = createApi(context);
		}
		return api.installCard(context, userId, cardData, key);
	}

	public static VCardInfo queryCard(Context context, String userId) {
		if(api == null){
			api = createApi(context);
		}
		
		VCard card = api.vQuery(context, userId);
		
		// A result object is always returned. If the SDK finds no card, none of its fields are
		// set.
		VCardInfo result = new VCardInfo();
		if(card != null){
			result.setBalance(card.getBalance());
			result.setCardAvailDate(card.getCardAvailDate());
			result.setCardId(card.getCardId());
			result.setCardStartDate(card.getCardStartDate());
			result.setImprint(card.getImprint());
			result.setLogic(card.getLogic());
			result.setState(card.getState());
			result.setToken(card.getToken());
			String city = card.getCity();
			
			// If the SDK gives an empty city, the value stored under "cityid" is used instead, or
			// an empty string when that is absent too.
			if(TextUtils.isEmpty(city)){
				city = SPrefUtil.getInstance(context).getValue("cityid","");
			}
			result.setCity(city);
		}
		
		return result;
	}

	public static CardCosAPI createApi(Context context) {
		return CardCosAPIFactory.getInstance(context);
	}

	public static String recordCard(Context context, String userId, CloudDataKey key) {
		if(api == null){
			api = createApi(context);
		}
		
		
		return api.vRecord(context, userId, key);
	}

	public static void deactivateApi(Context context, int type) {
		// This uses api directly, so an earlier call must already have created it. The type
		// parameter is not read.
		api.onDeactivated(context);

	}

	public static void processApdu(Context context, String cityid, byte[] commandApdu, final CardCallback callback) {
		if(api == null){
			api = createApi(context);
		}
		
		// Each of the four SDK callbacks is forwarded unchanged to the caller's CardCallback.
		api.processCommandApdu(context, cityid, commandApdu, new HceCallBack() {
			
			@Override
			public void onSuccess(int cityid, int apduType, int step, UpdateRecordInfo info) {
				callback.onSuccess(cityid, apduType, step, info);
			}
			
			@Override
			public void onMacSocket(SocketMACInfo info) {
				
				callback.onMacSocket(info);
			}
			
			@Override
			public void onError(String info) {
				
				callback.onError(info);
			}
			
			@Override
			public void onCmd(String cmd, String ch_endar_num) {
				
				callback.onCmd(cmd, ch_endar_num);
			}
		});

	}

	public static byte[] transmitApdu(Context context, byte[] commandApdu) {
		if(api == null){
			api = createApi(context);
		}
		
		String result = api.commandApdu(context, commandApdu);
		
		// A null or empty SDK reply becomes null, not an empty array.
		return HexUtil.hexToBytes(result);
	}

	/**
	 * 功能:清除卡片信息
	 * @param context
	 * @param userId
	 * @return
	 */
	public static int cleanVCard(Context context, String userId) {
		/**
		 * vClean 用于清除卡片相关信息
		 */
		if(api == null){
			api = createApi(context);
		}
		return api.vClean(context, userId);
	}

	public static int updateCard(Context context, String userId, String cardData, CloudDataKey key) {
		if(api == null){
			api = createApi(context);
		}
		
		return api.vUpdate(context, userId, cardData, key);
	}

	public static String readAndroidId(Context context) {
		if(api == null){
			api = createApi(context);
		}
		return api.getAndroidId(context);
	}

	public static String readCarInfo(Context context, String data,CloudDataKey keys) {
		if(api == null){
			api = createApi(context);
		}
		return api.getCarInfo(context, data, keys);
	}

	/**
	 * 功能:清除卡片交易信息
	 * @param context
	 * @param userId
	 * @return
	 */
	public static int cleanRecord(Context context, String userId) {
		
		if(api == null){
			api = createApi(context);
		}
		
		
		return api.cleanRecode(context,userId);
	}

}
