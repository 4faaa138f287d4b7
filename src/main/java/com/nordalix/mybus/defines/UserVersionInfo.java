/*
 * Packs user and version status into one byte array and rebuilds it. The array holds three int
 * flags, a user name, a server version, a download address, an update message and a station
 * version, then two nested blocks. Each nested block is an int length followed by the bytes from
 * OnlineStationVector.serialize or BusStationsVector.serialize. A trailing boolean ends the
 * layout. deserialize reads the same order; the hot-POI block and the boolean sit in their own try
 * blocks, so a buffer that stops after the stations block still yields an object with those two
 * left at their defaults.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class UserVersionInfo implements ISendContent {
    private int _UserValidationFlag = 0;
    private String _UserName = "";
    private int _TrialFlag = 0;
    private int _VersionValidationFlag = 0;
    private String _ServerVersion = "";
    private String _DownLoadAddress = "";
    private String _updateMessage = "";
    private String _stationVersion = "";
    /**
     * Both nested containers start non-null because serialize calls serialize on them directly.
     * Passing null to setStations or set_hotpois makes serialize stop at that point.
     */
    private OnlineStationVector _stations = new OnlineStationVector();
    private BusStationsVector _hotpois = new BusStationsVector();
    private boolean _bCustomBusFlag = false;

    public UserVersionInfo() {

    }

    /**
     * This constructor leaves the update message, station version, stations, hot POIs and the
     * custom-bus flag at their defaults. Passing null for any string argument makes a later
     * serialize stop at that field.
     */
    public UserVersionInfo(int UserValidationFlag, String UserName,
                           int TrialFlag, int VersionValidationFlag, String ServerVersion,
                           String DownLoadAddress) {
        _UserValidationFlag = UserValidationFlag;
        _UserName = UserName;
        _TrialFlag = TrialFlag;
        _VersionValidationFlag = VersionValidationFlag;

        _ServerVersion = ServerVersion;
        _DownLoadAddress = DownLoadAddress;
    }

    @Override
    public byte[] serialize() {
        byte[] data = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // With every string empty, the fixed part takes 4+2+4+4+2+2+2+2 = 22 bytes. It is
            // followed by 4 plus the stations length, 4 plus the hot-POI length, and 1 byte for
            // the boolean.
            dos.writeInt(_UserValidationFlag);
            dos.writeUTF(_UserName);
            dos.writeInt(_TrialFlag);
            dos.writeInt(_VersionValidationFlag);
            dos.writeUTF(_ServerVersion);
            dos.writeUTF(_DownLoadAddress);
            dos.writeUTF(_updateMessage);
            dos.writeUTF(_stationVersion);
            byte[] buffer = _stations.serialize();
            dos.writeInt(buffer.length);
            dos.write(buffer);

            // hot pois
            buffer = _hotpois.serialize();
            dos.writeInt(buffer.length);
            dos.write(buffer);

            dos.writeBoolean(_bCustomBusFlag);

            baos.close();
            dos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception above is swallowed, and the bytes written before it are still returned.
        data = baos.toByteArray();

        return data;
    }

    public static UserVersionInfo deserialize(byte[] data) {
        UserVersionInfo obj = new UserVersionInfo();

        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        try {
            obj._UserValidationFlag = dis.readInt();
            obj._UserName = dis.readUTF();
            obj._TrialFlag = dis.readInt();
            obj._VersionValidationFlag = dis.readInt();
            obj._ServerVersion = dis.readUTF();
            obj._DownLoadAddress = dis.readUTF();
            obj._updateMessage = dis.readUTF();
            obj._stationVersion = dis.readUTF();

            int stationsLength = dis.readInt();
            // The length is checked against the remaining bytes so a corrupt value cannot allocate
            // a bad array. Throwing here jumps to the outer catch, which skips the hot-POI and
            // flag reads, so those keep their defaults.
            if (stationsLength < 0 || stationsLength > dis.available()) {
                throw new IOException("Invalid block length: " + stationsLength);
            }
            byte arrBuffer[] = new byte[stationsLength];
            dis.read(arrBuffer);
            obj._stations = OnlineStationVector.deserialize(arrBuffer);
            // The hot-POI block is optional in the input. If it is missing or its length is bad,
            // _hotpois stays the empty vector and reading still goes on to the flag.
            try {
                int hotpoisLength = dis.readInt();
                if (hotpoisLength < 0 || hotpoisLength > dis.available()) {
                    throw new IOException("Invalid block length: " + hotpoisLength);
                }
                byte arrBuffer_hotpois[] = new byte[hotpoisLength];
                dis.read(arrBuffer_hotpois);
                obj._hotpois = BusStationsVector.deserialize(arrBuffer_hotpois);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // If the buffer ends before this byte, the flag stays false.
                obj._bCustomBusFlag = dis.readBoolean();
            } catch (Exception e) {
                e.printStackTrace();
            }

            bais.close();
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public int get_UserValidationFlag() {
        return _UserValidationFlag;
    }

    public String get_UserName() {
        return _UserName;
    }

    public int get_TrialFlag() {
        return _TrialFlag;
    }

    public int get_VersionValidationFlag() {
        return _VersionValidationFlag;
    }

    public String get_ServerVersion() {
        return _ServerVersion;
    }

    public String get_DownLoadAddress() {
        return _DownLoadAddress;
    }

    public void set_UserValidationFlag(int flag) {
        _UserValidationFlag = flag;
    }

    public void set_UserName(String name) {
        _UserName = name;
    }

    public void set_TrialFlag(int trialFlag) {
        _TrialFlag = trialFlag;
    }

    public void set_VersionValidationFlag(int flag) {
        _VersionValidationFlag = flag;
    }

    public void set_ServerVersion(String version) {
        _ServerVersion = version;
    }

    public void set_DownLoadAddress(String address) {
        _DownLoadAddress = address;
    }

    public String get_UpdateMessage() {
        return _updateMessage;
    }

    public void set_UpdateMessage(String message) {
        _updateMessage = message;
    }

    public String getStationVersion() {
        return _stationVersion;
    }

    public void setStationVersion(String stationVersion) {
        _stationVersion = stationVersion;
    }

    public OnlineStationVector getStations() {
        return _stations;
    }

    public void setStations(OnlineStationVector stations) {
        _stations = stations;
    }

    /**
     * This returns the live container, so changes made through it appear in the next serialize.
     */
    public BusStationsVector get_hotpois() {
        return _hotpois;
    }
    public void set_hotpois(BusStationsVector _hotpois) {
        this._hotpois = _hotpois;
    }
    
    public boolean is_bCustomBusFlag() {
        return _bCustomBusFlag;
    }

    public void set_bCustomBusFlag(boolean bCustomBusFlag) {
        this._bCustomBusFlag = bCustomBusFlag;
    }
}
