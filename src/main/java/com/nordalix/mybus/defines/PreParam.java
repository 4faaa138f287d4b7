/*
 * Persists a large set of app-wide settings and session values, held in static fields across many
 * classes, as one byte array stored under the "preparam" key. Save calls serialize, which writes
 * the values with DataOutputStream in a fixed order. Init reads the stored bytes back through
 * deserialize, which must read the same types in exactly the same order. There are no field tags,
 * so a value is identified only by its position, and a read out of step with the write shifts
 * every later field. After loading, deserialize also normalizes some values and rebuilds the
 * server URLs from the loaded host, port and directory.
 */
package com.nordalix.mybus.defines;

import android.content.Context;

import com.nordalix.mybus.BusProposalDetailFragment;
import com.nordalix.mybus.HomePageActivity;
import com.nordalix.mybus.LockMainActivity;
import com.nordalix.mybus.NewHomePageActivity;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.RegisterActivity;
import com.nordalix.mybus.RouteSimpleRTResultActivity;
import com.nordalix.mybus.SettingActivity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.utils.JRTTAsyncUstil;
import com.nordalix.mybus.utils.SettingAlertPopup;
import com.nordalix.remind.sdk.core.RemindSdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class PreParam {
	/**
	 * Loads the bytes stored under store and key "preparam". When nothing is stored the call
	 * returns null, every static keeps its initial value, and the URL rebuilding at the end of
	 * deserialize does not run.
	 */
	public static void Init(Context context){
		byte[] b = CommonFunctions.getByteArrayFromHandset(context, "preparam", "preparam");
		if (null != b) {
			deserialize(b);
		}
	}
	
	/**
	 * Writes the current statics only when serialize succeeds; a null result from a failed write
	 * means this call stores nothing.
	 */
	public static void Save(Context context){
		byte[] b = serialize();
		if (null != b) {
			CommonFunctions.setByteArrayToHandset(context, "preparam", "preparam", b);
		}
	}
	
	/**
	 * Returns the encoded settings, or null if any write in the main block throws. A null String
	 * field makes writeUTF throw NullPointerException, and a string longer than 65535 encoded
	 * bytes throws UTFDataFormatException, so either case makes the whole result null; that is why
	 * some fields are replaced with "" before being written. A new value is added by appending it
	 * at the end here and at the matching end of deserialize.
	 */
	public static byte[] serialize(){
		boolean failed = false;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		
		try {
			// A null city name is stored as "", or as OnlyHasCity when that is non-empty. The
			// replacement is assigned back to the static, so the in-memory value changes too;
			// deserialize turns "" back into null or OnlyHasCity.
			if (null == CommonFunctions.CityName) {
				CommonFunctions.CityName = "";
				if (CommonFunctions.OnlyHasCity != null && !"".equals(CommonFunctions.OnlyHasCity)) {
					CommonFunctions.CityName = CommonFunctions.OnlyHasCity;
				}
			}
			// Field widths are fixed: writeInt and writeFloat take 4 bytes, writeDouble and
			// writeLong 8, writeBoolean 1, and writeUTF a 2-byte length followed by modified
			// UTF-8. The reader must use the matching read method for each slot.
			dos.writeUTF(CommonFunctions.CityName);
			dos.writeUTF(CommonFunctions.CityNamePY);
			// A null city code is stored as "", and deserialize maps "" back to null.
			if (null == CommonFunctions.CityCode) {
				CommonFunctions.CityCode = "";
			}
			dos.writeUTF(CommonFunctions.CityCode);
			dos.writeUTF(CommonFunctions.ServerDir);
			dos.writeUTF(CommonFunctions.BusNumberSample);
			dos.writeUTF(CommonFunctions.MyBusServerHostName);
			dos.writeUTF(CommonFunctions.AdvicesServer);
			dos.writeUTF(CommonFunctions.MyTaxiServerHostName);
			dos.writeUTF(CommonFunctions.MyBusWapServerHostName);
			dos.writeUTF(CommonFunctions.WXCS);
			dos.writeUTF(CommonFunctions.DATASTATURL);
			dos.writeUTF(CommonFunctions.HotWapsUrl);
			dos.writeUTF(CommonFunctions.HotApplicationsUrl);
			dos.writeInt(CommonFunctions.Zoom);
			dos.writeDouble(CommonFunctions.Lat);
			dos.writeDouble(CommonFunctions.Lng);
			
			dos.writeInt(CommonFunctions.preGPSMode);
			dos.writeBoolean(CommonFunctions.bBeginGPSOnStartApp);
			dos.writeBoolean(CommonFunctions.bCheckStationOnStartApp);
			
			dos.writeBoolean(CommonFunctions.bAutoUseRemoteCollection);
			dos.writeBoolean(CommonFunctions.bMapModeVector);
			
			dos.writeBoolean(CommonFunctions.bDrawConnectionLine);
			dos.writeUTF(HttpProcessor.userPhone);
			dos.writeUTF(HttpProcessor.userName);
			dos.writeInt(CommonFunctions.tip_register_count);
			
			dos.writeInt(CommonFunctions.alert_mode);
			dos.writeInt(CommonFunctions.stationsAlert);
			dos.writeInt(CommonFunctions.distant_alert_mode);
			dos.writeDouble(CommonFunctions.distantAlert);
			dos.writeInt(CommonFunctions.functionsTipsFlag);
			dos.writeInt(CommonFunctions.searchRangeIndex);
			dos.writeUTF(CommonFunctions.PreBusNumber);
			dos.writeInt(CommonFunctions.versionUpdateTipCount);
			dos.writeInt(CommonFunctions.preVersionUpdateTipCode);
			dos.writeUTF(HttpProcessor.sessionid);
			dos.writeUTF(CommonFunctions.ServerPort);
			dos.writeUTF(CommonFunctions.weibo);
			
			dos.writeInt(CommonFunctions.favTipsRegisterCount);
			dos.writeInt(10);// unused slot, skipped on read
			dos.writeBoolean(CommonFunctions.bLawDegreed);
			
			dos.writeUTF(HttpProcessor.password);
			if (null == CommonFunctions.Province) {
				CommonFunctions.Province = "";
			}
			dos.writeUTF(CommonFunctions.Province);
			
			dos.writeBoolean(CommonFunctions.bAutoStartOnBootup);
			dos.writeBoolean(CommonFunctions.bNeedTipNotOpenGPS);
			
			dos.writeUTF(CommonFunctions.ringUri);
			dos.writeBoolean(CommonFunctions.bAutoStartNewsServiceOnBootup);
			dos.writeUTF(CommonFunctions.title);
			dos.writeUTF(CommonFunctions.gongjiao_tel);
			dos.writeUTF(CommonFunctions.tuiguang);
			
			dos.writeUTF(CommonFunctions.BigCityName);
			String tmp = CommonFunctions.quanweishuju;
			dos.writeUTF(tmp);
			
			dos.writeBoolean(SettingAlertPopup.alertStationSwitch);
			dos.writeBoolean(SettingAlertPopup.alertDistanceSwitch);
			dos.writeInt(SettingAlertPopup.alertStation);
			dos.writeDouble(SettingAlertPopup.alertDistance);
			dos.writeInt(SettingAlertPopup.alertType);
			
			dos.writeUTF(HttpProcessor.userPhone_JiaMi);
			dos.writeInt(CommonFunctions.hotpoi_history_page);
			dos.writeUTF(HttpProcessor.sex);
			dos.writeInt(CommonFunctions.hotpoi_history_page_instation);
			dos.writeBoolean(CommonFunctions.bHasTipOfflineMapFun);
			dos.writeUTF(CommonFunctions.BigCityNamePY);
			dos.writeUTF(CommonFunctions.sLastInput_ECardNo);
			
			dos.writeBoolean(CommonFunctions.bHasTip3DMapFun);
			dos.writeBoolean(CommonFunctions.bHasTipLockBus);
			dos.writeBoolean(CommonFunctions.bHasTipNFCAndErWeiMa);
			
			dos.writeUTF(CommonFunctions.lastPopupDataflowMonth);
			
			dos.writeInt(CommonFunctions.use_count_prelogin);
			dos.writeInt(CommonFunctions.display_yaoyiyao_count);
			dos.writeUTF(CommonFunctions.yaoyiyao_url);	
			
			// unused slots, skipped on read
			dos.writeBoolean(true);
			dos.writeUTF("");
			dos.writeUTF(CommonFunctions.lahuo_url);
			
			// The history list is written as a count, then for each element a length followed by
			// that element's own serialized bytes, matching the prefixes deserialize reads. For
			// example, two entries of 5 and 7 bytes take 4 + (4+5) + (4+7) = 24 bytes. An
			// IOException here is caught locally instead of failing the whole result.
			try {
				dos.writeInt(CommonFunctions.pophistoryVector.getGPVector().size());
				for (int i=0;i<CommonFunctions.pophistoryVector.getGPVector().size();++i) {
					byte[] pb = CommonFunctions.pophistoryVector.getGPVector().elementAt(i).serialize();
					dos.writeInt(pb.length);
					dos.write(pb, 0, pb.length);
				}
			} catch (IOException e) {
			}
			
			dos.writeBoolean(MaintTabUtil.bGetNewDataOnlyWifi);
			dos.writeBoolean(CommonFunctions.bDisplayAlertOnNotifyBarHelp);
			dos.writeBoolean(CommonFunctions.bHasTipsRouteResultHelp);
			dos.writeUTF(CommonFunctions.isShowCustomBusRule);
			dos.writeBoolean(RTimeActivity.bAsk_ZhanPai_Style);
			dos.writeInt(RTimeActivity.zhanpai_style);
			// A failure writing this flag is ignored rather than marking the result failed.
			try {
			   dos.writeBoolean(CommonFunctions.bHasResetSomeVar);
			} catch (Exception e) {}
			dos.writeBoolean(CommonFunctions.bNeedTipAPN);
			dos.writeInt(CommonFunctions.pre_loading_index);
			
			dos.writeBoolean(CommonFunctions.bNeedTipHuanChengSlide);
			dos.writeUTF(CommonFunctions.isShowKuaiXianRule);
			
			dos.writeUTF(CommonFunctions.customBusMessageNo);
			
			// A null login time is stored as ""; the read side keeps "" instead of turning it back
			// into null.
			if (null == RegisterActivity.LastLoginTime) {
				RegisterActivity.LastLoginTime = "";
			}
			dos.writeUTF(RegisterActivity.LastLoginTime);
			dos.writeBoolean(BusProposalDetailFragment.bNeedTipHcRouteCanClick);
			dos.writeBoolean(CommonFunctions.bHasEnterTouTiao);
			dos.writeUTF(CommonFunctions.myPingDao);    
		    dos.writeBoolean(CommonFunctions.soundType); 
		    	
	        dos.writeUTF(JRTTAsyncUstil.Jrtt_Category);
	        
	        // Both click times are normalized to "" before either is written, so a null never
	        // reaches writeUTF.
	        if (null == NotifyHandler.KaiJiaLastClickTime) {
	        	NotifyHandler.KaiJiaLastClickTime = "";
			}
	        
	        if (null == NotifyHandler.DongFangLastClickTime) {
	        	NotifyHandler.DongFangLastClickTime = "";
			}
	        
	        dos.writeUTF(NotifyHandler.KaiJiaLastClickTime);
	        dos.writeUTF(NotifyHandler.DongFangLastClickTime);
			dos.writeInt(CommonFunctions.homePageCategory);
			dos.writeInt(CommonFunctions.homepageViewType);
			dos.writeInt(CommonFunctions.newpageChoosePage);
			dos.writeInt(1);// unused slot, skipped on read
			dos.writeInt(CommonFunctions.showTanpao);
			
			dos.writeUTF(HttpProcessor.userToken);
			dos.writeUTF(HttpProcessor.userHeader);
			// This empty string fills a slot that deserialize reads and discards, keeping later
			// fields aligned.
			dos.writeUTF("");
		
		    dos.writeUTF(CommonFunctions.myPingDaoBiadu);
			dos.writeUTF(CommonFunctions.lastPindao);
			dos.writeUTF(HttpProcessor.userId);
			dos.writeUTF(HttpProcessor.lawVersion);
			dos.writeInt(CommonFunctions.RefreshRTInterval);
			
			dos.writeLong(CommonFunctions.firstCheckPermissionTime);
			dos.writeUTF(CommonFunctions.deny_can_use);
			dos.writeFloat(CommonFunctions.appFontScale);
			dos.writeBoolean(RouteSimpleRTResultActivity.bNeedTipFanXiangSlide);
			dos.writeBoolean(LockMainActivity.bMyLockScreenEnable);
			dos.writeUTF(CommonFunctions.show_alert_dialog);
			dos.writeInt(HttpProcessor.checked);
			dos.writeUTF(HttpProcessor.deviceId);
			dos.writeUTF(HttpProcessor.birthday);
			dos.writeLong(CommonFunctions.checkPushTime);
			dos.writeBoolean(CommonFunctions.userVipFlag);
			dos.writeUTF(CommonFunctions.cityNameAlias);
			dos.writeUTF(CommonFunctions.cityLocCenter);
			dos.writeUTF(CommonFunctions.region);
			
			dos.writeBoolean(SettingActivity.bPersonalizedRecommendation);
			dos.writeBoolean(HomePageActivity.bNeedPopJinGongCanKao);
			dos.writeBoolean(NewHomePageActivity.bStoragePermissionNeedAsk);	
			dos.writeBoolean(NewHomePageActivity.bPhoneStatePermissionNeedAsk);
			// oaid is written as "" when null without changing the static, unlike the city fields
			// above.
			dos.writeUTF(CommonFunctions.oaid == null ? "" : CommonFunctions.oaid);
			dos.writeBoolean(SettingActivity.voiceNotifySwith);
			
			dos.writeBoolean(NewHomePageActivity.bStoragePermissionHasAsked);	
			dos.writeBoolean(NewHomePageActivity.bPhoneStatePermissionHasAsked);	
			dos.writeBoolean(NewHomePageActivity.bHasSetPermissionFlag);
			dos.writeBoolean(NewHomePageActivity.bLocationPermissionRequest);
			dos.writeLong(CommonFunctions.firstInstallTime);
		} catch (Exception e) {
			// Any exception from the main block lands here, and the partially filled buffer is
			// discarded by returning null below.
			failed = true;
		} finally{
			// Closing a ByteArrayOutputStream has no effect on its contents, so toByteArray still
			// returns every written byte after the close.
			try {
				baos.close();
				dos.close();
			} catch (Exception e) {}
		}

		if (failed) {
			return null;
		} else {
	    return baos.toByteArray();
		}
	}
	
	/**
	 * Reads the values in the exact order serialize writes them and assigns each to its static
	 * field as soon as it is read. If the data ends early, fields already read keep their new
	 * values and the rest keep their current ones, so data written with fewer trailing fields
	 * still loads. The data must be non-null; Init checks this before calling.
	 */
	public static void deserialize(byte[] data){
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		
		try {
			// These first reads have no local catch. If one fails, for example on empty data,
			// control jumps to the outer catch and skips the normalization and URL building after
			// the inner block.
			CommonFunctions.CityName = dis.readUTF();
			if ("".equals(CommonFunctions.CityName)) {
				CommonFunctions.CityName = null;
				if (CommonFunctions.OnlyHasCity != null && !"".equals(CommonFunctions.OnlyHasCity)) {
					CommonFunctions.CityName = CommonFunctions.OnlyHasCity;
				}
			} 
			CommonFunctions.CityNamePY = dis.readUTF();
			CommonFunctions.CityCode = dis.readUTF();
			if ("".equals(CommonFunctions.CityCode)) {
				CommonFunctions.CityCode = null;
			} 
			CommonFunctions.ServerDir = dis.readUTF();
			CommonFunctions.BusNumberSample = dis.readUTF();
			CommonFunctions.MyBusServerHostName = dis.readUTF();
			CommonFunctions.AdvicesServer = dis.readUTF();
			CommonFunctions.MyTaxiServerHostName = dis.readUTF();
			CommonFunctions.MyBusWapServerHostName = dis.readUTF();
			CommonFunctions.WXCS = dis.readUTF();
			CommonFunctions.DATASTATURL = dis.readUTF();
			CommonFunctions.HotWapsUrl = dis.readUTF();
			CommonFunctions.HotApplicationsUrl = dis.readUTF();
			CommonFunctions.Zoom = dis.readInt();
			CommonFunctions.Lat = dis.readDouble();
			CommonFunctions.Lng = dis.readDouble();
			
			CommonFunctions.preGPSMode = dis.readInt();
			CommonFunctions.bBeginGPSOnStartApp = dis.readBoolean(); 
			CommonFunctions.bCheckStationOnStartApp = dis.readBoolean();
			
			CommonFunctions.bAutoUseRemoteCollection = dis.readBoolean();
			CommonFunctions.bMapModeVector = dis.readBoolean();
			
			// From here each value is read inside its own try, so an EOFException skips only that
			// field. Once the stream is exhausted, the remaining reads in this group fail the same
			// way.
			try {
				CommonFunctions.bDrawConnectionLine = dis.readBoolean();
			} catch (Exception e) {}
            try {
            	HttpProcessor.userPhone = dis.readUTF();
            } catch (Exception e) {}
            try {
            	HttpProcessor.userName = dis.readUTF();
            } catch (Exception e) {}
            try {
            	CommonFunctions.tip_register_count = dis.readInt();
            } catch (Exception e) {}
            // Everything from here to the end of this block shares one try. The first failing read
            // abandons the rest, but the statements after the block still run with whatever values
            // are present.
            try {
            	CommonFunctions.alert_mode = dis.readInt();
            	CommonFunctions.stationsAlert = dis.readInt();
            	CommonFunctions.distant_alert_mode = dis.readInt();
            	CommonFunctions.distantAlert = dis.readDouble();
            	CommonFunctions.functionsTipsFlag = dis.readInt();
            	CommonFunctions.searchRangeIndex = dis.readInt();
            	CommonFunctions.PreBusNumber = dis.readUTF();
            	CommonFunctions.versionUpdateTipCount = dis.readInt();
            	CommonFunctions.preVersionUpdateTipCode = dis.readInt();	
            	HttpProcessor.sessionid = dis.readUTF();
            	CommonFunctions.ServerPort = dis.readUTF();
            	CommonFunctions.weibo = dis.readUTF();
            	CommonFunctions.favTipsRegisterCount = dis.readInt();
            	dis.readInt();// unused slot
            	CommonFunctions.bLawDegreed = dis.readBoolean();
            	HttpProcessor.password = dis.readUTF();
            	CommonFunctions.Province = dis.readUTF();
            	CommonFunctions.bAutoStartOnBootup = dis.readBoolean();
            	CommonFunctions.bNeedTipNotOpenGPS = dis.readBoolean();
            	CommonFunctions.ringUri = dis.readUTF();
				CommonFunctions.bAutoStartNewsServiceOnBootup = dis.readBoolean();
				CommonFunctions.title = dis.readUTF();
				CommonFunctions.gongjiao_tel = dis.readUTF();
				CommonFunctions.tuiguang = dis.readUTF();
				
				CommonFunctions.BigCityName = dis.readUTF();
				CommonFunctions.quanweishuju = dis.readUTF();
				
				SettingAlertPopup.alertStationSwitch = dis.readBoolean();
				SettingAlertPopup.alertDistanceSwitch = dis.readBoolean();
				SettingAlertPopup.alertStation = dis.readInt();
				SettingAlertPopup.alertDistance = dis.readDouble();
				SettingAlertPopup.alertType = dis.readInt();
				
				HttpProcessor.userPhone_JiaMi = dis.readUTF();
				CommonFunctions.hotpoi_history_page = dis.readInt();
				HttpProcessor.sex = dis.readUTF();
				CommonFunctions.hotpoi_history_page_instation = dis.readInt();
				CommonFunctions.bHasTipOfflineMapFun = dis.readBoolean();
				CommonFunctions.BigCityNamePY = dis.readUTF();
				CommonFunctions.sLastInput_ECardNo = dis.readUTF();
				
				CommonFunctions.bHasTip3DMapFun = dis.readBoolean();
				CommonFunctions.bHasTipLockBus = dis.readBoolean();	
				CommonFunctions.bHasTipNFCAndErWeiMa = dis.readBoolean();
				
				CommonFunctions.lastPopupDataflowMonth = dis.readUTF();
				CommonFunctions.use_count_prelogin = dis.readInt();
				
				CommonFunctions.display_yaoyiyao_count = dis.readInt();
				CommonFunctions.yaoyiyao_url = dis.readUTF();
				
				// unused slots
				dis.readBoolean();
				dis.readUTF();
				CommonFunctions.lahuo_url = dis.readUTF();
				
				// The list is replaced only after every entry has been read and decoded. An
				// IOException partway keeps the current list, and the reads below continue from
				// wherever the stream stopped.
				try {
					int size = dis.readInt();
					Vector tmp = new Vector();
					for (int i=0;i<size;++i) {
						int len = dis.readInt();
						byte[] ab = new byte[len];
						dis.read(ab, 0, len);
						tmp.addElement(GeneralParam.deserialize(ab));
					}
					CommonFunctions.pophistoryVector.setGPVector(tmp);
					
				} catch (IOException e) {
				}
				
				MaintTabUtil.bGetNewDataOnlyWifi = dis.readBoolean();
				CommonFunctions.bDisplayAlertOnNotifyBarHelp = dis.readBoolean();
				CommonFunctions.bHasTipsRouteResultHelp = dis.readBoolean();
				CommonFunctions.isShowCustomBusRule = dis.readUTF();
				RTimeActivity.bAsk_ZhanPai_Style = dis.readBoolean();
				RTimeActivity.zhanpai_style = dis.readInt();
				
				// When style selection is disabled, the loaded style is overridden with 2 whatever
				// was saved.
				if (!SettingActivity.bCanSelZhanPaiStyle) {
					RTimeActivity.zhanpai_style = 2;
				}
				
				// A failure reading this flag is printed and ignored, and reading carries on with
				// the next field.
				try{
				CommonFunctions.bHasResetSomeVar = dis.readBoolean();
				} catch (Exception e) {
				   e.printStackTrace();	
				}
				
				CommonFunctions.bNeedTipAPN = dis.readBoolean();
				CommonFunctions.pre_loading_index = dis.readInt();
				
				CommonFunctions.bNeedTipHuanChengSlide = dis.readBoolean();
				CommonFunctions.isShowKuaiXianRule = dis.readUTF();
				CommonFunctions.customBusMessageNo = dis.readUTF();
				RegisterActivity.LastLoginTime = dis.readUTF();
				BusProposalDetailFragment.bNeedTipHcRouteCanClick = dis.readBoolean();
				CommonFunctions.bHasEnterTouTiao = dis.readBoolean();
				CommonFunctions.myPingDao = dis.readUTF();
				CommonFunctions.soundType = dis.readBoolean();
				JRTTAsyncUstil.Jrtt_Category = dis.readUTF();
				// Both click times are read into locals and assigned only after both reads
				// succeed, so a failure on the second leaves both statics unchanged.
				String KaiJiaLastClickTime = dis.readUTF();
				String DongFangLastClickTime = dis.readUTF();
				NotifyHandler.KaiJiaLastClickTime = KaiJiaLastClickTime;
				NotifyHandler.DongFangLastClickTime = DongFangLastClickTime;
				CommonFunctions.homePageCategory = dis.readInt();
				CommonFunctions.homepageViewType = dis.readInt();
				CommonFunctions.newpageChoosePage = dis.readInt();
				dis.readInt();// unused slot
				CommonFunctions.showTanpao = dis.readInt();
				
				HttpProcessor.userToken = dis.readUTF();
	            HttpProcessor.userHeader = dis.readUTF();
				dis.readUTF();
				CommonFunctions.myPingDaoBiadu = dis.readUTF();
				CommonFunctions.lastPindao = dis.readUTF();
				HttpProcessor.userId = dis.readUTF();
				HttpProcessor.lawVersion = dis.readUTF();
				CommonFunctions.RefreshRTInterval = dis.readInt();
				// A stored interval of 20000 ms is replaced by 15000 ms; any other value is kept
				// as read.
				if(CommonFunctions.RefreshRTInterval == 1000*20 ) {
					CommonFunctions.RefreshRTInterval = 1000*5*3;
				}
				CommonFunctions.firstCheckPermissionTime = dis.readLong();
				CommonFunctions.deny_can_use = dis.readUTF();
				CommonFunctions.appFontScale = dis.readFloat();
				RouteSimpleRTResultActivity.bNeedTipFanXiangSlide = dis.readBoolean();
				LockMainActivity.bMyLockScreenEnable = dis.readBoolean();
				CommonFunctions.show_alert_dialog = dis.readUTF();
				HttpProcessor.checked = dis.readInt();
				HttpProcessor.deviceId = dis.readUTF();
				HttpProcessor.birthday = dis.readUTF();
				CommonFunctions.checkPushTime = dis.readLong();
				CommonFunctions.userVipFlag = dis.readBoolean();
				CommonFunctions.cityNameAlias = dis.readUTF();
				CommonFunctions.cityLocCenter = dis.readUTF();
				CommonFunctions.region = dis.readUTF();
				SettingActivity.bPersonalizedRecommendation = dis.readBoolean();
				HomePageActivity.bNeedPopJinGongCanKao = dis.readBoolean();
				NewHomePageActivity.bStoragePermissionNeedAsk = dis.readBoolean();
				NewHomePageActivity.bPhoneStatePermissionNeedAsk = dis.readBoolean();
				CommonFunctions.oaid = dis.readUTF();
				SettingActivity.voiceNotifySwith = dis.readBoolean();
				// The loaded voice notification switch is passed to the reminder SDK straight
				// away. This happens only when every earlier read in the block succeeded.
				RemindSdk.setVoiceNotifySwith(SettingActivity.voiceNotifySwith);
				NewHomePageActivity.bStoragePermissionHasAsked = dis.readBoolean();
				NewHomePageActivity.bPhoneStatePermissionHasAsked = dis.readBoolean();		
				NewHomePageActivity.bHasSetPermissionFlag = dis.readBoolean();
				NewHomePageActivity.bLocationPermissionRequest = dis.readBoolean();
				CommonFunctions.firstInstallTime = dis.readLong();

        } catch (Exception e) {
        }
			
			// These adjustments run even when the inner block stopped early, so they act on
			// whatever values are present; an alert type of 3 becomes 2.
			if(SettingAlertPopup.alertType == 3){
				SettingAlertPopup.alertType = 2;
			}
			
			// Both flags are forced to true after every load, so the values read for them above
			// never take effect here.
			CommonFunctions.bBeginGPSOnStartApp = true;
			RTimeActivity.bAsk_ZhanPai_Style = true;
			// The refresh count is 30 minutes (1800000 ms) divided by the interval; for example,
			// 15000 ms gives 120. An interval of 0 throws ArithmeticException, which the outer
			// catch handles, and the URLs below are then not rebuilt.
			RTimeActivity.max_refresh_count = 1800000/CommonFunctions.RefreshRTInterval;
			CommonFunctions.HttpHandler_MyBusServletAddress = "http://" + CommonFunctions.MyBusServerHostName  + ":" + CommonFunctions.ServerPort + "/" + CommonFunctions.ServerDir + "/servlet/MyGoServer.HttpPool.HttpHandlerServlet";
			CommonFunctions.ADVICE_SERVER =  "http://" + CommonFunctions.AdvicesServer  + ":" + CommonFunctions.ServerPort + "/" + CommonFunctions.ServerDir + "/servlet/MyGoServer.HttpPool.HttpHandlerServlet";
			CommonFunctions.HttpHandler_MyTaxiServletAddress = "http://" + CommonFunctions.MyTaxiServerHostName   + ":" + CommonFunctions.ServerPort2 + "/MyTaxiWeb/servlet/MyGoServer.HttpPool.HttpHandlerServlet";
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				bais.close();
				dis.close();
			} catch (Exception e) {
			}
		}
	}
}
