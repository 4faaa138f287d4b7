/*
 * Carries a list of station strings and converts it to bytes as an int count followed by one
 * writeUTF string per entry; deserialize reads the same layout back into a new vector.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * 实时到站路牌数据集合
 */
public class OnlineStationVector implements ISendContent {
    Vector<Object> stations = new Vector<>();

    public Vector<Object> getStations() {
        return stations;
    }

    public void setStations(Vector<Object> stations) {
        this.stations = stations;
    }

    /**
     * 序列化
     *
     * @return
     */
    @Override
    public byte[] serialize() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            dos.writeInt(stations.size());
            for (int i = 0; i < stations.size(); i++) {
                // Each element must be a non-null String: a cast failure or a null escapes this
                // method because only IOException is caught, while an overlong string's
                // UTFDataFormatException is caught and leaves the output cut at that element.
                dos.writeUTF((String) stations.elementAt(i));
            }
        } catch (IOException e) {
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
    public static OnlineStationVector deserialize(byte[] bits) {
        OnlineStationVector osv = new OnlineStationVector();
        ByteArrayInputStream bais = new ByteArrayInputStream(bits);
        DataInputStream dis = new DataInputStream(bais);
        try {
            int nCount = dis.readInt();
            Vector<Object> stations = new Vector<>();
            for (int i = 0; i < nCount; i++) {
                String station = dis.readUTF();
                stations.addElement(station);
            }
            // Set only after all entries are read, so on a short array the result holds an empty
            // vector.
            osv.setStations(stations);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return osv;
    }
}
