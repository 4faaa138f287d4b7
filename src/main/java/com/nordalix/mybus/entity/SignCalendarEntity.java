/*
 * Models a sign-in calendar reply: code, result and message strings around a DataBean, which holds
 * a myNum count and a list of ListSignInBean day entries. Each day entry carries its date and
 * weekday, prize type and count, running totals, flags stored as strings, and user identifiers.
 * Nothing is computed or validated, since every field is set and read as is. The nested types are
 * static, so they can be built without an outer instance.
 */
package com.nordalix.mybus.entity;

import java.io.Serializable;
import java.util.List;

public class SignCalendarEntity implements Serializable {

    /**
     * code and result are both strings, so compare them as text, not as numbers.
     */
    private String code;
    /**
     * data is null until set, so getData().getListSignIn() needs a null check at each step.
     */
    private DataBean data;
    private String result;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean {

        /**
         * DataBean and each ListSignInBean both have a myNum; they are separate fields, and
         * setting one never updates the other.
         */
        private int myNum;
        private List<ListSignInBean> listSignIn;

        public int getMyNum() {
            return myNum;
        }

        public void setMyNum(int myNum) {
            this.myNum = myNum;
        }

        public List<ListSignInBean> getListSignIn() {
            return listSignIn;
        }

        public void setListSignIn(List<ListSignInBean> listSignIn) {
            this.listSignIn = listSignIn;
        }

        public static class ListSignInBean {

            /**
             * id and obtainId are longs, so ids beyond the int range fit; both default to 0.
             */
            private long id;
            /**
             * Flags such as isAdded and isDouble are strings, so checks must compare against "1"
             * or "0" as text; a null flag means it was never set.
             */
            private String isAdded;//0:未领取，1：已领取
            private String addedName;

            private String isRepair;//是否空白
            private String userId;
            private String weekDay;//周几
            /**
             * signTime and weekDay are independent strings; nothing derives one from the other, so
             * they can disagree.
             */
            private String signTime;//日期
            private String userPhone;
            /**
             * prizeNum, addedNum and joinDay are ints starting at 0, and no method adds them up,
             * so totals hold only what whoever fills the bean puts there.
             */
            private int prizeNum;//活动券数量
            /**
             * prizeType is an int code, and an unset entry reads 0, which is outside the codes
             * listed beside it.
             */
            private int prizeType;//1:滴滴，2：UU，3：T3，4

            public String getIsMy() {
                return isMy;
            }

            public void setIsMy(String isMy) {
                this.isMy = isMy;
            }

            private int addedNum;//累计获得
            private String isMy;

            public String getMyLq() {
                return myLq;
            }

            public void setMyLq(String myLq) {
                this.myLq = myLq;
            }

            private String myLq;
            private int myNum;

            public int getMyNum() {
                return myNum;
            }

            public void setMyNum(int myNum) {
                this.myNum = myNum;
            }

            public String getSignTime() {
                return signTime;
            }

            public void setSignTime(String signTime) {
                this.signTime = signTime;
            }



            public int getAddedNum() {
                return addedNum;
            }

            public void setAddedNum(int addedNum) {
                this.addedNum = addedNum;
            }



            public int getPrizeType() {
                return prizeType;
            }

            public void setPrizeType(int prizeType) {
                this.prizeType = prizeType;
            }

            public String getUserPhone() {
                return userPhone;
            }

            public void setUserPhone(String userPhone) {
                this.userPhone = userPhone;
            }

            public int getPrizeNum() {
                return prizeNum;
            }

            public void setPrizeNum(int prizeNum) {
                this.prizeNum = prizeNum;
            }

            private int joinDay;//连签天数

            public int getJoinDay() {
                return joinDay;
            }

            public void setJoinDay(int joinDay) {
                this.joinDay = joinDay;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getIsRepair() {
                return isRepair;
            }

            public void setIsRepair(String isRepair) {
                this.isRepair = isRepair;
            }

            public String getWeekDay() {
                return weekDay;
            }

            public void setWeekDay(String weekDay) {
                this.weekDay = weekDay;
            }

            public String getAddedName() {
                return addedName;
            }

            public void setAddedName(String addedName) {
                this.addedName = addedName;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getIsAdded() {
                return isAdded;
            }

            public void setIsAdded(String isAdded) {
                this.isAdded = isAdded;
            }


            /**
             * isDouble does not change prizeNum in this class; any doubling has to be applied by
             * whoever fills or reads the values.
             */
            private String signRemarks;//签到提示
            private String isDouble;//签到是否翻倍, 0正常，1 翻倍

            public String getSignRemarks() {
                return signRemarks;
            }

            public void setSignRemarks(String signRemarks) {
                this.signRemarks = signRemarks;
            }

            public String getIsDouble() {
                return isDouble;
            }

            public void setIsDouble(String isDouble) {
                this.isDouble = isDouble;
            }

            private long obtainId;

            public long getObtainId() {
                return obtainId;
            }

            public void setObtainId(long obtainId) {
                this.obtainId = obtainId;
            }
        }
    }
}
