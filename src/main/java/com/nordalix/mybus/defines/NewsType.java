/*
 * Holds one news category, its code, name and image address, and converts it to and from bytes as
 * three writeUTF strings in the order typeCode, typeName, imageUrl.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.Serializable;

/**
 * 新闻类型对象
 */
public class NewsType implements Serializable {
    /**
     * Fields start as empty strings so serialize never hands null to writeUTF by default; the
     * setters accept null, which makes serialize throw at that field and return only the bytes
     * before it.
     */
    private String typeName = "";
    private String typeCode = "";
    private String imageUrl = "";

    /**
     * 序列化
     *
     * @return
     */
    public byte[] serialize() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeUTF(typeCode);
            dos.writeUTF(typeName);
            dos.writeUTF(imageUrl);
            baos.close();
            dos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    /**
     * 通过流还原出对象
     *
     * @param bits
     * @return
     */
    public static NewsType deserialize(byte[] bits) {
        NewsType nt = new NewsType();
        ByteArrayInputStream bais = new ByteArrayInputStream(bits);
        DataInputStream dis = new DataInputStream(bais);
        try {
            // Order must match serialize; a short array leaves the unread fields empty and the
            // exception is only printed.
            nt.setTypeCode(dis.readUTF());
            nt.setTypeName(dis.readUTF());
            nt.setImageUrl(dis.readUTF());

            bais.close();
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nt;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Setters return this so calls can be chained.
     */
    public NewsType setTypeName(String typeName) {
        this.typeName = typeName;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public NewsType setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public NewsType setTypeCode(String typeCode) {
        this.typeCode = typeCode;
        return this;
    }

}
