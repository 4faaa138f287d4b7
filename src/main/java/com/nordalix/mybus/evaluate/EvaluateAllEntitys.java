/*
 * Groups the request and response shapes for route and driver ratings as static nested classes, so
 * each can be created without an outer instance. Response classes pair a status code with a data
 * payload and have only getters. Their private fields can therefore be set only from outside
 * through reflection, and until then they hold defaults such as 0, 0.0 and null. Submit classes
 * are the reverse: they are setter-only and Serializable. The driver star types on both sides use
 * matching range and granularity fields.
 */
package com.nordalix.mybus.evaluate;

import java.io.Serializable;
import java.util.List;

/**
 * 线路与司机评价服务的数据：返回的 code 为 0 表示成功
 */
public class EvaluateAllEntitys {

    /** 线路综合评价：平均分和评价人数 */
    public static class RouteZongHeEvaluateParam {
        /**
         * Status of the response, kept apart from data, which stays null when nothing fills it.
         */
        private int code;
        private RouteZongHeData data;

        public int getCode() {
            return code;
        }

        public RouteZongHeData getData() {
            return data;
        }
    }

    public static class RouteZongHeData {
        /**
         * The average score is kept as text, so any arithmetic needs parsing first;
         * DriverZongHeData holds its average as a double instead.
         */
        private String average;
        private int count;

        public String getAverage() {
            return average;
        }

        public int getCount() {
            return count;
        }
    }

    /** 我对线路的评价：各星级的说明和标签（已选的标记 hasCheck）、评价内容和照片 */
    public static class RouteEvaluateParamEntity {
        private int code;
        private RouteEvaluateData data;

        public int getCode() {
            return code;
        }

        public RouteEvaluateData getData() {
            return data;
        }
    }

    public static class RouteEvaluateData {
        /**
         * One entry per star level; a level's own hasCheck and its titles' hasCheck flags together
         * record what the user picked.
         */
        private List<StarEntity> evaluates;
        private String content;
        /**
         * Photos come back as an array, while RouteEvaluateSubmitEntity carries imgs as a single
         * String, so several photos have to be put into one string before submitting.
         */
        private String[] imgs;

        public List<StarEntity> getEvaluates() {
            return evaluates;
        }

        public String getContent() {
            return content;
        }

        public String[] getImgs() {
            return imgs;
        }
    }

    /** 一个星级：说明和可选的标签 */
    public static class StarEntity {
        /**
         * description and titles are public fields read directly, while hasCheck is private and
         * readable only through isHasCheck.
         */
        public String description;
        public List<TitleEntity> titles;
        private boolean hasCheck;

        public boolean isHasCheck() {
            return hasCheck;
        }
    }

    public static class TitleEntity {
        private String title;
        /**
         * This field is public and non-final, so a label's selection can be toggled in place on
         * the loaded object without a setter.
         */
        public boolean hasCheck;

        public String getTitle() {
            return title;
        }
    }

    /** 提交线路评价 */
    public static class RouteEvaluateSubmitEntity implements Serializable {
        /**
         * Write-only request body: each field is set through its setter, and this class offers no
         * way to read it back.
         */
        private String busCode;
        private String content;
        private String imgs;
        /**
         * Chosen labels travel as one String rather than a list, so several selected titles must
         * be combined into it before setLabel.
         */
        private String label;
        /**
         * A whole-number star level; the driver form uses a float level in
         * DriverEvaluateStarEntity instead.
         */
        private int level;
        private String lineId;
        private String lineName;

        public void setBusCode(String busCode) {
            this.busCode = busCode;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setImgs(String imgs) {
            this.imgs = imgs;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setLineId(String lineId) {
            this.lineId = lineId;
        }

        public void setLineName(String lineName) {
            this.lineName = lineName;
        }
    }

    /** 线路上各车的司机 */
    public static class RouteDriversEntity {
        private int code;
        /**
         * One entry per driver; each DriverBaseInfoEntity also carries the busCode and lineId it
         * belongs to.
         */
        private List<DriverBaseInfoEntity> data;

        public int getCode() {
            return code;
        }

        public List<DriverBaseInfoEntity> getData() {
            return data;
        }
    }

    /** 司机：编号、姓名、头像、所属公司和所开的车 */
    public static class DriverBaseInfoEntity implements Serializable {
        private String driverId;
        /**
         * Unlike the other driver fields, driverCode is public, so it can be read or changed
         * directly as well as through getDriverCode.
         */
        public String driverCode;
        private String surnames;
        private String name;
        private String headImg;
        private String company;
        private String busCode;
        private String lineId;

        public String getDriverId() {
            return driverId;
        }

        public String getDriverCode() {
            return driverCode;
        }

        public String getSurnames() {
            return surnames;
        }

        public String getName() {
            return name;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getCompany() {
            return company;
        }

        public String getBusCode() {
            return busCode;
        }

        public String getLineId() {
            return lineId;
        }
    }

    /** 司机评价的各项星级（我的打分 score 和每一星的说明） */
    public static class DriverEvaluateParamEntity {
        private int code;
        private List<DriverStarLevelEntity> data;

        public int getCode() {
            return code;
        }

        public List<DriverStarLevelEntity> getData() {
            return data;
        }
    }

    public static class DriverStarLevelEntity {
        private String id;
        private String title;
        /**
         * The user's score for this item is a double, while DriverEvaluateStarEntity.level is a
         * float, so copying a score into it narrows the precision.
         */
        private double score;
        /**
         * minLevel, maxLevel and granularity have the same names and types as the fields of
         * DriverEvaluateStarEntity, so they can be copied across one to one.
         */
        private int maxLevel;
        private int minLevel;
        private double granularity;
        private List<LevelEvaluate> evaluates;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public double getScore() {
            return score;
        }

        public int getMaxLevel() {
            return maxLevel;
        }

        public int getMinLevel() {
            return minLevel;
        }

        public double getGranularity() {
            return granularity;
        }

        public List<LevelEvaluate> getEvaluates() {
            return evaluates;
        }
    }

    /** 一星对应的评语 */
    public static class LevelEvaluate {
        private String evaluate;

        public String getEvaluate() {
            return evaluate;
        }
    }

    /** 司机综合评价：评价人数、平均分和各项的平均星级 */
    public static class DriverZongHeEvaluateParam {
        private int code;
        private DriverZongHeData data;

        public int getCode() {
            return code;
        }

        public DriverZongHeData getData() {
            return data;
        }
    }

    public static class DriverZongHeData {
        /**
         * count is a public field with no getter, while average and evaluates are private and read
         * through getters.
         */
        public int count;
        private double average;
        private List<DriverZongHeEvaluateItemEntity> evaluates;

        public double getAverage() {
            return average;
        }

        public List<DriverZongHeEvaluateItemEntity> getEvaluates() {
            return evaluates;
        }
    }

    public static class DriverZongHeEvaluateItemEntity {
        private String title;
        /**
         * The mean star level of one item is a double, so it can fall between whole stars, such as
         * 4.5.
         */
        private double averageLevel;

        public String getTitle() {
            return title;
        }

        public double getAverageLevel() {
            return averageLevel;
        }
    }

    /** 提交司机评价 */
    public static class DriverEvaluateSubmitEntity implements Serializable {
        private String busCode;
        private String evaluationDriverId;
        private String lineId;
        private String lineName;
        /**
         * One entry per rated item; the list is stored by reference, so later changes the caller
         * makes to it show up in this object.
         */
        private List<DriverEvaluateStarEntity> evaluationStars;

        public void setBusCode(String busCode) {
            this.busCode = busCode;
        }

        public void setEvaluationDriverId(String evaluationDriverId) {
            this.evaluationDriverId = evaluationDriverId;
        }

        public void setLineId(String lineId) {
            this.lineId = lineId;
        }

        public void setLineName(String lineName) {
            this.lineName = lineName;
        }

        public void setEvaluationStars(List<DriverEvaluateStarEntity> evaluationStars) {
            this.evaluationStars = evaluationStars;
        }
    }

    public static class DriverEvaluateStarEntity implements Serializable {
        private String evaluationDriverStarsId;
        private String title;
        private String label;
        private float level;
        private int maxLevel;
        private int minLevel;
        private double granularity;

        public void setEvaluationDriverStarsId(String evaluationDriverStarsId) {
            this.evaluationDriverStarsId = evaluationDriverStarsId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setLevel(float level) {
            this.level = level;
        }

        public void setMaxLevel(int maxLevel) {
            this.maxLevel = maxLevel;
        }

        public void setMinLevel(int minLevel) {
            this.minLevel = minLevel;
        }

        public void setGranularity(double granularity) {
            this.granularity = granularity;
        }
    }
}
