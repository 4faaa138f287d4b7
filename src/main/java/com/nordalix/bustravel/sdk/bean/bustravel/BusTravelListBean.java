/*
 * One page of travel routes as parsed from JSON: each route has an image, a title, suggested bus
 * lines, an online day and a detail link.
 */
package com.nordalix.bustravel.sdk.bean.bustravel;

import java.util.List;

/**
 * 游玩线路的一页：records 和总条数 total
 */
public class BusTravelListBean {
    /**
     * total is text, not a number; BaseParser.parseInt would turn a missing or non-numeric value
     * into 0.
     */
    private String total;
    private List<BusTravelBean> records;

    public String getTotal() {
        return total;
    }

    public List<BusTravelBean> getRecords() {
        return records;
    }

    /**
     * records and several route fields have setters, so the parsed page can be changed locally
     * before display.
     */
    public void setRecords(List<BusTravelBean> records) {
        this.records = records;
    }

    /**
     * 一条游玩线路：suggestRoute 为逗号分隔的推荐公交线路
     */
    public static class BusTravelBean {
        private String id;
        private String image;
        private String title;
        /**
         * Example: "1,12,K5" split on commas gives three route names.
         */
        private String suggestRoute;
        private String onlineDay;
        private String url;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSuggestRoute() {
            return suggestRoute;
        }

        public void setSuggestRoute(String suggestRoute) {
            this.suggestRoute = suggestRoute;
        }

        public String getOnlineDay() {
            return onlineDay;
        }

        public void setOnlineDay(String onlineDay) {
            this.onlineDay = onlineDay;
        }

        public String getUrl() {
            return url;
        }
    }
}
