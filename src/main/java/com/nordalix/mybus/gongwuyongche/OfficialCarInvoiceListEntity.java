/*
 * Invoice history response; here the entries are under list, not data as in the other list
 * responses.
 */
package com.nordalix.mybus.gongwuyongche;

import java.util.List;

/**
 * 开票历史的返回
 */
public class OfficialCarInvoiceListEntity extends GeneralParam_OfficialCar {
    private List<OfficialCarInvoiceEntity> list;

    public List<OfficialCarInvoiceEntity> getList() {
        return list;
    }
}
