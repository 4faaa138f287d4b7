/*
 * Wraps a list of TaxiInfoAndPos and converts the whole list to and from one byte array. serialize
 * writes an int count and then each taxi's bytes as a length-prefixed block. deserialize reads
 * that structure back, using readBlock for each block and TaxiInfoAndPos.deserialize for its
 * contents.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class TaxiInfoAndPosVector {
    private Vector<TaxiInfoAndPos> taxiInfoAndPosVector = new Vector<>();

    /**
     * For example, one taxi with empty strings gives 4 (count) + 4 (length) + 24 (taxi) = 32
     * bytes.
     */
    public byte[] serialize() {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(arrayOutputStream);

        try {
            dataOutputStream.writeInt(taxiInfoAndPosVector.size());
            byte[] content;

            for (int i = 0;i < taxiInfoAndPosVector.size();i ++) {
                content = taxiInfoAndPosVector.elementAt(i).serialize();
                dataOutputStream.writeInt(content.length);
                dataOutputStream.write(content);
            }

            arrayOutputStream.close();
            dataOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrayOutputStream.toByteArray();
    }

    /**
     * The list is stored only after every block is read. Any failure leaves the default empty
     * vector, so the result is never a partial list.
     */
    public static TaxiInfoAndPosVector deserialize(byte[] buffer) {
        TaxiInfoAndPosVector taxiVector = new TaxiInfoAndPosVector();
        Vector<TaxiInfoAndPos> vector = new Vector<>();
        ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(buffer);
        DataInputStream dataInputStream = new DataInputStream(arrayInputStream);

        try {
            int count = dataInputStream.readInt();
            byte[] content;

            for (int i = 0;i < count;i ++) {
                content = readBlock(dataInputStream);
                vector.addElement(TaxiInfoAndPos.deserialize(content));
            }

            taxiVector.setTaxiInfoAndPosVector(vector);
            arrayInputStream.close();
            dataInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return taxiVector;
    }

    /**
     * A negative length, or one above the bytes remaining, throws IOException before the array is
     * allocated. deserialize then catches it and returns the empty result.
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

    public Vector<TaxiInfoAndPos> getTaxiInfoAndPosVector() {
        return taxiInfoAndPosVector;
    }

    public void setTaxiInfoAndPosVector(Vector<TaxiInfoAndPos> taxiInfoAndPosVector) {
        this.taxiInfoAndPosVector = taxiInfoAndPosVector;
    }
}
