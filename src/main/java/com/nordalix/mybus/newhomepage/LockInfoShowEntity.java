/*
 * Serializable holder for four strings with plain accessors. info_type starts as an empty string,
 * while the address and both city fields stay null until set.
 */
package com.nordalix.mybus.newhomepage;

import java.io.Serializable;

public class LockInfoShowEntity implements Serializable {
    private String  info_type ="";
    private String  url_address;
    private  String displaycitys;
    private  String undisplaycitys;




    public String getUrl_address() {
        return url_address;
    }

    public void setUrl_address(String url_address) {
        this.url_address = url_address;
    }

    public String getInfo_type() {
        return info_type;
    }

    public void setInfo_type(String info_type) {
        this.info_type = info_type;
    }

    public String getDisplaycitys() {
        return displaycitys;
    }

    public void setDisplaycitys(String displaycitys) {
        this.displaycitys = displaycitys;
    }

    public String getUndisplaycitys() {
        return undisplaycitys;
    }

    public void setUndisplaycitys(String undisplaycitys) {
        this.undisplaycitys = undisplaycitys;
    }
}
