/*
 * List row kinds: date header is 0, record is 1.
 */
package com.nordalix.qdt.ridecode.bean.buscode;

public interface BaseCodeRecordBean {
     int TYPE_DATE =0;
     int TYPE_RECORD =1;
     int getItemType();
}
