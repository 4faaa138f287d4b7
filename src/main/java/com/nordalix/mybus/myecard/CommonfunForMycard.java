/*
 * Holds static state shared across the card and address screens, plus two helpers. One helper
 * turns a string array into list-row maps with a selected flag. The other runs a countdown on a
 * background thread, posting the remaining seconds through EventBus once per second.
 */
package com.nordalix.mybus.myecard;

import com.nordalix.mybus.newhomepage.MessageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CommonfunForMycard {

    public static MyAddressEntity defaultAddress;
    public static MyCardInfoEntitiy chooseMyCard;
    public static MyAddressEntity myAddressEntity;
    public static boolean canGetMailCode = true;
    /**
     * Seconds left in the countdown. The loop in sendMailMessage decrements this shared value, so
     * it has to be set back above zero before another run does anything.
     */
    public static int time = 60;


    //是否当前h5页面去打开收货地址
    public static boolean h5OpenAddress = false;

    //h5页面去打开奖励页面
    public static boolean h5OpenRewardview = false;


    //唯一化收货地址
    public static boolean needClearHistory = false;
    public static boolean ifCanOpenImg = true;

    /**
     * For example, with isAddXu true, index 0 "A" becomes "1：A". Its "itemselected" is "1" when
     * selectedInt holds 0 and "0" otherwise.
     */
    public static List<Map<String ,Object>> getHashMapDataArrayFrmStrings(String[] strings , List<Integer> selectedInt , boolean isAddXu){
        List<Map<String ,Object>> mapDataList = new ArrayList<>();
        for(int i=0; i<strings.length; i++){
            String string = strings[i];
            if(isAddXu){
                string = (i+1)+"："+string;
            }
            Map<String ,Object> map = new HashMap<>();
            map.put("itemname",string);
            // The int is boxed to an Integer here, so contains matches by value, not by list
            // position.
            if(selectedInt.contains(i)){
                map.put("itemselected","1");
            }else {
                map.put("itemselected","0");
            }
            mapDataList.add(map);
        }
        return mapDataList;
    }

    public static void sendMailMessage(){

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass decrements and then sleeps a second before posting, so starting from
                // 60 the events carry 59 down to 0.
                while (time > 0){
                    try{
                        time--;
                        Thread.sleep(1000);
                        MessageEvent messageEvent = new MessageEvent("refreshSignTime");
                        messageEvent.setType(time);
                        EventBus.getDefault().post(messageEvent);
                    }catch (Exception e){

                    }
                }
            }
        }).start();
    }



}
