/*
 * Holds the real-time details for one bus route as seen from one boarding station, and turns them
 * into bytes and back. serialize writes the fields with DataOutputStream in one fixed order:
 * strings as length-prefixed modified UTF-8 and numbers as big-endian values. The first/last-run
 * times follow as a count and then one length-prefixed FirstLastClass block per entry. deserialize
 * reads the same order, and everything after routeNameDown is read in small groups, each in its
 * own try block. A byte array that ends early therefore leaves the remaining fields at their
 * declared defaults instead of losing the whole object.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 某站上车的公交路线实时信息项
 *
 * 各上车站点下的已到达公交车
 *
 */

public class RouteOnStationRTimeInfo implements ISendContent {
	/**
	 * Default -1; id is read in the first optional group, so a byte array that ends right after
	 * routeNameDown leaves it at -1.
	 */
	private int id = -1;
	private String routeName = ""; // 线路名称
	private String upperOrDown = ""; // 1为上行，否则为下行
	private String stationName = ""; // 上车站点名称
	private String stationIndex = ""; // 上车站点索引
	private String frmStationName = ""; // 起始站点名称
	private String toStationName = ""; // 终点名称
	private int busToStationCount = -1; // 待上车的公交离上车站点的距离(站台数)
	/**
	 * Starts at Double.MAX_VALUE rather than 0 and goes into the byte layout as an 8-byte double,
	 * between the two int counters.
	 */
	private double busToStationTime = Double.MAX_VALUE; // 待上车的公交离上车站点的时间(秒数)
	private int busToStationDistance = -1; // 待上车的公交离上车站点的距离(米)
	private String busToStationTips = ""; // 待上车的公交离上车站点的描述(如：还有1站到达、该车辆已过本站)
	private String busToStationTimeTips = ""; // 待上车的公交离上车站点的时间描述(如：5分钟)
	private String busToStationDistanceTips = ""; // 待上车的公交离上车站点的距离描述(如：2500米)
	private String busToStationName = ""; // 待上车的公交当前所在站点名称
	private String busNumber = ""; // 待上车的公交车牌号
	private String stationLat = ""; // 当前站点的纬度
	private String stationLng = ""; // 当前站点的经度
	private String planTime = ""; // 计划到达时间
	/**
	 * setStartEndTimes keeps the list passed in rather than a copy, so later changes through
	 * either reference show up in serialize; deserialize fills the default list through the
	 * getter.
	 */
	private List<FirstLastClass> startEndTimes = new ArrayList<FirstLastClass>(); // 首末班时间
	private int showFirstLast = 1; // 是否显示首末班时间(默认显示)
	private String routeNameUp = ""; // 同上routeName
	private String routeNameDown = ""; // 同上routeName
	private String cheCheng = ""; // 到站时间(车程)
	private String haoshi = ""; // 到站时间(耗时)

	private String crowdStatus = ""; // 拥挤情况
	private String personNumOnBus = ""; // 车辆上人数
	private String busRaoXingTips = ""; //绕行提示信息

	private String exceptionTip = ""; //异常提醒
	private String exceptionUrl = ""; //异常url
	private int exceptionCode = 0;   //异常代码,0为无异常
	private String exceptionMsg = ""; //异常信息

	private String routeLabel = ""; //线路标签

	private String arrivalStationTimeTips = ""; //到停靠站时间描述
	private int arrivalStationTimeFenZhong = 0; //到停靠站时间分钟

	/**
	 * Default "1"; routeType and routeColor are the last two strings in the byte layout.
	 */
	private String routeType = "1";
	private String routeColor = "";



	public String getRouteType() {
		return routeType;
	}

	public void setRouteType(String routeType) {
		this.routeType = routeType;
	}

	public String getRouteColor() {
		return routeColor;
	}

	public void setRouteColor(String routeColor) {
		this.routeColor = routeColor;
	}

	public int getShowFirstLast() {
		return showFirstLast;
	}

	public void setShowFirstLast(int showFirstLast) {
		this.showFirstLast = showFirstLast;
	}

	public List<FirstLastClass> getStartEndTimes() {
		return startEndTimes;
	}

	public void setStartEndTimes(List<FirstLastClass> startEndTimes) {
		this.startEndTimes = startEndTimes;
	}

	public String getArrivalStationTimeTips() {
		return arrivalStationTimeTips;
	}

	public void setArrivalStationTimeTips(String arrivalStationTimeTips) {
		this.arrivalStationTimeTips = arrivalStationTimeTips;
	}

	public int getArrivalStationTimeFenZhong() {
		return arrivalStationTimeFenZhong;
	}

	public void setArrivalStationTimeFenZhong(int arrivalStationTimeFenZhong) {
		this.arrivalStationTimeFenZhong = arrivalStationTimeFenZhong;
	}


	public String getRouteLabel() {
		return routeLabel;
	}

	public void setRouteLabel(String routeLabel) {
		this.routeLabel = routeLabel;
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

	public String getBusRaoXingTips() {
		return busRaoXingTips;
	}

	public void setBusRaoXingTips(String busRaoXingTips) {
		this.busRaoXingTips = busRaoXingTips;
	}

	public String getPersonNumOnBus() {
		return personNumOnBus;
	}

	public void setPersonNumOnBus(String personNumOnBus) {
		this.personNumOnBus = personNumOnBus;
	}

	public String getCrowdStatus() {
		return crowdStatus;
	}

	public void setCrowdStatus(String crowdStatus) {
		this.crowdStatus = crowdStatus;
	}

	public String getCheCheng() {
		return cheCheng;
	}

	public void setCheCheng(String cheCheng) {
		this.cheCheng = cheCheng;
	}

	public String getHaoshi() {
		return haoshi;
	}

	public void setHaoshi(String haoshi) {
		this.haoshi = haoshi;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Chooses routeNameUp when upperOrDown is exactly "1" and routeNameDown for any other value,
	 * then falls back to routeName when the chosen name is empty; e.g. upperOrDown "1" with
	 * routeNameUp "" and routeName "12" returns "12".
	 */
	public String getRouteUodName(){
		String r = "";
		if(upperOrDown.equals("1")){
			r = routeNameUp;
		}else{
			r = routeNameDown;
		}
		if(r.equals("")){
			r = routeName;
		}
		return r;
	}

	public String getPlanTime() {
		return planTime;
	}

	public void setPlanTime(String planTime) {
		this.planTime = planTime;
	}

	public String getRouteNameUp() {
		return routeNameUp;
	}

	public void setRouteNameUp(String routeNameUp) {
		this.routeNameUp = routeNameUp;
	}

	public String getRouteNameDown() {
		return routeNameDown;
	}

	public void setRouteNameDown(String routeNameDown) {
		this.routeNameDown = routeNameDown;
	}

	public String getStationLat() {
		return stationLat;
	}

	public void setStationLat(String stationLat) {
		this.stationLat = stationLat;
	}

	public String getStationLng() {
		return stationLng;
	}

	public void setStationLng(String stationLng) {
		this.stationLng = stationLng;
	}

	public String getBusNumber() {
		return busNumber;
	}

	public void setBusNumber(String busNumber) {
		this.busNumber = busNumber;
	}

	public String getBusToStationName() {
		return busToStationName;
	}

	public void setBusToStationName(String busToStationName) {
		this.busToStationName = busToStationName;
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

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getStationIndex() {
		return stationIndex;
	}

	public void setStationIndex(String stationIndex) {
		this.stationIndex = stationIndex;
	}

	public String getFrmStationName() {
		return frmStationName;
	}

	public void setFrmStationName(String frmStationName) {
		this.frmStationName = frmStationName;
	}

	public String getToStationName() {
		return toStationName;
	}

	public void setToStationName(String toStationName) {
		this.toStationName = toStationName;
	}

	public int getBusToStationCount() {
		return busToStationCount;
	}

	public void setBusToStationCount(int busToStationCount) {
		this.busToStationCount = busToStationCount;
	}

	public String getBusToStationTips() {
		return busToStationTips;
	}

	public void setBusToStationTips(String busToStationTips) {
		this.busToStationTips = busToStationTips;
	}

	public double getBusToStationTime() {
		return busToStationTime;
	}

	public void setBusToStationTime(double busToStationTime) {
		this.busToStationTime = busToStationTime;
	}

	public int getBusToStationDistance() {
		return busToStationDistance;
	}

	public void setBusToStationDistance(int busToStationDistance) {
		this.busToStationDistance = busToStationDistance;
	}

	public String getBusToStationTimeTips() {
		return busToStationTimeTips;
	}

	public void setBusToStationTimeTips(String busToStationTimeTips) {
		this.busToStationTimeTips = busToStationTimeTips;
	}

	public String getBusToStationDistanceTips() {
		return busToStationDistanceTips;
	}

	public void setBusToStationDistanceTips(String busToStationDistanceTips) {
		this.busToStationDistanceTips = busToStationDistanceTips;
	}

	/**
	 * All fields keep the defaults declared above; deserialize starts from such an object and only
	 * overwrites what it manages to read.
	 */
	public RouteOnStationRTimeInfo(){

	}

	@Override
	public byte[] serialize() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);

		try {
			dout.writeUTF(routeName);
			dout.writeUTF(upperOrDown);
			dout.writeUTF(stationName);
			dout.writeUTF(stationIndex);
			dout.writeUTF(frmStationName);
			dout.writeUTF(toStationName);
			dout.writeInt(busToStationCount);
			dout.writeDouble(busToStationTime);
			dout.writeInt(busToStationDistance);
			dout.writeUTF(busToStationTips);
			dout.writeUTF(busToStationTimeTips);
			dout.writeUTF(busToStationDistanceTips);
			dout.writeUTF(busToStationName);
			dout.writeUTF(busNumber);
			dout.writeUTF(stationLat);
			dout.writeUTF(stationLng);
			dout.writeUTF(planTime);
			dout.writeUTF(routeNameUp);
			dout.writeUTF(routeNameDown);
			// From id onward the order must match the optional groups in deserialize; a new field
			// belongs at the end, written here and read in its own try block there.
			dout.writeInt(id);
			dout.writeUTF(cheCheng);
			dout.writeUTF(haoshi);
			dout.writeUTF(crowdStatus);
			dout.writeUTF(personNumOnBus);
			dout.writeUTF(busRaoXingTips);
			dout.writeInt(exceptionCode);
			dout.writeUTF(exceptionMsg);
			dout.writeUTF(exceptionTip);
			dout.writeUTF(exceptionUrl);
			dout.writeUTF(routeLabel);
			dout.writeUTF(arrivalStationTimeTips);
			dout.writeInt(arrivalStationTimeFenZhong);
			dout.writeInt(showFirstLast);
			// The entry count comes first, then each FirstLastClass with its byte length in front,
			// so the reader can hand FirstLastClass.deserialize exactly that entry's bytes.
			dout.writeInt(startEndTimes.size());
			for (int i = 0; i < startEndTimes.size(); i++){
				byte []d = startEndTimes.get(i).serialize();
				dout.writeInt(d.length);
				dout.write(d);
			}
            dout.writeUTF(routeType);
            dout.writeUTF(routeColor);
			// Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
			// everything written.
			bout.close();
			dout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bout.toByteArray();
	}
	/**
	 * Reads the layout produced by serialize. A failure in the first nineteen values, routeName
	 * through routeNameDown, jumps to the outer catch, which prints it and returns the object with
	 * only the fields read so far.
	 */
	public static RouteOnStationRTimeInfo deserialize(byte[] data){
		RouteOnStationRTimeInfo routeOnStationRTimeInfo = new RouteOnStationRTimeInfo();
		try{
			ByteArrayInputStream bin = new ByteArrayInputStream(data);
			DataInputStream din = new DataInputStream(bin);
			routeOnStationRTimeInfo.routeName = din.readUTF();
			routeOnStationRTimeInfo.upperOrDown = din.readUTF();
			routeOnStationRTimeInfo.stationName = din.readUTF();
			routeOnStationRTimeInfo.stationIndex = din.readUTF();
			routeOnStationRTimeInfo.frmStationName = din.readUTF();
			routeOnStationRTimeInfo.toStationName = din.readUTF();
			routeOnStationRTimeInfo.busToStationCount = din.readInt();
			routeOnStationRTimeInfo.busToStationTime = din.readDouble();
			routeOnStationRTimeInfo.busToStationDistance = din.readInt();
			routeOnStationRTimeInfo.busToStationTips = din.readUTF();
			routeOnStationRTimeInfo.busToStationTimeTips = din.readUTF();
			routeOnStationRTimeInfo.busToStationDistanceTips = din.readUTF();
			routeOnStationRTimeInfo.busToStationName = din.readUTF();
			routeOnStationRTimeInfo.busNumber = din.readUTF();
			routeOnStationRTimeInfo.stationLat = din.readUTF();
			routeOnStationRTimeInfo.stationLng = din.readUTF();
			routeOnStationRTimeInfo.planTime = din.readUTF();
			routeOnStationRTimeInfo.routeNameUp = din.readUTF();
			routeOnStationRTimeInfo.routeNameDown = din.readUTF();
			// This group's exception is swallowed without printing, while the later groups print
			// theirs. When the data runs out here, each following read also hits end of stream, so
			// all later fields keep their defaults.
			try{
				routeOnStationRTimeInfo.id = din.readInt();
				routeOnStationRTimeInfo.cheCheng = din.readUTF();
				routeOnStationRTimeInfo.haoshi = din.readUTF();
			}catch (Exception e){

			}
			try{
				routeOnStationRTimeInfo.crowdStatus = din.readUTF();
				routeOnStationRTimeInfo.personNumOnBus = din.readUTF();
			}catch (Exception e){

			}
			// Only IOException is caught here and in the routeLabel, arrival-time and first/last
			// groups; other exception types reach the outer catch and end the read.
			try {
				routeOnStationRTimeInfo.busRaoXingTips = din.readUTF();				//绕行提示
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				routeOnStationRTimeInfo.exceptionCode = din.readInt();
				routeOnStationRTimeInfo.exceptionMsg = din.readUTF();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				routeOnStationRTimeInfo.exceptionTip = din.readUTF();
				routeOnStationRTimeInfo.exceptionUrl = din.readUTF();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				routeOnStationRTimeInfo.routeLabel = din.readUTF();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				routeOnStationRTimeInfo.arrivalStationTimeTips = din.readUTF();				//到停靠站时间描述
				routeOnStationRTimeInfo.arrivalStationTimeFenZhong = din.readInt();			//到停靠站分钟
			} catch (IOException e) {
				e.printStackTrace();
			}

			// A size of zero or less adds nothing. Each entry is read as a length-prefixed block,
			// so FirstLastClass.deserialize only sees that entry's bytes, and readBlock rejects a
			// length beyond the remaining bytes.
			try {
				routeOnStationRTimeInfo.showFirstLast = din.readInt();
				int size = din.readInt();
				for (int i = 0; i < size; i++){
					byte [] buf = readBlock(din);
					FirstLastClass t = FirstLastClass.deserialize(buf);
					routeOnStationRTimeInfo.getStartEndTimes().add(t);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}


            // Unlike the groups above, a failure here is rethrown as a RuntimeException, which the
            // outer catch prints; the object is still returned, with routeType "1" and routeColor
            // "" unless they were read.
            try {
                routeOnStationRTimeInfo.routeType = din.readUTF();				//线路类型
                routeOnStationRTimeInfo.routeColor = din.readUTF();			    //线路颜色
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

            bin.close();
			din.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		return routeOnStationRTimeInfo;


	}

	/**
	 * Reads an int length and then that many bytes. Checking the length against available() before
	 * allocating means a negative or oversized prefix, e.g. 1000 with 12 bytes left, throws
	 * IOException instead of allocating and then failing in readFully.
	 */
	private static byte[] readBlock(DataInputStream din) throws IOException {
		int len = din.readInt();
		if (len < 0 || len > din.available()) {
			throw new IOException("invalid block length: " + len);
		}
		byte[] buf = new byte[len];
		din.readFully(buf);
		return buf;
	}
}
