/*
 * Holds a Vector of Transfer objects and converts it to and from bytes. The layout is an int
 * count, then for each element an int length followed by the bytes from Transfer.serialize.
 * deserialize reads the count, checks each length against the remaining bytes, and passes each
 * block to Transfer.deserialize.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class TransferVector implements ISendContent {
    /**
     * The field starts as an empty vector, so serialize on a fresh object writes only a count of 0
     * (4 bytes).
     */
    private Vector<Transfer> transferVector = new Vector<>();

    @Override
    public byte[] serialize() {
        byte[] data = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeInt(transferVector.size());
            byte[] temp = null;
            for (int i = 0; i < transferVector.size(); i++) {
                Transfer t = transferVector.elementAt(i);
                temp = t.serialize();
                dos.writeInt(temp.length);
                dos.write(temp);
            }

            baos.close();
            dos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        data = baos.toByteArray();

        return data;
    }

    public static TransferVector deserialize(byte[] data) {
        TransferVector obj = new TransferVector();
        Vector<Transfer> oVector = new Vector<Transfer>();
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        try {
            int liSize = dis.readInt();
            for (int i = 0; i < liSize; i++) {
                int readLength = dis.readInt();
                // Rejecting a negative length, or one larger than the unread bytes, stops a
                // corrupt count or length from allocating a bad array. The IOException lands in
                // the catch below.
                if (readLength < 0 || readLength > dis.available()) {
                    throw new IOException("Invalid block length: " + readLength);
                }
                byte[] liArray =new byte[readLength];
                // Since the length was checked against available() on an in-memory stream, this
                // single read fills the whole array.
                dis.read(liArray);
                oVector.addElement(Transfer.deserialize(liArray));
            }
            // The vector is set only after the loop finishes. Any exception in the loop, including
            // one escaping Transfer.deserialize, returns an object with an empty vector.
            obj.setTransferVector(oVector);
            bais.close();
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public Vector<Transfer> getTransferVector() {
        return transferVector;
    }

    public void setTransferVector(Vector<Transfer> transferVector) {
        this.transferVector = transferVector;
    }

}
