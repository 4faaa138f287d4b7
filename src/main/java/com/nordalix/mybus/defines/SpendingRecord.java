/*
 * A spending entry of four text fields that converts to and from a byte array using
 * DataOutputStream strings. serialize writes type, amount, date and unit in that order, each as a
 * two-byte length followed by its bytes, and deserialize reads them back in the same order, so the
 * two must change together. Errors are printed, not thrown: a short or damaged array yields a
 * record whose unread fields keep their empty-string defaults.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SpendingRecord implements ISendContent {

    /**
     * With these defaults a fresh record serializes to four zero-length strings, eight bytes in
     * all.
     */
    private String spendingType = "";
    private String spendingAmount = "";
    private String spendingDate = "";
    private String spendingUnit = "";

    //转换成bytes数组
    @Override
    public byte[] serialize() {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeUTF(spendingType);
            dataOutputStream.writeUTF(spendingAmount);
            dataOutputStream.writeUTF(spendingDate);
            dataOutputStream.writeUTF(spendingUnit);

            byteArrayOutputStream.close();
            dataOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // toByteArray returns whatever was written before any failure.
        return byteArrayOutputStream.toByteArray();   /* 返回的是字节数组 */

    }

    //转换
    public static SpendingRecord deserialize(byte[] bytes) {
        //实例化
        SpendingRecord user = new SpendingRecord();
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        try {

            user.setSpendingType(dataInputStream.readUTF());
            user.setSpendingAmount(dataInputStream.readUTF());
            user.setSpendingDate(dataInputStream.readUTF());
            user.setSpendingUnit(dataInputStream.readUTF());


            byteArrayInputStream.close();
            dataInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;

    }

    public String getSpendingType() {
        return spendingType;
    }

    public void setSpendingType(String spendingType) {
        this.spendingType = spendingType;
    }

    public String getSpendingAmount() {
        return spendingAmount;
    }

    public void setSpendingAmount(String spendingAmount) {
        this.spendingAmount = spendingAmount;
    }

    public String getSpendingDate() {
        return spendingDate;
    }

    public void setSpendingDate(String spendingDate) {
        this.spendingDate = spendingDate;
    }

    public String getSpendingUnit() {
        return spendingUnit;
    }

    public void setSpendingUnit(String spendingUnit) {
        this.spendingUnit = spendingUnit;
    }
}
