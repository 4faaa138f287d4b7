/*
 * Holds one route's real-time record (name, direction, bus vector, server time, segment speed,
 * plan time, exception details, two plan-time vectors and a label) and turns it into bytes and
 * back with DataOutputStream and DataInputStream. serialize writes the fields in a fixed order and
 * puts each nested vector behind an int length prefix; deserialize reads them in that same order
 * and uses readBlock to cut each prefixed slice. After the bus vector, each later group is read in
 * its own try, so input that ends early still gives an object with the remaining fields at their
 * defaults. Failures are printed rather than thrown, so callers get a result back instead of an
 * exception.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RouteRTimeOnly {

    /**
     * String fields start as "" because writeUTF throws NullPointerException on null; a setter
     * given null makes serialize stop at that field.
     */
    private String routeName = "";
    private String upperOrDown = "";
    private RTimeBusVector rTimeBusVector = new RTimeBusVector();

    private long serverTime = 0;// 服务器上的时间

    private String stationSegmentSpeed = "";// 区间参考车速
    private String planTime = "";

    private String exceptionTip = "";
    private String exceptionUrl = "";
    private int exceptionCode = 0;
    private String exceptionMsg = "";

    /**
     * Main is written before sub, and deserialize assigns them in that same order.
     */
    private PlantimeSimpleVector plantimeSimpleVectorMain = new PlantimeSimpleVector();
    private PlantimeSimpleVector plantimeSimpleVectorSub = new PlantimeSimpleVector();

    private String routeLabel = "";

    /**
     * Writes fields in the exact order deserialize reads them, so adding a field means appending
     * it at the end of both methods.
     */
    public byte[] serialize() {
        ByteArrayOutputStream bais = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bais);

        try {

            dos.writeUTF(routeName);
            dos.writeUTF(upperOrDown);
            // The int length ahead of the nested bytes lets readBlock take exactly this slice,
            // whatever the inner format of RTimeBusVector.
            byte[] RTimeBuffer = rTimeBusVector.serialize();
            dos.writeInt(RTimeBuffer.length);
            dos.write(RTimeBuffer);

            dos.writeLong(serverTime);

            dos.writeUTF(stationSegmentSpeed);
            dos.writeUTF(planTime);
            dos.writeInt(exceptionCode);
            dos.writeUTF(exceptionMsg);
            dos.writeUTF(exceptionTip);
            dos.writeUTF(exceptionUrl);
            byte[] plantimeSimpleVectorBuffer1 = plantimeSimpleVectorMain.serialize();
            dos.writeInt(plantimeSimpleVectorBuffer1.length);
            dos.write(plantimeSimpleVectorBuffer1);

            byte[] plantimeSimpleVectorBuffer2 = plantimeSimpleVectorSub.serialize();
            dos.writeInt(plantimeSimpleVectorBuffer2.length);
            dos.write(plantimeSimpleVectorBuffer2);
            dos.writeUTF(routeLabel);
            // Closing a ByteArrayOutputStream has no effect, and toByteArray still works
            // afterwards.
            bais.close();
            dos.close();
        } catch (Exception e) {
            // On failure, such as a null string or a string over 65535 encoded UTF bytes, the
            // bytes written so far are still returned.
            e.printStackTrace();
        }

        return bais.toByteArray();
    }

    /**
     * Name, direction and bus vector are required: if one of them fails, the outer catch returns
     * the object with every later field at its default.
     */
    public static RouteRTimeOnly deserialize(byte[] routeResultByte) {
        RouteRTimeOnly routeResult = new RouteRTimeOnly();
        try {

            ByteArrayInputStream bais = new ByteArrayInputStream(routeResultByte);
            DataInputStream dis = new DataInputStream(bais);
            routeResult.routeName = dis.readUTF();
            routeResult.upperOrDown = dis.readUTF();
            byte[] rTimeBusVectorByte = readBlock(dis);
            routeResult.setrTimeBusVector(RTimeBusVector.deserialize(rTimeBusVectorByte));
            // Later fields may be missing in older data, so each group is read separately
            try {
                // If the data ends here, an EOFException is caught and the zero default stays;
                // later groups then also hit the end of the stream and keep their defaults.
                routeResult.serverTime = dis.readLong();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // This catch and the next swallow errors without printing them.
            try {
                routeResult.stationSegmentSpeed = dis.readUTF();
                routeResult.planTime = dis.readUTF();
            } catch (Exception e) {
            }

            try {
                routeResult.exceptionCode = dis.readInt();
                routeResult.exceptionMsg = dis.readUTF();
            } catch (Exception e) {
            }

            try {
                routeResult.exceptionTip = dis.readUTF();
                routeResult.exceptionUrl = dis.readUTF();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Both vectors sit in one try, so if main fails, sub keeps its empty default.
            try {
                byte[] plantimeSimpleVectorBuffer1 = readBlock(dis);
                routeResult.plantimeSimpleVectorMain = PlantimeSimpleVector.deserialize(plantimeSimpleVectorBuffer1);

                byte[] plantimeSimpleVectorBuffer2 = readBlock(dis);
                routeResult.plantimeSimpleVectorSub = PlantimeSimpleVector.deserialize(plantimeSimpleVectorBuffer2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only IOException is caught here; any other exception falls through to the outer
            // catch.
            try {
                routeResult.routeLabel = dis.readUTF();
            } catch (IOException e) {
                e.printStackTrace();
            }
            bais.close();
            dis.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return routeResult;
    }

    /**
     * Reads an int length and then that many bytes; for a ByteArrayInputStream, available() is the
     * exact number of bytes left, so a corrupt length is rejected before the allocation, e.g. size
     * 10 with 4 bytes left throws IOException.
     */
    private static byte[] readBlock(DataInputStream dis) throws IOException {
        int size = dis.readInt();
        if (size < 0 || size > dis.available()) {
            throw new IOException("Invalid block length: " + size);
        }
        byte[] buffer = new byte[size];
        dis.readFully(buffer);
        return buffer;
    }

    public String getExceptionTip() {
        return exceptionTip;
    }

    public void setExceptionTip(String exceptionTip) {
        this.exceptionTip = exceptionTip;
    }

    public String getExceptionUrl() {
        return exceptionUrl;
    }

    public void setExceptionUrl(String exceptionUrl) {
        this.exceptionUrl = exceptionUrl;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }

    public void setExceptionCode(int exceptionCode) {
        this.exceptionCode = exceptionCode;
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    public void setExceptionMsg(String exceptionMsg) {
        this.exceptionMsg = exceptionMsg;
    }

    public String getPlanTime() {
        return planTime;
    }

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getUpperOrDown() {
        return upperOrDown;
    }

    public void setUpperOrDown(String upperOrDown) {
        this.upperOrDown = upperOrDown;
    }

    public RTimeBusVector getrTimeBusVector() {
        return rTimeBusVector;
    }

    /**
     * deserialize installs the parsed bus vector through this setter.
     */
    public void setrTimeBusVector(RTimeBusVector rTimeBusVector) {
        this.rTimeBusVector = rTimeBusVector;
    }

    public String getStationSegmentSpeed() {
        return stationSegmentSpeed;
    }

    public void setStationSegmentSpeed(String stationSegmentSpeed) {
        this.stationSegmentSpeed = stationSegmentSpeed;
    }

    public PlantimeSimpleVector getPlantimeSimpleVectorMain() {
        return plantimeSimpleVectorMain;
    }

    public void setPlantimeSimpleVectorMain(PlantimeSimpleVector plantimeSimpleVectorMain) {
        this.plantimeSimpleVectorMain = plantimeSimpleVectorMain;
    }

    public PlantimeSimpleVector getPlantimeSimpleVectorSub() {
        return plantimeSimpleVectorSub;
    }

    public void setPlantimeSimpleVectorSub(PlantimeSimpleVector plantimeSimpleVectorSub) {
        this.plantimeSimpleVectorSub = plantimeSimpleVectorSub;
    }

    public String getRouteLabel() {
        return routeLabel;
    }

    public void setRouteLabel(String routeLabel) {
        this.routeLabel = routeLabel;
    }

}
