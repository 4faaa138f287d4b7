/*
 * Holds one bus route's chosen up and down stations, its entry and exit stations with coordinates
 * kept as strings, the stations and subway entries along the matched segment, and the matched
 * track points, and turns all of it into a byte array and back. serialize writes the fields in a
 * fixed order with DataOutputStream. It nests routeBean, each StationInfo and each SubwayEntryBean
 * as length-prefixed blocks made by their own serialize methods. deserialize reads the same order
 * back. The two methods share no state but must stay in lockstep: a field added, removed or moved
 * in one must be mirrored in the other. Because the trailing sections tolerate end of input, new
 * fields belong at the end.
 */
package com.nordalix.mybus.defines;

import com.nordalix.mybus.utils.PointDouble;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RouteUpDownSimple {
    private String routeName = ""; // 线路名称
    private String uod = "";
    private int upStationIndex; // 上行所选站点的索引
    private int downStationIndex; // 下行所选站点的索引
    private String upStationName = ""; // 上行所选站点名
    /**
     * Coordinates are strings written with writeUTF, so they come back exactly as they were given,
     * with no numeric parsing or rounding.
     */
    private String upStationLat = "";
    private String upStationLng = "";
    private String downStationName = ""; // 下行所选站点名
    private String downStationLat = "";
    private String downStationLng = "";
    /**
     * Written as a plain int; nothing here ties it to the size of routeNiHePointsUpDown.
     */
    private int niheLength = 0; // 匹配段的长度
    private String entryName = ""; // 入口站名称
    private String outName = ""; // 出口站名称
    private String entryLat = "";
    private String entryLng = "";
    private String outLat = "";
    private String outLng = "";
    private String endStationName = ""; // 末站点名
    /**
     * Starts empty rather than null, so serialize writes a count of 0 when nothing was set;
     * passing null to the setter would make serialize stop at this list.
     */
    private List<StationInfo> midStations = new ArrayList<StationInfo>(); // 将轨迹匹配后包括的站点

    private List<SubwayEntryBean> subwayEntryBeansUp = new ArrayList<>();
    private List<SubwayEntryBean> subwayEntryBeansDown = new ArrayList<>();

    /**
     * Each point is stored as two doubles, lng then lat, which is 16 bytes per point.
     */
    private List<PointDouble> routeNiHePointsUpDown = new ArrayList<PointDouble>(); // 轨迹匹配后的轨迹点集
    /**
     * Must be set before serialize: while it is null, the call throws inside the try and the
     * output ends after endStationName.
     */
    private RouteBean routeBean = null;

    public RouteUpDownSimple() {
    }

    public List<SubwayEntryBean> getSubwayEntryBeansUp() {
        return subwayEntryBeansUp;
    }

    public void setSubwayEntryBeansUp(List<SubwayEntryBean> subwayEntryBeansUp) {
        this.subwayEntryBeansUp = subwayEntryBeansUp;
    }

    public List<SubwayEntryBean> getSubwayEntryBeansDown() {
        return subwayEntryBeansDown;
    }

    public void setSubwayEntryBeansDown(List<SubwayEntryBean> subwayEntryBeansDown) {
        this.subwayEntryBeansDown = subwayEntryBeansDown;
    }

    public List<PointDouble> getRouteNiHePointsUpDown() {
        return routeNiHePointsUpDown;
    }

    public void setRouteNiHePointsUpDown(List<PointDouble> routeNiHePointsUpDown) {
        this.routeNiHePointsUpDown = routeNiHePointsUpDown;
    }

    public String getUpStationLat() {
        return upStationLat;
    }

    public void setUpStationLat(String upStationLat) {
        this.upStationLat = upStationLat;
    }

    public String getUpStationLng() {
        return upStationLng;
    }

    public void setUpStationLng(String upStationLng) {
        this.upStationLng = upStationLng;
    }

    public String getDownStationLat() {
        return downStationLat;
    }

    public void setDownStationLat(String downStationLat) {
        this.downStationLat = downStationLat;
    }

    public String getDownStationLng() {
        return downStationLng;
    }

    public void setDownStationLng(String downStationLng) {
        this.downStationLng = downStationLng;
    }

    public String getEndStationName() {
        return endStationName;
    }

    public void setEndStationName(String endStationName) {
        this.endStationName = endStationName;
    }

    public String getEntryName() {
        return entryName;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    public String getOutName() {
        return outName;
    }

    public void setOutName(String outName) {
        this.outName = outName;
    }

    public String getEntryLat() {
        return entryLat;
    }

    public void setEntryLat(String entryLat) {
        this.entryLat = entryLat;
    }

    public String getEntryLng() {
        return entryLng;
    }

    public void setEntryLng(String entryLng) {
        this.entryLng = entryLng;
    }

    public String getOutLat() {
        return outLat;
    }

    public void setOutLat(String outLat) {
        this.outLat = outLat;
    }

    public String getOutLng() {
        return outLng;
    }

    public void setOutLng(String outLng) {
        this.outLng = outLng;
    }

    public int getNiheLength() {
        return niheLength;
    }

    public void setNiheLength(int niheLength) {
        this.niheLength = niheLength;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getUod() {
        return uod;
    }

    public void setUod(String uod) {
        this.uod = uod;
    }

    public int getUpStationIndex() {
        return upStationIndex;
    }

    public void setUpStationIndex(int upStationIndex) {
        this.upStationIndex = upStationIndex;
    }

    public int getDownStationIndex() {
        return downStationIndex;
    }

    public void setDownStationIndex(int downStationIndex) {
        this.downStationIndex = downStationIndex;
    }

    public String getUpStationName() {
        return upStationName;
    }

    public void setUpStationName(String upStationName) {
        this.upStationName = upStationName;
    }

    public String getDownStationName() {
        return downStationName;
    }

    public void setDownStationName(String downStationName) {
        this.downStationName = downStationName;
    }

    public RouteBean getRouteBean() {
        return routeBean;
    }

    public void setRouteBean(RouteBean routeBean) {
        this.routeBean = routeBean;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show up in the next
     * serialize; the setters likewise keep the caller's list.
     */
    public List<StationInfo> getMidStations() {
        return midStations;
    }

    public void setMidStations(List<StationInfo> midStations) {
        this.midStations = midStations;
    }

    /**
     * Layout: 18 head fields (15 strings, each a 2-byte length plus modified UTF-8 bytes, and 3
     * ints of 4 big-endian bytes each), then routeBean as a length plus its bytes, then three
     * counted lists of length-prefixed blocks, then the counted point list; a routeName of "12",
     * for example, takes 2 + 2 = 4 bytes.
     */
    public byte[] serialize() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            // writeUTF throws UTFDataFormatException when a string encodes to more than 65535
            // bytes; that and any other failure is caught below.
            dos.writeUTF(routeName);
            dos.writeUTF(uod);
            dos.writeInt(upStationIndex);
            dos.writeInt(downStationIndex);
            dos.writeUTF(upStationName);
            dos.writeUTF(upStationLat);
            dos.writeUTF(upStationLng);
            dos.writeUTF(downStationName);
            dos.writeUTF(downStationLat);
            dos.writeUTF(downStationLng);
            dos.writeInt(niheLength);
            dos.writeUTF(entryName);
            dos.writeUTF(outName);
            dos.writeUTF(entryLat);
            dos.writeUTF(entryLng);
            dos.writeUTF(outLat);
            dos.writeUTF(outLng);
            dos.writeUTF(endStationName);

            byte[] bytesTmp = routeBean.serialize();
            // The length prefix lets deserialize cut out exactly this block and pass it to
            // RouteBean.deserialize.
            dos.writeInt(bytesTmp.length);
            dos.write(bytesTmp);

            // The count goes first so the reader knows how many length-prefixed blocks follow; an
            // empty list writes only a 4-byte zero.
            dos.writeInt(midStations.size());
            for (int i = 0; i < midStations.size(); i++) {
                bytesTmp = midStations.get(i).serialize();
                dos.writeInt(bytesTmp.length);
                dos.write(bytesTmp);
            }


            dos.writeInt(subwayEntryBeansUp.size());
            for (int i = 0; i < subwayEntryBeansUp.size(); i++) {
                bytesTmp = subwayEntryBeansUp.get(i).serialize();
                dos.writeInt(bytesTmp.length);
                dos.write(bytesTmp);
            }

            dos.writeInt(subwayEntryBeansDown.size());
            for (int i = 0; i < subwayEntryBeansDown.size(); i++) {
                bytesTmp = subwayEntryBeansDown.get(i).serialize();
                dos.writeInt(bytesTmp.length);
                dos.write(bytesTmp);
            }

            // 轨迹点
            dos.writeInt(routeNiHePointsUpDown.size());
            // Longitude goes before latitude to match the read order; three points add 4 bytes of
            // count plus 3 × 16 = 48 bytes.
            for (int i = 0; i < routeNiHePointsUpDown.size(); i++) {
                PointDouble pt = routeNiHePointsUpDown.get(i);
                dos.writeDouble(pt.lng);
                dos.writeDouble(pt.lat);
            }

            // Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
            // everything that was written.
            baos.close();
            dos.close();

        } catch (Exception e) {
            // After a failure, the bytes written before the exception are still returned rather
            // than null.
            e.printStackTrace();
        }

        return baos.toByteArray();
    }

    /**
     * Returns null if anything in the fixed head, up to and including routeBean, cannot be read.
     * The four trailing sections each have their own try, so input that ends right after routeBean
     * gives empty lists instead of null.
     */
    public static RouteUpDownSimple deserialize(byte[] bytes) {
        RouteUpDownSimple condition = new RouteUpDownSimple();

        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        DataInputStream dis = new DataInputStream(bais);

        try {
            // Reads must follow serialize's order exactly; if one field is out of place, every
            // later readUTF or readInt reads the wrong bytes.
            condition.routeName = dis.readUTF();
            condition.uod = dis.readUTF();
            condition.upStationIndex = dis.readInt();
            condition.downStationIndex = dis.readInt();
            condition.upStationName = dis.readUTF();
            condition.upStationLat = dis.readUTF();
            condition.upStationLng = dis.readUTF();
            condition.downStationName = dis.readUTF();
            condition.downStationLat = dis.readUTF();
            condition.downStationLng = dis.readUTF();
            condition.niheLength = dis.readInt();
            condition.entryName = dis.readUTF();
            condition.outName = dis.readUTF();
            condition.entryLat = dis.readUTF();
            condition.entryLng = dis.readUTF();
            condition.outLat = dis.readUTF();
            condition.outLng = dis.readUTF();
            condition.endStationName = dis.readUTF();

            byte[] bytesTmp;
            // nLen is the prefix written by serialize; a negative value makes the array allocation
            // throw, and the whole call returns null.
            int nLen = dis.readInt();
            bytesTmp = new byte[nLen];
            dis.read(bytesTmp);
            condition.routeBean = RouteBean.deserialize(bytesTmp);

            // 先尝试读取点数，失败时说明没有新加的字段
            try {
                // When the input ends here, readInt throws EOFException, which is an IOException;
                // it is caught, midStations stays empty, and reading moves on to the next section.
                int nCount = dis.readInt();
                for (int i = 0; i < nCount; i++) {
                    nLen = dis.readInt();
                    bytesTmp = new byte[nLen];

                    dis.read(bytesTmp);
                    condition.midStations.add(StationInfo.deserialize(bytesTmp));
                }

            } catch (IOException e) {
                e.printStackTrace();
            }


            // 先尝试读取点数，失败时说明没有新加的字段
            try {
                // Each trailing section reads on its own, so if this one reaches the end of input,
                // the later ones do too and also leave their lists empty.
                int nCount = dis.readInt();
                for (int i = 0; i < nCount; i++) {
                    nLen = dis.readInt();
                    bytesTmp = new byte[nLen];

                    dis.read(bytesTmp);
                    condition.subwayEntryBeansUp.add(SubwayEntryBean.deserialize(bytesTmp));
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            // 先尝试读取点数，失败时说明没有新加的字段
            try {
                int nCount = dis.readInt();
                for (int i = 0; i < nCount; i++) {
                    nLen = dis.readInt();
                    bytesTmp = new byte[nLen];

                    dis.read(bytesTmp);
                    condition.subwayEntryBeansDown.add(SubwayEntryBean.deserialize(bytesTmp));
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            // 先尝试读取点数，失败时说明没有新加的字段
            try {
                // Unlike the sections above, this one catches every exception and prints nothing;
                // points read before a failure stay in the list.
                int nCount = dis.readInt();
                for (int i = 0; i < nCount; i++) {
                    // Java evaluates arguments left to right, so the first readDouble receives the
                    // lng written first and the second receives lat.
                    PointDouble pt = new PointDouble(dis.readDouble(), dis.readDouble());
                    condition.routeNiHePointsUpDown.add(pt);
                }
            } catch (Exception e) {

            }

            // These streams only wrap the byte array, so closing them frees nothing outside it.
            bais.close();
            dis.close();

        } catch (Exception e) {
            return null;
        }

        return condition;
    }
}
