/*
 * Bundles a list of PlantimeSimple entries into bytes as an int count followed by a
 * length-prefixed block per entry, each block holding that entry's own serialized bytes, and reads
 * the same layout back. Both methods discard any Exception without printing it.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class PlantimeSimpleVector implements ISendContent {
    private Vector<PlantimeSimple> plantimeSimpleVector = new Vector<>();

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
            dos.writeInt(plantimeSimpleVector.size());
            for (int i = 0; i < plantimeSimpleVector.size(); i++) {
                byte[] bytes = plantimeSimpleVector.elementAt(i).serialize();
                // The length prefix lets deserialize hand each entry exactly its own bytes, e.g.
                // an entry with remarks "a" and stime "b" serializes to 6 bytes (two 2-byte
                // lengths plus one byte each), written after the int 6.
                dos.writeInt(bytes.length);
                dos.write(bytes);
            }
            baos.close();
            dos.close();
        } catch (Exception e) {
        }
        return baos.toByteArray();
    }

    /**
     * 通过流还原出对象
     *
     * @param bits
     * @return
     */
    public static PlantimeSimpleVector deserialize(byte[] bits) {
        PlantimeSimpleVector dv = new PlantimeSimpleVector();
        Vector<PlantimeSimple> nvt = new Vector<>();
        ByteArrayInputStream bais = new ByteArrayInputStream(bits);
        DataInputStream dis = new DataInputStream(bais);
        try {
            int count = dis.readInt();
            for (int i = 0; i < count; i++) {
                int length = dis.readInt();
                // Rejects a negative length or one larger than the remaining bytes, ending the
                // read before a large allocation.
                if (length < 0 || length > dis.available()) {
                    throw new IOException("invalid block length: " + length);
                }
                byte[] bytes = new byte[length];
                dis.readFully(bytes);
                nvt.addElement(PlantimeSimple.deserialize(bytes));
            }
            // Set only after the loop, so any failure returns an empty list rather than the
            // entries read so far.
            dv.setPlantimeSimpleVector(nvt);

            bais.close();
            dis.close();
        } catch (Exception e) {
        }
        return dv;
    }

    public Vector<PlantimeSimple> getPlantimeSimpleVector() {
        return plantimeSimpleVector;
    }

    public void setPlantimeSimpleVector(Vector<PlantimeSimple> plantimeSimpleVector) {
        this.plantimeSimpleVector = plantimeSimpleVector;
    }
}
