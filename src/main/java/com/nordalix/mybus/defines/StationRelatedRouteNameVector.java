/*
 * Holds two lists, station-related route names and route beans, and converts both to and from one
 * byte array. serialize writes the name list first and the route-bean list second. Each list is
 * written as an int count followed by one length-prefixed block per element, and each element
 * produces its own bytes. deserialize must read the sections in that same order, passing each
 * block to the element type's deserialize. A read or write failure is only printed, so the caller
 * still gets a result that may be partial.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class StationRelatedRouteNameVector {
    Vector<StationRelatedRouteName> stationRelatedRouteNameVector;
    Vector<RouteBean> routeBeanVector;

    public StationRelatedRouteNameVector() {
        stationRelatedRouteNameVector = new Vector<>();
        routeBeanVector = new Vector<>();
    }

    public Vector<StationRelatedRouteName> getStationRelatedRouteNameVector() {
        return stationRelatedRouteNameVector;
    }

    public void setStationRelatedRouteNameVector(Vector<StationRelatedRouteName> stationRelatedRouteNameVector) {
        this.stationRelatedRouteNameVector = stationRelatedRouteNameVector;
    }

    public Vector<RouteBean> getRouteBeanVector() {
        return routeBeanVector;
    }

    public void setRouteBeanVector(Vector<RouteBean> routeBeanVector) {
        this.routeBeanVector = routeBeanVector;
    }

    /**
     * Byte layout is int count, then int length plus bytes for each name, then the same for each
     * route bean. For example, two names serializing to 10 and 12 bytes with no route beans give 4
     * + (4+10) + (4+12) + 4 = 38 bytes. On IOException, whatever was written so far is returned.
     */
    public byte[] serialize() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

        try {
            dataOutputStream.writeInt(stationRelatedRouteNameVector.size());
            byte[] tmpBytes;
            for (int i = 0;i < stationRelatedRouteNameVector.size();i ++) {
                tmpBytes = stationRelatedRouteNameVector.elementAt(i).serialize();
                dataOutputStream.writeInt(tmpBytes.length);
                dataOutputStream.write(tmpBytes);
            }
            dataOutputStream.writeInt(routeBeanVector.size());
            for (int i = 0;i < routeBeanVector.size();i ++) {
                tmpBytes = routeBeanVector.elementAt(i).serialize();
                dataOutputStream.writeInt(tmpBytes.length);
                dataOutputStream.write(tmpBytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Each section's vector is stored only after its whole loop succeeds. A failure in the first
     * section therefore leaves both constructor-created empty vectors. A failure in the second
     * keeps the first list and leaves the route beans empty.
     */
    public static StationRelatedRouteNameVector deserialize(byte[] buffer) {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buffer);
        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        StationRelatedRouteNameVector stationRelatedRouteNameVector = new StationRelatedRouteNameVector();

        try {
            int tmpCount = dataInputStream.readInt();
            Vector<StationRelatedRouteName> tmpStationRelatedRouteNameVector = new Vector<>();
            byte[] tmpBuffer;

            for (int i = 0;i < tmpCount;i ++) {
                tmpBuffer = readBlock(dataInputStream);
                tmpStationRelatedRouteNameVector.addElement(StationRelatedRouteName.deserialize(tmpBuffer));
            }

            stationRelatedRouteNameVector.setStationRelatedRouteNameVector(tmpStationRelatedRouteNameVector);

            tmpCount = dataInputStream.readInt();
            Vector<RouteBean> tmpRouteBeanVector = new Vector<>();

            for (int i = 0;i < tmpCount;i ++) {
                tmpBuffer = readBlock(dataInputStream);
                tmpRouteBeanVector.addElement(RouteBean.deserialize(tmpBuffer));
            }

            stationRelatedRouteNameVector.setRouteBeanVector(tmpRouteBeanVector);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return stationRelatedRouteNameVector;
    }

    /**
     * Checks the length prefix before allocating. A negative value, or one larger than the bytes
     * left in the stream, throws IOException. For example, a prefix of 500 with 20 bytes remaining
     * ends the read instead of creating a 500-byte array.
     */
    private static byte[] readBlock(DataInputStream dataInputStream) throws IOException {
        int length = dataInputStream.readInt();
        if (length < 0 || length > dataInputStream.available()) {
            throw new IOException("Invalid block length: " + length);
        }
        byte[] block = new byte[length];
        dataInputStream.readFully(block);
        return block;
    }
}
