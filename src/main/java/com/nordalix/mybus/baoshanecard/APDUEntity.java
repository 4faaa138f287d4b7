/*
 * Serializable holder for one APDU step: four plain string fields (DATAFLAG, APDUDATA, RETSW and
 * ENCFLAG) read and written through getters and setters that do no checking or conversion.
 * BSInfoEntity keeps an ordered list of these.
 */
package com.nordalix.mybus.baoshanecard;

import java.io.Serializable;

// 通信协议实体类
public class APDUEntity implements Serializable{
    private String DATAFLAG;//数据块标志
    private String APDUDATA;
    private String RETSW;//APDUDATA执行后响应码
    private String ENCFLAG;
    public String getAPDUDATA() {
        return this.APDUDATA;
    }

    public void setAPDUDATA(String APDUDATA) {
        this.APDUDATA = APDUDATA;
    }

    public String getDATAFLAG() {
        return DATAFLAG;
    }

    public void setDATAFLAG(String DATAFLAG) {
        this.DATAFLAG = DATAFLAG;
    }

    public String getENCFLAG() {
        return ENCFLAG;
    }

    public void setENCFLAG(String ENCFLAG) {
        this.ENCFLAG = ENCFLAG;
    }

    public String getRETSW() {
        return RETSW;
    }

    public void setRETSW(String RETSW) {
        this.RETSW = RETSW;
    }
}
