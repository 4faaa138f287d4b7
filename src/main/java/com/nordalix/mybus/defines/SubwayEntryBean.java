/*
 * Holds one subway entrance's name, comments, longitude, latitude and status, all as strings with
 * non-null defaults. serialize writes the five fields with writeUTF in a fixed order, and
 * deserialize reads them back in that same order. If reading stops early, the remaining fields
 * keep their defaults: "" for the text fields, "0.0" for the coordinates and "1" for status.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SubwayEntryBean {
    private String entryName = "";
    private String comments = "";
    private String lng = "0.0";
    private String lat = "0.0";
    private String status = "1";

    /**
     * Each writeUTF adds a two-byte length before the string's bytes. Five empty strings would
     * take 10 bytes, and entryName "A" alone takes 3. Closing a ByteArrayOutputStream has no
     * effect, so toByteArray still returns the full buffer afterwards.
     */
    public byte[] serialize() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

        try {
            dataOutputStream.writeUTF(entryName);
            dataOutputStream.writeUTF(comments);
            dataOutputStream.writeUTF(lng);
            dataOutputStream.writeUTF(lat);
            dataOutputStream.writeUTF(status);
            byteArrayOutputStream.close();
            dataOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Setters are called in the write order. On a short or corrupt buffer, fields already read
     * keep their values, the rest keep defaults, and the error is only printed.
     */
    public static SubwayEntryBean deserialize(byte[] buffer) {
        SubwayEntryBean subwayEntryBean = new SubwayEntryBean();
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buffer);
        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);

        try {
            subwayEntryBean.setEntryName(dataInputStream.readUTF());
            subwayEntryBean.setComments(dataInputStream.readUTF());
            subwayEntryBean.setLng(dataInputStream.readUTF());
            subwayEntryBean.setLat(dataInputStream.readUTF());
            subwayEntryBean.setStatus(dataInputStream.readUTF());
            byteArrayInputStream.close();
            dataInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return subwayEntryBean;
    }

    public String getEntryName() {
        return entryName;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
