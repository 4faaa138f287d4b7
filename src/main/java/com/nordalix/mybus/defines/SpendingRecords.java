/*
 * A card number with a list of SpendingRecord entries, packed into one byte array and unpacked
 * again. The layout is the card number as a length-prefixed UTF string, a four-byte record count,
 * then for each record a four-byte length followed by that record's own serialize output.
 * deserialize walks the same layout, checks each length against the bytes still unread and hands
 * every slice to SpendingRecord.deserialize. On any error the stack trace is printed and the
 * object comes back with the card number read so far and the default empty list.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SpendingRecords implements ISendContent {

    private String cardNo = "";
    private List<SpendingRecord> records = new ArrayList<>();

    //转换成bytes数组
    @Override
    public byte[] serialize() {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeUTF(cardNo);
            // The count tells the reader how many length-prefixed blocks follow; an empty list
            // writes 0 and no blocks.
            dataOutputStream.writeInt(records.size());
            for(int i = 0 ; i < records.size(); ++i) {
                byte[] bytes = records.get(i).serialize();
                // The length prefix lets the reader cut out exactly one record; a default record
                // of 8 bytes takes 4 + 8 = 12 bytes here.
                dataOutputStream.writeInt(bytes.length);
                dataOutputStream.write(bytes);
            }

            byteArrayOutputStream.close();
            dataOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return byteArrayOutputStream.toByteArray();   /* 返回的是字节数组 */

    }

    //转换
    public static SpendingRecords deserialize(byte[] bytes) {
        //实例化
        SpendingRecords user = new SpendingRecords();
        List<SpendingRecord> list = new ArrayList<SpendingRecord>();
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        try {

            user.setCardNo(dataInputStream.readUTF());
            int size = dataInputStream.readInt();
            for(int i = 0; i < size; ++i) {
                int len = dataInputStream.readInt();
                // A negative length, or one longer than the remaining input, is rejected before
                // allocation; the IOException ends the loop and the catch returns without any
                // records.
                if (len < 0 || len > dataInputStream.available()) {
                    throw new IOException("invalid record length: " + len);
                }
                byte[] databytes = new byte[len];
                dataInputStream.read(databytes);
                SpendingRecord spendingRecord = SpendingRecord.deserialize(databytes);
                list.add(spendingRecord);
            }
            // The list is installed only after every record has been read.
            user.setRecords(list);

            byteArrayInputStream.close();
            dataInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;

    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public List<SpendingRecord> getRecords() {
        return records;
    }

    public void setRecords(List<SpendingRecord> records) {
        this.records = records;
    }
}
