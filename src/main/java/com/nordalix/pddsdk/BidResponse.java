/*
 * Plain data holder for one ad response: the identifiers tying it to its request, the list of
 * Seatbid entries that carry the bids, and extra fields. All of them are exposed through getters
 * and setters with no logic.
 */
package com.nordalix.pddsdk;

import java.util.List;

/**
 * Description: 广告请求应答
 */

public class BidResponse {
    private String adx_id;  //adx  ID
    private String request_id;  //对应BidRequest中的ID
    private String bid_id; //竞价应答ID
    private List<Seatbid> seatbid; //竟标信息
    /**
     * Stored as received; nothing in this class interprets it.
     */
    private int nbr;
    private String ext; //附加信息

    public String getAdx_id() {
        return adx_id;
    }

    public void setAdx_id(String adx_id) {
        this.adx_id = adx_id;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getBid_id() {
        return bid_id;
    }

    public void setBid_id(String bid_id) {
        this.bid_id = bid_id;
    }

    public List<Seatbid> getSeatbid() {
        return seatbid;
    }

    public void setSeatbid(List<Seatbid> seatbid) {
        this.seatbid = seatbid;
    }

    public int getNbr() {
        return nbr;
    }

    public void setNbr(int nbr) {
        this.nbr = nbr;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
