/*
 * Serializable holder for a list of DialogAdEntity entries; the list stays null until setAn_ads
 * stores the caller's list.
 */
package com.nordalix.mybus.utils;

import java.io.Serializable;
import java.util.List;

public class DialogAdListEntity implements Serializable {

    private List<DialogAdEntity> an_ads;

    public List<DialogAdEntity> getAn_ads() {
        return an_ads;
    }

    public void setAn_ads(List<DialogAdEntity> an_ads) {
        this.an_ads = an_ads;
    }

}
