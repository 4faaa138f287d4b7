/*
 * Holds one snapshot of a user's task-and-reward data as plain fields: a few top-level values, one
 * bubble record, and five lists of nested rows for new-user tasks, sign-in days, today's tasks,
 * long-running tasks and per-user account rows. Nothing here computes or validates anything. Each
 * getter returns its field as stored and each setter replaces it, so the code that fills the
 * object decides every value, and the order of the setter calls does not matter. Every class
 * declared in this file implements Serializable, so an instance can pass through Java
 * serialization as long as the objects stored in its fields can as well.
 */
package com.nordalix.mybus.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level holder. Its scalar fields goldGl, isRemind and isAlertSignIn share names with fields
 * of TaskUserBean, but no code here copies one to the other, so a caller that needs the two copies
 * to agree must set both.
 */
public class GuLiTaskEntity implements Serializable {

    /**
     * Typed by a nested class of PaoPaoEntity, so this class only compiles alongside that type.
     * The field stays null until setBubbleData is called.
     */
    private PaoPaoEntity.DataBean bubbleData;
    /**
     * An int field that was never set reads 0, which cannot be told apart from a real zero. The
     * same holds for isRemind.
     */
    private int goldGl;
    /**
     * Kept as a String rather than a number, so any arithmetic or comparison needs the caller to
     * parse it first. It is also null if never set.
     */
    private String amount;
    /**
     * An int, while the neighbouring isAlertSignIn is a String, so these two flag-like values are
     * read and compared with different types.
     */
    private int isRemind;
    private String isAlertSignIn;
    /**
     * All five list fields start as null, not as empty lists, so code that iterates them must
     * check for null first.
     */
    private List<NewUserTaskBean> newUserTaskList;
    private List<SignInBean> signInList;
    private List<TodayTaskBean> todayTaskList;
    private List<LongTaskBean> longTask;
    private List<TaskUserBean> taskUser;
    /**
     * The only field with an initializer. An object built through the implicit no-arg constructor
     * starts at 2, so leaving it unset yields 2 rather than 0. Java deserialization restores the
     * saved value instead of running this initializer.
     */
    private int doubleNum = 2;

    public PaoPaoEntity.DataBean getBubbleData() {
        return bubbleData;
    }

    public void setBubbleData(PaoPaoEntity.DataBean bubbleData) {
        this.bubbleData = bubbleData;
    }

    public int getGoldGl() {
        return goldGl;
    }

    public void setGoldGl(int goldGl) {
        this.goldGl = goldGl;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getIsRemind() {
        return isRemind;
    }

    public void setIsRemind(int isRemind) {
        this.isRemind = isRemind;
    }

    public String getIsAlertSignIn() {
        return isAlertSignIn;
    }

    public void setIsAlertSignIn(String isAlertSignIn) {
        this.isAlertSignIn = isAlertSignIn;
    }

    /**
     * Returns the stored list itself, not a copy. Changes a caller makes to it are visible through
     * this object and to anyone else holding the same list.
     */
    public List<NewUserTaskBean> getNewUserTaskList() {
        return newUserTaskList;
    }

    /**
     * Keeps the caller's list reference exactly as passed. Later edits the caller makes to that
     * list show up here, and passing null clears the field.
     */
    public void setNewUserTaskList(List<NewUserTaskBean> newUserTaskList) {
        this.newUserTaskList = newUserTaskList;
    }

    public List<SignInBean> getSignInList() {
        return signInList;
    }

    public void setSignInList(List<SignInBean> signInList) {
        this.signInList = signInList;
    }

    public List<TodayTaskBean> getTodayTaskList() {
        return todayTaskList;
    }

    public void setTodayTaskList(List<TodayTaskBean> todayTaskList) {
        this.todayTaskList = todayTaskList;
    }

    public List<LongTaskBean> getLongTask() {
        return longTask;
    }

    public void setLongTask(List<LongTaskBean> longTask) {
        this.longTask = longTask;
    }

    public List<TaskUserBean> getTaskUser() {
        return taskUser;
    }

    public void setTaskUser(List<TaskUserBean> taskUser) {
        this.taskUser = taskUser;
    }

    public int getDoubleNum() {
        return doubleNum;
    }

    /**
     * Accepts any int, including 0 or a negative value. No check keeps the default of 2 in place.
     */
    public void setDoubleNum(int doubleNum) {
        this.doubleNum = doubleNum;
    }

    /**
     * One row of the new-user task list. Unlike TodayTaskBean and LongTaskBean, its taskId is a
     * String. It also carries fulfilTime and addTime, and it has no fulfilNumAll.
     */
    public static class NewUserTaskBean implements Serializable {

        private String actionNo;
        private int fulfilNum;
        /**
         * Times are stored as text. No parsing or format check happens here, so an unparseable
         * value only fails in the code that reads it.
         */
        private String fulfilTime;
        private String htmlUrl;
        private String iconUrl;
        /**
         * id and obtainId are longs, so values beyond the int range fit. The account row's id in
         * TaskUserBean is only an int.
         */
        private long id;
        /**
         * isDouble, isFulfil and isReceive are Strings, not booleans. This class defines no
         * allowed values for them, so each caller compares them against whatever strings the
         * incoming data uses.
         */
        private String isDouble;
        private String isFulfil;
        private String isReceive;
        private long obtainId;
        /**
         * prizeNum and prizeType are ints that read 0 when unset. Nothing here ties a prizeType
         * value to a meaning.
         */
        private int prizeNum;
        private int prizeType;
        /**
         * A String here, but an int in TodayTaskBean and LongTaskBean, so matching the same task
         * across lists needs a conversion.
         */
        private String taskId;
        private String taskName;
        private String taskRemarks;
        private String taskTag;
        private String userId;
        private String userPhone;
        private String addTime;

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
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

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public void setHtmlUrl(String htmlUrl) {
            this.htmlUrl = htmlUrl;
        }

        public String getIsFulfil() {
            return isFulfil;
        }

        public void setIsFulfil(String isFulfil) {
            this.isFulfil = isFulfil;
        }

        public int getPrizeNum() {
            return prizeNum;
        }

        public void setPrizeNum(int prizeNum) {
            this.prizeNum = prizeNum;
        }

        public String getIsReceive() {
            return isReceive;
        }

        public void setIsReceive(String isReceive) {
            this.isReceive = isReceive;
        }

        public String getTaskTag() {
            return taskTag;
        }

        public void setTaskTag(String taskTag) {
            this.taskTag = taskTag;
        }

        public int getFulfilNum() {
            return fulfilNum;
        }

        public void setFulfilNum(int fulfilNum) {
            this.fulfilNum = fulfilNum;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getFulfilTime() {
            return fulfilTime;
        }

        public void setFulfilTime(String fulfilTime) {
            this.fulfilTime = fulfilTime;
        }

        public String getTaskRemarks() {
            return taskRemarks;
        }

        public void setTaskRemarks(String taskRemarks) {
            this.taskRemarks = taskRemarks;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        /**
         * Returns the String id. Comparing it with TodayTaskBean.getTaskId, which returns an int,
         * means converting one side. For example, Integer.parseInt("12") gives 12, but parseInt
         * throws NumberFormatException on null or on non-digit text.
         */
        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getActionNo() {
            return actionNo;
        }

        public void setActionNo(String actionNo) {
            this.actionNo = actionNo;
        }

        public String getIsDouble() {
            return isDouble;
        }

        public void setIsDouble(String isDouble) {
            this.isDouble = isDouble;
        }

        public long getObtainId() {
            return obtainId;
        }

        public void setObtainId(long obtainId) {
            this.obtainId = obtainId;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }
    }

    /**
     * One day in the sign-in list. It has no task fields. Instead, weekDay, joinDay, signTime and
     * the added and repair fields describe the day, and it shares isDouble, obtainId, prizeNum and
     * prizeType with the task rows.
     */
    public static class SignInBean implements Serializable {

        private String addedName;
        /**
         * addedNum is an int, while isAdded and addedName are Strings. Nothing links them, so a
         * row can hold addedNum 0 next to any isAdded text.
         */
        private int addedNum;
        private long id;
        private String isAdded;
        private String isDouble;
        /**
         * A String flag. TaskUserBean.repairNum is a separate int, and no code here keeps the two
         * consistent.
         */
        private String isRepair;
        /**
         * Reads 0 when unset, so a first day numbered 0 and a missing value look the same.
         */
        private int joinDay;
        private long obtainId;
        private int prizeNum;
        private int prizeType;
        private String signRemarks;
        private String signTime;
        private String userId;
        private String userPhone;
        /**
         * Held as a String, so any day-of-week arithmetic requires parsing it first.
         */
        private String weekDay;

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

        public String getIsAdded() {
            return isAdded;
        }

        public void setIsAdded(String isAdded) {
            this.isAdded = isAdded;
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

        public long getObtainId() {
            return obtainId;
        }

        public void setObtainId(long obtainId) {
            this.obtainId = obtainId;
        }
    }

    /**
     * One row of today's tasks. It has the same shape as NewUserTaskBean except that taskId is an
     * int, fulfilNumAll is added, and fulfilTime and addTime are absent.
     */
    public static class TodayTaskBean implements Serializable {

        private String actionNo;
        /**
         * fulfilNum and fulfilNumAll are independent ints. Nothing here keeps fulfilNum at or
         * below fulfilNumAll, so a display such as 3 of 5 relies entirely on the data as given.
         */
        private int fulfilNum;
        private int fulfilNumAll;
        private String htmlUrl;
        private String iconUrl;
        private long id;
        private String isDouble;
        private String isFulfil;
        private String isReceive;
        private long obtainId;
        private int prizeNum;
        private int prizeType;
        /**
         * An int here, so a task id that arrives as non-numeric text cannot be stored in this row.
         */
        private int taskId;
        private String taskName;
        private String taskRemarks;
        private String taskTag;
        private String userId;
        private String userPhone;

        public int getFulfilNumAll() {
            return fulfilNumAll;
        }

        public void setFulfilNumAll(int fulfilNumAll) {
            this.fulfilNumAll = fulfilNumAll;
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

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public void setHtmlUrl(String htmlUrl) {
            this.htmlUrl = htmlUrl;
        }

        public String getIsFulfil() {
            return isFulfil;
        }

        public void setIsFulfil(String isFulfil) {
            this.isFulfil = isFulfil;
        }

        public int getPrizeNum() {
            return prizeNum;
        }

        public void setPrizeNum(int prizeNum) {
            this.prizeNum = prizeNum;
        }

        public String getIsReceive() {
            return isReceive;
        }

        public void setIsReceive(String isReceive) {
            this.isReceive = isReceive;
        }

        public String getTaskTag() {
            return taskTag;
        }

        public void setTaskTag(String taskTag) {
            this.taskTag = taskTag;
        }

        public int getFulfilNum() {
            return fulfilNum;
        }

        public void setFulfilNum(int fulfilNum) {
            this.fulfilNum = fulfilNum;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getTaskRemarks() {
            return taskRemarks;
        }

        public void setTaskRemarks(String taskRemarks) {
            this.taskRemarks = taskRemarks;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public String getActionNo() {
            return actionNo;
        }

        public void setActionNo(String actionNo) {
            this.actionNo = actionNo;
        }

        public String getIsDouble() {
            return isDouble;
        }

        public void setIsDouble(String isDouble) {
            this.isDouble = isDouble;
        }

        public long getObtainId() {
            return obtainId;
        }

        public void setObtainId(long obtainId) {
            this.obtainId = obtainId;
        }
    }

    /**
     * Long-running task row with the same fields as TodayTaskBean minus actionNo and fulfilNumAll.
     * Code written for today's tasks that reads either of those two cannot be reused on this type
     * unchanged.
     */
    public static class LongTaskBean implements Serializable {

        /**
         * With no fulfilNumAll beside it, this row has no total to compare the completed count
         * against.
         */
        private int fulfilNum;
        private String htmlUrl;
        private String iconUrl;
        private long id;
        private String isDouble;
        private String isFulfil;
        private String isReceive;
        private long obtainId;
        private int prizeNum;
        private int prizeType;
        private int taskId;
        private String taskName;
        private String taskRemarks;
        private String taskTag;
        private String userId;
        private String userPhone;

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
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

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public void setHtmlUrl(String htmlUrl) {
            this.htmlUrl = htmlUrl;
        }

        public String getIsFulfil() {
            return isFulfil;
        }

        public void setIsFulfil(String isFulfil) {
            this.isFulfil = isFulfil;
        }

        public int getPrizeNum() {
            return prizeNum;
        }

        public void setPrizeNum(int prizeNum) {
            this.prizeNum = prizeNum;
        }

        public String getIsReceive() {
            return isReceive;
        }

        public void setIsReceive(String isReceive) {
            this.isReceive = isReceive;
        }

        public String getTaskTag() {
            return taskTag;
        }

        public void setTaskTag(String taskTag) {
            this.taskTag = taskTag;
        }

        public int getFulfilNum() {
            return fulfilNum;
        }

        public void setFulfilNum(int fulfilNum) {
            this.fulfilNum = fulfilNum;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public String getIsDouble() {
            return isDouble;
        }

        public void setIsDouble(String isDouble) {
            this.isDouble = isDouble;
        }

        public long getObtainId() {
            return obtainId;
        }

        public void setObtainId(long obtainId) {
            this.obtainId = obtainId;
        }

        public String getTaskRemarks() {
            return taskRemarks;
        }

        public void setTaskRemarks(String taskRemarks) {
            this.taskRemarks = taskRemarks;
        }
    }

    /**
     * Account-level row kept in the taskUser list. The fields describe a single user, yet the list
     * type places no limit on how many rows arrive, and nothing here picks which row applies.
     */
    public static class TaskUserBean implements Serializable {

        private String addTime;
        /**
         * cashNum and cashNum2 are two independent ints. No relation between them is enforced
         * here.
         */
        private int cashNum;
        private int cashNum2;
        private String cashOut;
        private String cityCode;
        private String collectionRoute;
        /**
         * goldGl and goldMy are separate ints, and neither is derived from the other.
         */
        private int goldGl;
        private int goldMy;
        /**
         * An int, unlike the long ids of the task and sign-in rows, so a value above 2147483647
         * cannot be held here.
         */
        private int id;
        private String isAlertSignIn;
        private int isRemind;
        private String lateTime;
        /**
         * Kept as a String, so using it as a rate in any calculation requires parsing it first.
         */
        private String prizeRate;
        private int repairNum;
        private String uploadHead;
        private String userId;
        private String userMobile;
        private String userRemarks;

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public int getCashNum() {
            return cashNum;
        }

        public void setCashNum(int cashNum) {
            this.cashNum = cashNum;
        }

        public int getCashNum2() {
            return cashNum2;
        }

        public void setCashNum2(int cashNum2) {
            this.cashNum2 = cashNum2;
        }

        public String getCashOut() {
            return cashOut;
        }

        public void setCashOut(String cashOut) {
            this.cashOut = cashOut;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getCollectionRoute() {
            return collectionRoute;
        }

        public void setCollectionRoute(String collectionRoute) {
            this.collectionRoute = collectionRoute;
        }

        public int getGoldGl() {
            return goldGl;
        }

        public void setGoldGl(int goldGl) {
            this.goldGl = goldGl;
        }

        public int getGoldMy() {
            return goldMy;
        }

        public void setGoldMy(int goldMy) {
            this.goldMy = goldMy;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIsAlertSignIn() {
            return isAlertSignIn;
        }

        public void setIsAlertSignIn(String isAlertSignIn) {
            this.isAlertSignIn = isAlertSignIn;
        }

        public int getIsRemind() {
            return isRemind;
        }

        public void setIsRemind(int isRemind) {
            this.isRemind = isRemind;
        }

        public String getLateTime() {
            return lateTime;
        }

        public void setLateTime(String lateTime) {
            this.lateTime = lateTime;
        }

        public String getPrizeRate() {
            return prizeRate;
        }

        public void setPrizeRate(String prizeRate) {
            this.prizeRate = prizeRate;
        }

        public int getRepairNum() {
            return repairNum;
        }

        public void setRepairNum(int repairNum) {
            this.repairNum = repairNum;
        }

        public String getUploadHead() {
            return uploadHead;
        }

        public void setUploadHead(String uploadHead) {
            this.uploadHead = uploadHead;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Named userMobile here but userPhone in the task and sign-in rows, so a name-based mapper
         * fills them as different properties.
         */
        public String getUserMobile() {
            return userMobile;
        }

        public void setUserMobile(String userMobile) {
            this.userMobile = userMobile;
        }

        public String getUserRemarks() {
            return userRemarks;
        }

        public void setUserRemarks(String userRemarks) {
            this.userRemarks = userRemarks;
        }
    }
}
