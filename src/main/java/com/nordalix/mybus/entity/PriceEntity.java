/*
 * Holds one ride price estimate: display names and currency, ride and product type, an integer
 * estimate_price, trip time in seconds and distance in meters, extra fees in a nested bean, plus
 * an estimate id and jump and download URLs. Every member is a plain accessor with no computation;
 * ints default to 0, while strings and extra_detail default to null.
 */
package com.nordalix.mybus.entity;

import java.io.Serializable;

public class PriceEntity implements Serializable {

    private String display_name;
    private String display_name_cn;
    private String currency_code;
    private String ride_type;
    private String product_type;

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getRide_type() {
        return ride_type;
    }

    public void setRide_type(String ride_type) {
        this.ride_type = ride_type;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getDisplay_name_cn() {
        return display_name_cn;
    }

    public void setDisplay_name_cn(String display_name_cn) {
        this.display_name_cn = display_name_cn;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    /**
     * estimate_price is an int with no unit stated here, and nothing in this class converts or
     * formats it.
     */
    private int estimate_price;
    /**
     * extra_detail is null until set, so a caller reading highway_fee or red_packet must check it
     * first.
     */
    private ExtraDetailBean extra_detail;
    /**
     * Time and distance carry their units in their names, e.g. time_in_second 600 is ten minutes
     * and distance_in_meter 4500 is 4.5 km.
     */
    private int time_in_second;
    private int distance_in_meter;
    /**
     * dynamic is an int and pay_type a String, both stored exactly as received.
     */
    private int dynamic;
    private String pay_type;
    private String estimate_id;
    private String jump_url;

    public int getEstimate_price() {
        return estimate_price;
    }

    public void setEstimate_price(int estimate_price) {
        this.estimate_price = estimate_price;
    }

    public ExtraDetailBean getExtra_detail() {
        return extra_detail;
    }

    public void setExtra_detail(ExtraDetailBean extra_detail) {
        this.extra_detail = extra_detail;
    }

    public int getTime_in_second() {
        return time_in_second;
    }

    public void setTime_in_second(int time_in_second) {
        this.time_in_second = time_in_second;
    }

    public int getDistance_in_meter() {
        return distance_in_meter;
    }

    public void setDistance_in_meter(int distance_in_meter) {
        this.distance_in_meter = distance_in_meter;
    }

    public int getDynamic() {
        return dynamic;
    }

    public void setDynamic(int dynamic) {
        this.dynamic = dynamic;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getEstimate_id() {
        return estimate_id;
    }

    public void setEstimate_id(String estimate_id) {
        this.estimate_id = estimate_id;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    /**
     * download_url is declared after its accessors; Java allows this, and it behaves like the
     * fields above.
     */
    private String download_url;

    /**
     * Being static nested, it can be created without a PriceEntity instance; its two int amounts
     * default to 0.
     */
    public static class ExtraDetailBean {

        private int highway_fee;
        private int red_packet;

        public int getHighway_fee() {
            return highway_fee;
        }

        public void setHighway_fee(int highway_fee) {
            this.highway_fee = highway_fee;
        }

        public int getRed_packet() {
            return red_packet;
        }

        public void setRed_packet(int red_packet) {
            this.red_packet = red_packet;
        }
    }
}
