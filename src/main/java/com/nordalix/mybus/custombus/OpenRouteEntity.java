/*
 * Holds the list of runs returned for the route-opening screen. Each ClassesInfo describes one run
 * by id, name, company, stations, times and like data. Both types extend GeneralParam_Custombus
 * and only expose plain getters and setters, with no validation or conversion.
 */
package com.nordalix.mybus.custombus;

import java.util.List;

/**
 * 功能：班次开通-车次列表信息
 */

public class OpenRouteEntity extends GeneralParam_Custombus {
    /**
     * Null until set, so callers must check it before iterating.
     */
    List<ClassesInfo> data;

    public List<ClassesInfo> getData() {
        return data;
    }

    public void setData(List<ClassesInfo> data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing OpenRouteEntity, and code
     * creating it from outside needs that instance.
     */
    class ClassesInfo extends GeneralParam_Custombus{
        String classesId ;//班次id
        String classesName; //班次名称
        String company; //所属公司
        String classesDescription; //班次描述
        String startStation;//始发站
        /**
         * Kept as a raw string; no time parsing, and no ordering check against endTM, happens
         * here.
         */
        String startTM; //始发时间
        String endStation;//终点站
        String endTM; //结束时间
        /**
         * Kept apart from userIfLike; nothing here updates the total when that flag changes.
         */
        int allLikes; //点赞总数
        boolean userIfLike; //当前用户是否点赞


        public String getClassesId() {
            return classesId;
        }

        public void setClassesId(String classesId) {
            this.classesId = classesId;
        }

        public String getClassesName() {
            return classesName;
        }

        public void setClassesName(String classesName) {
            this.classesName = classesName;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getClassesDescription() {
            return classesDescription;
        }

        public void setClassesDescription(String classesDescription) {
            this.classesDescription = classesDescription;
        }

        public String getStartStation() {
            return startStation;
        }

        public void setStartStation(String startStation) {
            this.startStation = startStation;
        }

        public String getStartTM() {
            return startTM;
        }

        public void setStartTM(String startTM) {
            this.startTM = startTM;
        }

        public String getEndStation() {
            return endStation;
        }

        public void setEndStation(String endStation) {
            this.endStation = endStation;
        }

        public String getEndTM() {
            return endTM;
        }

        public void setEndTM(String endTM) {
            this.endTM = endTM;
        }

        public int getAllLikes() {
            return allLikes;
        }

        public void setAllLikes(int allLikes) {
            this.allLikes = allLikes;
        }

        /**
         * The boolean getter uses the is prefix, so the property it exposes is named userIfLike.
         */
        public boolean isUserIfLike() {
            return userIfLike;
        }

        public void setUserIfLike(boolean userIfLike) {
            this.userIfLike = userIfLike;
        }
    }
}
