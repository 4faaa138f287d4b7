/*
 * Bundles a routes version string with the full route query result so both travel as one byte
 * array. serialize writes the version with writeUTF and then the nested result as a 4-byte length
 * followed by its own serialized bytes. deserialize reads them back in the same order.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class RoutesVersionAndData implements ISendContent {
    private String _routesVersion = "";
    /**
     * Starts as an empty result so that serialize has something to write even when the setter was
     * never called.
     */
    private BusLineQueryResultVer2 _allroutes = new BusLineQueryResultVer2();

    public RoutesVersionAndData() {
    }

    @Override
    public byte[] serialize() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeUTF(_routesVersion);

            byte[] bytesTmp;
            bytesTmp = _allroutes.serialize();
            dos.writeInt(bytesTmp.length);
            dos.write(bytesTmp);

            baos.close();
            dos.close();
        }
        catch (Exception e) {
            // After a failure the stack trace is printed, and whatever bytes were written up to
            // that point are still returned.
            e.printStackTrace();
        }

        return baos.toByteArray();
    }

    public static RoutesVersionAndData deserialize(byte[] bytes) {
        RoutesVersionAndData reply = new RoutesVersionAndData();

        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        DataInputStream dis = new DataInputStream(bais);

        try {
            reply._routesVersion =  dis.readUTF();

            int nLen = dis.readInt();
            byte[] bytesTmp = new byte[nLen];

            // readFully blocks until all nLen bytes are read and throws EOFException if the input
            // is shorter, which leads to a null return.
            dis.readFully(bytesTmp);
            reply._allroutes = BusLineQueryResultVer2.deserialize(bytesTmp);

            bais.close();
            dis.close();
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return reply;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    // Get,set function

    public String get_routesVersion() {
        return _routesVersion;
    }
    public void set_routesVersion(String routesVersion) {
        _routesVersion = routesVersion;
    }
    public BusLineQueryResultVer2 get_allroutes() {
        return _allroutes;
    }
    public void set_allroutes(BusLineQueryResultVer2 allroutes) {
        _allroutes = allroutes;
    }

}
