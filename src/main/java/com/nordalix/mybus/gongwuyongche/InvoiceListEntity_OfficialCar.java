/*
 * Invoice title list response: status and msg from the parent, with the titles under data.
 */
package com.nordalix.mybus.gongwuyongche;

import java.util.List;

/**
 * 发票抬头列表的返回
 */
public class InvoiceListEntity_OfficialCar extends GeneralParam_OfficialCar {
    private List<InvoiceEntity_OfficialCar> data;

    public List<InvoiceEntity_OfficialCar> getData() {
        return data;
    }
}
