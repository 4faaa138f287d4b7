/*
 * Holds one taxi's position and details and converts them to and from bytes. serialize writes
 * latitude and longitude as doubles, then the serial, status, number and phone strings.
 * deserialize reads those six values back in the same order. _recTime is not part of the byte
 * form, so a deserialized object has 0 there until set_recTime is called.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class TaxiInfoAndPos {
    private double _lon;
    private double _lat;
    private String _taxiSN = "";
    private String _status = "";
    private String _taxiNumber = "";
    private String _taxiPhone = "";
    /**
     * Not written by serialize, so it does not survive a byte round trip.
     */
    private long _recTime = 0;

    public TaxiInfoAndPos() {

    }

    /**
     * Latitude comes before longitude in the argument list, matching the order serialize writes
     * them.
     */
    public TaxiInfoAndPos(double lat, double lon, String taxiSN, String status, String number, String phone) {
        _lat = lat;
        _lon = lon;
        _taxiSN = taxiSN;
        _status = status;
        _taxiNumber = number;
        _taxiPhone = phone;
    }

    /**
     * Layout is 8 bytes latitude, 8 bytes longitude, then four length-prefixed UTF strings. With
     * all strings empty the result is 16 + 4×2 = 24 bytes.
     */
    public byte[] serialize() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

        try {
            dataOutputStream.writeDouble(_lat);
            dataOutputStream.writeDouble(_lon);
            dataOutputStream.writeUTF(_taxiSN);
            dataOutputStream.writeUTF(_status);
            dataOutputStream.writeUTF(_taxiNumber);
            dataOutputStream.writeUTF(_taxiPhone);
            byteArrayOutputStream.close();
            dataOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return byteArrayOutputStream.toByteArray();
    }

    /**
     * A failure partway through keeps the values read so far and leaves the rest at 0.0 or "".
     */
    public static TaxiInfoAndPos deserialize(byte[] buffer) {
        TaxiInfoAndPos pos = new TaxiInfoAndPos();
        ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer);
        DataInputStream dataInputStream = new DataInputStream(inputStream);

        try {
            pos.set_lat(dataInputStream.readDouble());
            pos.set_lon(dataInputStream.readDouble());
            pos.set_taxiSN(dataInputStream.readUTF());
            pos.set_status(dataInputStream.readUTF());
            pos.set_taxiNumber(dataInputStream.readUTF());
            pos.set_taxiPhone(dataInputStream.readUTF());
            inputStream.close();
            dataInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pos;
    }

    public double get_lat() {
        return _lat;
    }

    public void set_lat(double _lat) {
        this._lat = _lat;
    }

    public double get_lon() {
        return _lon;
    }

    public void set_lon(double _lon) {
        this._lon = _lon;
    }

    public long get_recTime() {
        return _recTime;
    }

    public void set_recTime(long _recTime) {
        this._recTime = _recTime;
    }

    public String get_status() {
        return _status;
    }

    public void set_status(String _status) {
        this._status = _status;
    }

    public String get_taxiNumber() {
        return _taxiNumber;
    }

    public void set_taxiNumber(String _taxiNumber) {
        this._taxiNumber = _taxiNumber;
    }

    public String get_taxiPhone() {
        return _taxiPhone;
    }

    public void set_taxiPhone(String _taxiPhone) {
        this._taxiPhone = _taxiPhone;
    }

    public String get_taxiSN() {
        return _taxiSN;
    }

    public void set_taxiSN(String _taxiSN) {
        this._taxiSN = _taxiSN;
    }
}
