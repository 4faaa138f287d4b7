/*
 * Item-type contract for code record lists, with constants for date and record items.
 */
package com.nordalix.buscode.sdk.bean.buscode;

public interface BaseCodeRecordBean {
    int TYPE_DATE = 0;
    int TYPE_RECORD = 1;

    int getItemType();
}
