/*
 * Holds a remark and a time string and converts them to bytes as two writeUTF strings, remarks
 * first, read back in the same order by deserialize.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class PlantimeSimple {
    private String remarks = "";
    private String stime = "";

    /**
     * 序列化
     *
     * @return
     */
    public byte[] serialize() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // A null set through either setter makes writeUTF throw here; the catch prints it and
            // the bytes written so far are returned.
            dos.writeUTF(remarks);
            dos.writeUTF(stime);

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
    public static PlantimeSimple deserialize(byte[] bits) {
        PlantimeSimple ps = new PlantimeSimple();
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(bits);
            DataInputStream dis = new DataInputStream(bais);

            // Fields are assigned directly; if the array ends after remarks, stime keeps its empty
            // default and the exception is only printed.
            ps.remarks = dis.readUTF();
            ps.stime = dis.readUTF();

            bais.close();
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ps;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

}
