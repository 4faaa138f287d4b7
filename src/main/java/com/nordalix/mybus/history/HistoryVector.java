/*
 * Packs a list of HistoryItems into bytes and back. The format is a 4-byte big-endian count, then
 * for each item a 4-byte length followed by that many bytes from HistoryItem.serialize; two items
 * of 10 and 12 bytes give 4 + 4 + 10 + 4 + 12 = 34 bytes. Errors are printed and swallowed, and if
 * any read fails, deserialize returns an empty vector, because the parsed items are set only after
 * the loop completes.
 */
package com.nordalix.mybus.history;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class HistoryVector {
    private Vector<HistoryItem> historyVector = new Vector<HistoryItem>();

    public byte[] serialize() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

        try {
            dataOutputStream.writeInt(historyVector.size());

            for (int i = 0; i < historyVector.size(); i++) {
                HistoryItem ttInfo = historyVector.elementAt(i);
                byte[] buf = ttInfo.serialize();
                dataOutputStream.writeInt(buf.length);
                dataOutputStream.write(buf);
            }

            byteArrayOutputStream.close();
            dataOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Closing a ByteArrayOutputStream has no effect on its buffer, so every byte written so
        // far is still returned.
        return byteArrayOutputStream.toByteArray();
    }

    public static HistoryVector deserialize(byte result[]) {
        HistoryVector vector = new HistoryVector();
        Vector<HistoryItem> tempVector = new Vector<HistoryItem>();

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(result);
        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);

        try {
            int size = dataInputStream.readInt();

            for (int i = 0; i < size; i++) {
                int len = dataInputStream.readInt();
                byte buf[] = new byte[len];
                dataInputStream.readFully(buf);
                HistoryItem ttInfo = HistoryItem.deserialize(buf);
                tempVector.addElement(ttInfo);
            }

            vector.setHistoryVector(tempVector);
            byteArrayInputStream.close();
            dataInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return vector;
    }

    public Vector<HistoryItem> getHistoryVector() {
        return historyVector;
    }

    public void setHistoryVector(Vector<HistoryItem> historyVector) {
        this.historyVector = historyVector;
    }
}
