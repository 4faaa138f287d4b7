/*
 * Carries one page of either recharge or ride records. One bean holds the fields of both kinds, so
 * a reply fills only its own kind's fields and the rest stay null or 0. The caller must know which
 * query it made to read the right fields. Both the outer class and the bean are Serializable, so a
 * whole page can go into an Intent or Bundle.
 */
package com.nordalix.mybus.taizhouyunka.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 充值或乘车记录的一页：code 1000 成功，record 为记录
 */
public class RechargeRideEntity implements Serializable {

    private String code;
    private String msg;
    /**
     * May be null when the reply has no record field, so check before iterating.
     */
    private List<RecordBean> record;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<RecordBean> getRecord() {
        return record;
    }

    public void setRecord(List<RecordBean> record) {
        this.record = record;
    }

    /**
     * 一条记录。充值：trade_no 充值单号、out_trade_no 支付单号、pay_time、order_status（1 已完成）；
     * 乘车：serial_no、line_name、station_name、ride_time、status（1 已扣款）；amount 为金额（分）
     */
    public static class RecordBean implements Serializable {

        /**
         * Text in fen: "150" means 1.50 yuan after parsing and dividing by 100. RecordBean must
         * stay Serializable, because serializing the outer object also writes every element of
         * record.
         */
        private String amount;
        private String trade_no;
        private String out_trade_no;
        private String pay_time;
        /**
         * An int that defaults to 0, so a ride record reads 0 here, which never equals the
         * completed value 1.
         */
        private int order_status;
        private String serial_no;
        private String line_name;
        private String station_name;
        private String ride_time;
        /**
         * Likewise defaults to 0 in recharge records; only ride records carry a real value here,
         * with 1 meaning deducted.
         */
        private int status;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getTrade_no() {
            return trade_no;
        }

        public void setTrade_no(String trade_no) {
            this.trade_no = trade_no;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }

        public String getPay_time() {
            return pay_time;
        }

        public void setPay_time(String pay_time) {
            this.pay_time = pay_time;
        }

        public int getOrder_status() {
            return order_status;
        }

        public void setOrder_status(int order_status) {
            this.order_status = order_status;
        }

        public String getSerial_no() {
            return serial_no;
        }

        public void setSerial_no(String serial_no) {
            this.serial_no = serial_no;
        }

        public String getLine_name() {
            return line_name;
        }

        public void setLine_name(String line_name) {
            this.line_name = line_name;
        }

        public String getStation_name() {
            return station_name;
        }

        public void setStation_name(String station_name) {
            this.station_name = station_name;
        }

        public String getRide_time() {
            return ride_time;
        }

        public void setRide_time(String ride_time) {
            this.ride_time = ride_time;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
