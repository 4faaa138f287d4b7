/*
 * Carries the user's latitude and longitude as sendable content through ISendContent, as 16 bytes:
 * latitude then longitude, each an 8-byte double.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class TaxiSearchParam implements ISendContent {
    public double UserLat = 0;
    public double UserLon = 0;

    @Override
    public byte[] serialize() {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(arrayOutputStream);

        try {
            dataOutputStream.writeDouble(UserLat);
            dataOutputStream.writeDouble(UserLon);
            arrayOutputStream.close();
            dataOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrayOutputStream.toByteArray();
    }

    /**
     * Reads latitude then longitude, matching serialize. With fewer than 16 bytes, the values not
     * read stay 0.
     */
    public static TaxiSearchParam deserialize(byte[] buffer) {
        TaxiSearchParam param = new TaxiSearchParam();

        ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer);
        DataInputStream dataInputStream = new DataInputStream(inputStream);

        try {
            param.UserLat = dataInputStream.readDouble();
            param.UserLon = dataInputStream.readDouble();
            inputStream.close();
            dataInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return param;
    }
}
