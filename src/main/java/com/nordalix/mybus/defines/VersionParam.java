/*
 * Serializes five strings with writeUTF in a fixed order: phone, password, Android version,
 * version, and download_station_route. deserialize reads them back in that order into a fresh
 * instance.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class VersionParam implements ISendContent {
    private String userphone = "";
    private String password = "";
    private String androidVersion = "";
    private String version = "";
    /**
     * Unlike the other fields, this one defaults to "1" rather than empty. That value is sent
     * unless a caller changes it, and it survives a deserialize whose input ends before this
     * field.
     */
    private String download_station_route = "1";

    @Override
    public byte[] serialize() {
        byte[] data = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {

            // Each string costs two length bytes plus its modified UTF-8 bytes. With four empty
            // strings and the default "1", the result is 2+2+2+2+3 = 11 bytes.
            dos.writeUTF(userphone);
            dos.writeUTF(password);
            dos.writeUTF(androidVersion);
            dos.writeUTF(version);
            // All five fields must be non-null, since writeUTF fails on null; the catch then
            // returns only the strings written before the failure.
            dos.writeUTF(download_station_route);

            baos.close();
            dos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        data = baos.toByteArray();
        return data;
    }

    public static VersionParam deserialize(byte[] data) {
        VersionParam param = new VersionParam();

        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        try {

            // A truncated buffer fails at the first missing string. Earlier fields keep what was
            // read, and later ones keep their defaults.
            param.userphone = dis.readUTF();
            param.password = (dis.readUTF());
            param.androidVersion = dis.readUTF();
            param.version = (dis.readUTF());
            param.download_station_route = (dis.readUTF());

            bais.close();
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return param;
    }

    public String getDownload_station_route() {
        return download_station_route;
    }

    public void setDownload_station_route(String download_station_route) {
        this.download_station_route = download_station_route;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserphone() {
        return userphone;
    }

    public void setUserphone(String userphone) {
        this.userphone = userphone;
    }

    /**
     * This getter and setVersion below read and write the same version field despite their
     * different names.
     */
    public String getStationVersion() {
        return version;
    }

    public void setVersion(String stationVersion) {
        this.version = stationVersion;
    }

}
