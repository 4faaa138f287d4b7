/*
 * Holds one two-leg transit transfer (a start route, an end route and the change point between
 * them) as string, int and list fields, and converts it to and from a byte array. serialize writes
 * every field in one fixed order through a DataOutputStream, and deserialize reads them back in
 * exactly that order, so adding, removing or moving a field means changing both methods together.
 * Nested SubwayEntryBean and FirstLastClass items are written as length-prefixed blocks made by
 * their own serialize methods, and read back through readBlock. deserialize reads the trailing
 * groups of fields inside separate try blocks, so an array that ends early still yields an object
 * whose unread fields keep their defaults.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * String fields start as empty strings, int fields as zero and lists as empty ArrayLists, so a
 * freshly built Transfer can be serialized as is; a null stored through a setter makes the
 * matching writeUTF or size() call throw, which serialize catches, returning only the bytes
 * written before it.
 */
public class Transfer implements ISendContent, Cloneable{
	/**
	 * Relies on Object.clone, which copies field values only, so the copy shares every list with
	 * the original: adding to getStart_setimes() on one is seen by both. Because the class
	 * implements Cloneable the exception path does not occur, and the freshly built Transfer is
	 * returned only in that case.
	 */
	public Transfer Clone() {
		Transfer transfer = new Transfer();
		try {
			transfer = (Transfer) clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return transfer;
	}

	private String startRouteColor = "";	
	private String startRouteAlias = "";	
	private String endRouteColor = "";	
	private String endRouteAlias = "";
	
	/**
	 * First-last entries for the start and end legs; serialize writes each list as a count
	 * followed by one length-prefixed block per entry, whatever the route type.
	 */
	private List <FirstLastClass> start_setimes = new ArrayList<FirstLastClass>();
	private List <FirstLastClass> end_setimes = new ArrayList<FirstLastClass>();
	
	public String getStartRouteColor() {
		return startRouteColor;
	}

	public void setStartRouteColor(String startRouteColor) {
		this.startRouteColor = startRouteColor;
	}

	public String getStartRouteAlias() {
		return startRouteAlias;
	}
	
	public void setStartRouteAlias(String startRouteAlias) {
		this.startRouteAlias = startRouteAlias;
	}

	public String getEndRouteColor() {
		return endRouteColor;
	}

	public void setEndRouteColor(String endRouteColor) {
		this.endRouteColor = endRouteColor;
	}

	public String getEndRouteAlias() {
		return endRouteAlias;
	}

	public void setEndRouteAlias(String endRouteAlias) {
		this.endRouteAlias = endRouteAlias;
	}

	public List<FirstLastClass> getStart_setimes() {
		return start_setimes;
	}

	/**
	 * Stores the caller's list reference as is, so later changes the caller makes to that list
	 * show up here and in serialize.
	 */
	public void setStart_setimes(List<FirstLastClass> list) {
		this.start_setimes = list;
	}

	public List<FirstLastClass> getEnd_setimes() {
		return end_setimes;
	}

	public void setEnd_setimes(List<FirstLastClass> list) {
		this.end_setimes = list;
	}

	/**
	 * Only the two Up lists are ever written, and only when the matching route type is "3"; the
	 * Down lists are never serialized and are rebuilt by deserialize as the Up lists in reverse
	 * outer order, holding the same inner list objects.
	 */
	private List <List<SubwayEntryBean>> startSubwayEntrysUp = new ArrayList<List<SubwayEntryBean>>();	
	private List <List<SubwayEntryBean>> startSubwayEntrysDown = new ArrayList<List<SubwayEntryBean>>();
	private List <List<SubwayEntryBean>> endSubwayEntrysUp = new ArrayList<List<SubwayEntryBean>>();	
	private List <List<SubwayEntryBean>> endSubwayEntrysDown = new ArrayList<List<SubwayEntryBean>>();

	public List<List<SubwayEntryBean>> getStartSubwayEntrysUp(){
		return startSubwayEntrysUp;
	}
	
	public void setStartSubwayEntrysUp(List<List<SubwayEntryBean>> subwayEntrys){
		this.startSubwayEntrysUp = subwayEntrys;
	}
	
	public List<List<SubwayEntryBean>> getStartSubwayEntrysDown(){
		return startSubwayEntrysDown;
	}
	
	public void setStartSubwayEntrysDown(List<List<SubwayEntryBean>> subwayEntrys){
		this.startSubwayEntrysDown = subwayEntrys;
	}
	
	public List<List<SubwayEntryBean>> getEndSubwayEntrysUp(){
		return endSubwayEntrysUp;
	}
	
	public void setEndSubwayEntrysUp(List<List<SubwayEntryBean>> subwayEntrys){
		this.endSubwayEntrysUp = subwayEntrys;
	}
	
	public List<List<SubwayEntryBean>> getEndSubwayEntrysDown(){
		return endSubwayEntrysDown;
	}
	
	public void setEndSubwayEntrysDown(List<List<SubwayEntryBean>> subwayEntrys){
		this.endSubwayEntrysDown = subwayEntrys;
	}
	
	/**
	 * serialize compares this with the exact string "3" through equals, so a value such as " 3" or
	 * "03" skips the subway lists and writes a zero count instead.
	 */
	private String startRouteType = "";	//路线类型, 3:地铁
	private String endRouteType = "";		//路线类型
	
	public String getStartRouteType() {
		return startRouteType;
	}

	public void setStartRouteType(String startRouteType) {
		this.startRouteType = startRouteType;
	}

	public String getEndRouteType() {
		return endRouteType;
	}

	public void setEndRouteType(String endRouteType) {
		this.endRouteType = endRouteType;
	}

	/**
	 * Coordinates are kept and written as plain strings; nothing here parses or checks them, so
	 * any text round-trips unchanged.
	 */
	private String startStationLat = "";	//起点站坐标，纬度	
	private String startStationLng = "";	//起点站坐标，经度	
	private String endStationLat = "";		//终点站坐标，纬度	
	private String endStationLng = ""; 		//终点站坐标，经度
	
	public String getStartStationLat() {
		return startStationLat;
	}
	public void setStartStationLat(String startStationLat) {
		this.startStationLat = startStationLat;
	}
	public String getStartStationLng() {
		return startStationLng;
	}
	public void setStartStationLng(String startStationLng) {
		this.startStationLng = startStationLng;
	}
	public String getEndStationLat() {
		return endStationLat;
	}
	public void setEndStationLat(String endStationLat) {
		this.endStationLat = endStationLat;	
	}
	
	public String getEndStationLng() {
		return endStationLng;
	}
	public void setEndStationLng(String endStationLng) {
		this.endStationLng = endStationLng;
	}
	
	private String startRouteNumberNew = "";	//起始路线
	private String endRouteNumberNew = "";
	
	public String getStartRouteNumberNew() {
		return startRouteNumberNew;
	}

	public void setStartRouteNumberNew(String startRouteNumberNew) {
		this.startRouteNumberNew = startRouteNumberNew;
	}

	public String getEndRouteNumberNew() {
		return endRouteNumberNew;
	}

	public void setEndRouteNumberNew(String endRouteNumberNew) {
		this.endRouteNumberNew = endRouteNumberNew;
	}

	/**
	 * Twelve boarding and alighting station fields, six per leg; serialize writes them in the same
	 * group as the change-station fields, which deserialize reads inside its first inner try
	 * block.
	 */
	private String fromStationNameInStartRoute = "";
	private String fromStationLatInStartRoute = "";
	private String fromStationLngInStartRoute = "";
	private String toStationNameInStartRoute = "";
	private String toStationLatInStartRoute = "";
	private String toStationLngInStartRoute = "";
	private String fromStationNameInEndRoute = "";
	private String fromStationLatInEndRoute = "";
	private String fromStationLngInEndRoute = "";
	private String toStationNameInEndRoute = "";
	private String toStationLatInEndRoute = "";
	private String toStationLngInEndRoute = "";
	
	public String getFromStationNameInStartRoute() {
		return fromStationNameInStartRoute;
	}

	public void setFromStationNameInStartRoute(String fromStationNameInStartRoute) {
		this.fromStationNameInStartRoute = fromStationNameInStartRoute;
	}

	public String getFromStationLatInStartRoute() {
		return fromStationLatInStartRoute;
	}

	public void setFromStationLatInStartRoute(String fromStationLatInStartRoute) {
		this.fromStationLatInStartRoute = fromStationLatInStartRoute;
	}

	public String getFromStationLngInStartRoute() {
		return fromStationLngInStartRoute;
	}

	public void setFromStationLngInStartRoute(String fromStationLngInStartRoute) {
		this.fromStationLngInStartRoute = fromStationLngInStartRoute;
	}

	public String getToStationNameInStartRoute() {
		return toStationNameInStartRoute;
	}

	public void setToStationNameInStartRoute(String toStationNameInStartRoute) {
		this.toStationNameInStartRoute = toStationNameInStartRoute;
	}

	public String getToStationLatInStartRoute() {
		return toStationLatInStartRoute;
	}

	public void setToStationLatInStartRoute(String toStationLatInStartRoute) {
		this.toStationLatInStartRoute = toStationLatInStartRoute;
	}

	public String getToStationLngInStartRoute() {
		return toStationLngInStartRoute;
	}

	public void setToStationLngInStartRoute(String toStationLngInStartRoute) {
		this.toStationLngInStartRoute = toStationLngInStartRoute;
	}

	public String getFromStationNameInEndRoute() {
		return fromStationNameInEndRoute;
	}

	public void setFromStationNameInEndRoute(String fromStationNameInEndRoute) {
		this.fromStationNameInEndRoute = fromStationNameInEndRoute;
	}

	public String getFromStationLatInEndRoute() {
		return fromStationLatInEndRoute;
	}

	public void setFromStationLatInEndRoute(String fromStationLatInEndRoute) {
		this.fromStationLatInEndRoute = fromStationLatInEndRoute;
	}

	public String getFromStationLngInEndRoute() {
		return fromStationLngInEndRoute;
	}

	public void setFromStationLngInEndRoute(String fromStationLngInEndRoute) {
		this.fromStationLngInEndRoute = fromStationLngInEndRoute;
	}

	public String getToStationNameInEndRoute() {
		return toStationNameInEndRoute;
	}

	public void setToStationNameInEndRoute(String toStationNameInEndRoute) {
		this.toStationNameInEndRoute = toStationNameInEndRoute;
	}

	public String getToStationLatInEndRoute() {
		return toStationLatInEndRoute;
	}

	public void setToStationLatInEndRoute(String toStationLatInEndRoute) {
		this.toStationLatInEndRoute = toStationLatInEndRoute;
	}

	public String getToStationLngInEndRoute() {
		return toStationLngInEndRoute;
	}

	public void setToStationLngInEndRoute(String toStationLngInEndRoute) {
		this.toStationLngInEndRoute = toStationLngInEndRoute;
	}
	
	/**
	 * Change-station name and coordinates for each leg, written right after startRouteNumberNew
	 * and endRouteNumberNew.
	 */
	private String startChangeStationName = "";	//起始路线下车站
	private String startChangeStationLat = "";
	private String startChangeStationLng = "";
	private String endChangeStationName = "";		//第二路线上车站
	private String endChangeStationLat = "";
	private String endChangeStationLng = "";
	
	public String getStartChangeStationName() {
		return startChangeStationName;
	}

	public void setStartChangeStationName(String startChangeStationName) {
		this.startChangeStationName = startChangeStationName;
	}

	public String getStartChangeStationLat() {
		return startChangeStationLat;
	}

	public void setStartChangeStationLat(String startChangeStationLat) {
		this.startChangeStationLat = startChangeStationLat;
	}

	public String getStartChangeStationLng() {
		return startChangeStationLng;
	}

	public void setStartChangeStationLng(String startChangeStationLng) {
		this.startChangeStationLng = startChangeStationLng;
	}

	public String getEndChangeStationName() {
		return endChangeStationName;
	}

	public void setEndChangeStationName(String endChangeStationName) {
		this.endChangeStationName = endChangeStationName;
	}

	public String getEndChangeStationLat() {
		return endChangeStationLat;
	}

	public void setEndChangeStationLat(String endChangeStationLat) {
		this.endChangeStationLat = endChangeStationLat;
	}

	public String getEndChangeStationLng() {
		return endChangeStationLng;
	}

	public void setEndChangeStationLng(String endChangeStationLng) {
		this.endChangeStationLng = endChangeStationLng;
	}
	
	private String startBusDistance = "";	//路线行程距离
	private String endBusDistance = "";
	
	public String getStartBusDistance() {
		return startBusDistance;
	}

	public void setStartBusDistance(String startBusDistance) {
		this.startBusDistance = startBusDistance;
	}

	public String getEndBusDistance() {
		return endBusDistance;
	}

	public void setEndBusDistance(String endBusDistance) {
		this.endBusDistance = endBusDistance;
	}
	
	private String startComments = "";
	private String endComments = "";

	public String getStartComments() {
		return startComments;
	}

	public void setStartComments(String startComments) {
		this.startComments = startComments;
	}

	public String getEndComments() {
		return endComments;
	}

	public void setEndComments(String endComments) {
		this.endComments = endComments;
	}

	/**
	 * Written first, as a 4-byte int, so it is the first value deserialize reads.
	 */
	private int transferType;						//换乘类型值
	
	public int getTransferType() {
		return transferType;
	}

	public void setTransferType(int transferType) {
		this.transferType = transferType;
	}

	private String startStationName = "";			//起点站名称
	private String endStationName = "";				//终点站名称
	private String changeStationName = "";				//中转站名称
	
	private String startRouteNumber = "";		//起点线路名称
	private String endRouteNumber = "";			//终点线路名称
	
	public String getStartStationName() {
		return startStationName;
	}
	
	public void setStartStationName(String startStationName) {
		this.startStationName = startStationName;
	}
	
	public String getEndStationName() {
		return endStationName;
	}
	
	public void setEndStationName(String endStationName) {
		this.endStationName = endStationName;
	}
	
	public String getChangeStationName() {
		return changeStationName;
	}
	
	public void setChangeStationName(String changeStationName) {
		this.changeStationName = changeStationName;
	}
	
	public String getStartRouteNumber() {
		return startRouteNumber;
	}

	public void setStartRouteNumber(String startRouteNumber) {
		this.startRouteNumber = startRouteNumber;
	}

	public String getEndRouteNumber() {
		return endRouteNumber;
	}

	public void setEndRouteNumber(String endRouteNumber) {
		this.endRouteNumber = endRouteNumber;
	}
	
	/**
	 * Station orders are ints written with writeInt; the direction strings travel with writeUTF
	 * between the two order groups.
	 */
	private int startStationOrder;
	private int endStationOrder;
	
	private String startUpperOrDown = "";
	private String endUpperOrDown = "";
	
	private int changeStationOrderInStartRouteNumber;
	private int changeStationOrderInEndRouteNumber;
	
	public int getStartStationOrder() {
		return startStationOrder;
	}

	public void setStartStationOrder(int startStationOrder) {
		this.startStationOrder = startStationOrder;
	}

	public int getEndStationOrder() {
		return endStationOrder;
	}

	public void setEndStationOrder(int endStationOrder) {
		this.endStationOrder = endStationOrder;
	}
	
	public String getStartUpperOrDown() {
		return startUpperOrDown;
	}

	public void setStartUpperOrDown(String startUpperOrDown) {
		this.startUpperOrDown = startUpperOrDown;
	}

	public String getEndUpperOrDown() {
		return endUpperOrDown;
	}

	public void setEndUpperOrDown(String endUpperOrDown) {
		this.endUpperOrDown = endUpperOrDown;
	}

	public int getChangeStationOrderInStartRouteNumber() {
		return this.changeStationOrderInStartRouteNumber;
	}
	
	public void setChangeStationOrderInStartRouteNumber(int order) {
		this.changeStationOrderInStartRouteNumber = order;
	}
	
	public int getChangeStationOrderInEndRouteNumber() {
		return this.changeStationOrderInEndRouteNumber;
	}
	
	public void setChangeStationOrderInEndRouteNumber(int order) {
		this.changeStationOrderInEndRouteNumber = order;
	}

	/**
	 * Route ids are written after the change-station orders and before the time strings.
	 */
	private int startRouteId;
	private int endRouteId;
	
	public int getStartRouteId() {
		return startRouteId;
	}

	public void setStartRouteId(int startRouteId) {
		this.startRouteId = startRouteId;
	}

	public int getEndRouteId() {
		return endRouteId;
	}

	public void setEndRouteId(int endRouteId) {
		this.endRouteId = endRouteId;
	}
	
	/**
	 * Times are opaque strings here; serialize and deserialize copy them without parsing.
	 */
	private String startBeginTime = "";
	private String startEndTime = "";
	private String startPlanTime = "";
	
	private String endBeginTime = "";
	private String endEndTime = "";
	private String endPlanTime = "";

	public String getStartBeginTime() {
		return startBeginTime;
	}

	public void setStartBeginTime(String startBeginTime) {
		this.startBeginTime = startBeginTime;
	}

	public String getStartEndTime() {
		return startEndTime;
	}

	public void setStartEndTime(String startEndTime) {
		this.startEndTime = startEndTime;
	}

	public String getStartPlanTime() {
		return startPlanTime;
	}

	public void setStartPlanTime(String startPlanTime) {
		this.startPlanTime = startPlanTime;
	}

	public String getEndBeginTime() {
		return endBeginTime;
	}

	public void setEndBeginTime(String endBeginTime) {
		this.endBeginTime = endBeginTime;
	}

	public String getEndEndTime() {
		return endEndTime;
	}

	public void setEndEndTime(String endEndTime) {
		this.endEndTime = endEndTime;
	}

	public String getEndPlanTime() {
		return endPlanTime;
	}

	public void setEndPlanTime(String endPlanTime) {
		this.endPlanTime = endPlanTime;
	}

	@Override
	public byte[] serialize() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		
		try {
			// Each writeUTF emits a 2-byte length and then modified UTF-8 bytes, for example "AB"
			// becomes four bytes 00 02 41 42, and an empty string becomes just 00 00; a string
			// needing more than 65535 encoded bytes throws UTFDataFormatException.
			dos.writeInt(transferType);
			
			dos.writeUTF(startStationName);
			dos.writeUTF(endStationName);
			dos.writeUTF(changeStationName);
			
			dos.writeUTF(startRouteNumber);
			dos.writeUTF(endRouteNumber);
			
			dos.writeInt(startStationOrder);
			dos.writeInt(endStationOrder);
			
			dos.writeUTF(startUpperOrDown);
			dos.writeUTF(endUpperOrDown);
			
			dos.writeInt(changeStationOrderInStartRouteNumber);
			dos.writeInt(changeStationOrderInEndRouteNumber);
			
			dos.writeInt(startRouteId);
			dos.writeInt(endRouteId);
			
			dos.writeUTF(startBeginTime);
			dos.writeUTF(startEndTime);
			dos.writeUTF(startPlanTime);
			
			dos.writeUTF(endBeginTime);
			dos.writeUTF(endEndTime);
			dos.writeUTF(endPlanTime);
			
			dos.writeUTF(startComments);
			dos.writeUTF(endComments);
			
			dos.writeUTF(startBusDistance);
			dos.writeUTF(endBusDistance);
			
			// From here to toStationLngInEndRoute is the group that deserialize reads in its first
			// inner try; keeping this group together matters because a failure inside it makes
			// deserialize return at once.
			dos.writeUTF(startRouteNumberNew);
			dos.writeUTF(endRouteNumberNew);
			
			dos.writeUTF(startChangeStationName);
			dos.writeUTF(startChangeStationLat);
			dos.writeUTF(startChangeStationLng);
			
			dos.writeUTF(endChangeStationName);
			dos.writeUTF(endChangeStationLat);
			dos.writeUTF(endChangeStationLng);
			
			dos.writeUTF(fromStationNameInStartRoute);
			dos.writeUTF(fromStationLatInStartRoute);
			dos.writeUTF(fromStationLngInStartRoute);
			dos.writeUTF(toStationNameInStartRoute);
			dos.writeUTF(toStationLatInStartRoute);
			dos.writeUTF(toStationLngInStartRoute);
			
			dos.writeUTF(fromStationNameInEndRoute);
			dos.writeUTF(fromStationLatInEndRoute);
			dos.writeUTF(fromStationLngInEndRoute);
			dos.writeUTF(toStationNameInEndRoute);
			dos.writeUTF(toStationLatInEndRoute);
			dos.writeUTF(toStationLngInEndRoute);
			
			dos.writeUTF(startStationLat);
			dos.writeUTF(startStationLng);
			dos.writeUTF(endStationLat);
			dos.writeUTF(endStationLng);
			
			dos.writeUTF(startRouteType);
			dos.writeUTF(endRouteType);
			
			// Layout is outer count, then for each inner list its size, then for each bean a
			// 4-byte length and its bytes. For Up = [[b1, b2]] that is int 1, int 2, len(b1), b1,
			// len(b2), b2. A non-subway route writes a single 0 so deserialize still finds an int
			// at this position and reads no lists.
			if (startRouteType.equals("3")) {
				dos.writeInt(startSubwayEntrysUp.size());
				for (int i = 0; i < startSubwayEntrysUp.size(); i++) {
					List<SubwayEntryBean> list = startSubwayEntrysUp.get(i);
					dos.writeInt(list.size());
					for (SubwayEntryBean bean : list) {
						byte[] beanData = bean.serialize();
						dos.writeInt(beanData.length);
						dos.write(beanData);
					}
				}
			} else {
				dos.writeInt(0);
			}
			
			// Same layout for the end leg, again taken only from the Up list.
			if (endRouteType.equals("3")) {
				dos.writeInt(endSubwayEntrysUp.size());
				for (int i = 0; i < endSubwayEntrysUp.size(); i++) {
					List<SubwayEntryBean> list = endSubwayEntrysUp.get(i);
					dos.writeInt(list.size());
					for (SubwayEntryBean bean : list) {
						byte[] beanData = bean.serialize();
						dos.writeInt(beanData.length);
						dos.write(beanData);
					}
				}
			} else {
				dos.writeInt(0);
			}
			
			// Written for every route type, unlike the subway lists, so deserialize always expects
			// these two counts after the subway section.
			dos.writeInt(start_setimes.size());
			for (int i = 0; i < start_setimes.size(); i++) {
				byte[] classData = start_setimes.get(i).serialize();
				dos.writeInt(classData.length);
				dos.write(classData);
			}
			
			dos.writeInt(end_setimes.size());
			for (int i = 0; i < end_setimes.size(); i++) {
				byte[] classData = end_setimes.get(i).serialize();
				dos.writeInt(classData.length);
				dos.write(classData);
			}
			
			// Order is start color, end color, start alias, end alias, matching the last four
			// reads in deserialize.
			dos.writeUTF(startRouteColor);
			dos.writeUTF(endRouteColor);
			dos.writeUTF(startRouteAlias);
			dos.writeUTF(endRouteAlias);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// DataOutputStream passes writes straight through to the byte array stream, and
			// closing a ByteArrayOutputStream has no effect, so toByteArray still returns every
			// byte written.
			try {
				baos.close();
				dos.close();
			} catch (Exception e) {
			}
		}
		
		// Returns whatever was written, which is a shortened array if an exception interrupted the
		// writes above.
		return baos.toByteArray();
	}
	/**
	 * Reads a 4-byte length and then that many bytes. With a ByteArrayInputStream underneath,
	 * available() is the exact count of unread bytes, so a negative or too-large length throws
	 * IOException instead of allocating a huge array; for example size 10 with 6 bytes left fails.
	 * Once the check passes, the single read fills the whole block.
	 */
	private static byte[] readBlock(DataInputStream dis) throws IOException {
		int size = dis.readInt();
		if (size < 0 || size > dis.available()) {
			throw new IOException("invalid block size: " + size);
		}
		byte[] block = new byte[size];
		dis.read(block);
		return block;
	}

	/**
	 * Reads fields in the order serialize writes them and always returns a Transfer, never null; a
	 * null data array throws NullPointerException from the ByteArrayInputStream constructor, which
	 * sits outside every try block.
	 */
	public static Transfer deserialize(byte []data) {
		Transfer transfer = new Transfer();
		
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		
		try {
			// The fields through endBusDistance sit only in the outer try, so if the array ends
			// among them the EOFException reaches the outer catch and the object comes back with
			// the fields read so far and defaults for the rest.
			transfer.transferType = dis.readInt();
			
			transfer.startStationName = dis.readUTF();
			transfer.endStationName = dis.readUTF();
			transfer.changeStationName = dis.readUTF();
			
			transfer.startRouteNumber = dis.readUTF();
			transfer.endRouteNumber = dis.readUTF();
			
			transfer.startStationOrder = dis.readInt();
			transfer.endStationOrder = dis.readInt();
			
			transfer.startUpperOrDown = dis.readUTF();
			transfer.endUpperOrDown = dis.readUTF();
			
			transfer.changeStationOrderInStartRouteNumber = dis.readInt();
			transfer.changeStationOrderInEndRouteNumber = dis.readInt();
			
			transfer.startRouteId = dis.readInt();
			transfer.endRouteId = dis.readInt();
			
			transfer.startBeginTime = dis.readUTF();
			transfer.startEndTime = dis.readUTF();
			transfer.startPlanTime = dis.readUTF();
			
			transfer.endBeginTime = dis.readUTF();
			transfer.endEndTime = dis.readUTF();
			transfer.endPlanTime = dis.readUTF();
			
			transfer.startComments = dis.readUTF();
			transfer.endComments = dis.readUTF();
			
			transfer.startBusDistance = dis.readUTF();
			transfer.endBusDistance = dis.readUTF();
			
			// If this group fails the method returns immediately, so coordinates, route types,
			// subway lists, first-last entries, colors and aliases all keep their defaults.
			try {
				transfer.startRouteNumberNew = dis.readUTF();
				transfer.endRouteNumberNew = dis.readUTF();
				
				transfer.startChangeStationName = dis.readUTF();
				transfer.startChangeStationLat = dis.readUTF();
				transfer.startChangeStationLng = dis.readUTF();
				
				transfer.endChangeStationName = dis.readUTF();
				transfer.endChangeStationLat = dis.readUTF();
				transfer.endChangeStationLng = dis.readUTF();
				
				transfer.fromStationNameInStartRoute = dis.readUTF();
				transfer.fromStationLatInStartRoute = dis.readUTF();
				transfer.fromStationLngInStartRoute = dis.readUTF();
				transfer.toStationNameInStartRoute = dis.readUTF();
				transfer.toStationLatInStartRoute = dis.readUTF();
				transfer.toStationLngInStartRoute = dis.readUTF();
				
				transfer.fromStationNameInEndRoute = dis.readUTF();
				transfer.fromStationLatInEndRoute = dis.readUTF();
				transfer.fromStationLngInEndRoute = dis.readUTF();
				transfer.toStationNameInEndRoute = dis.readUTF();
				transfer.toStationLatInEndRoute = dis.readUTF();
				transfer.toStationLngInEndRoute = dis.readUTF();
			} catch (Exception e) {
				// 后续字段不再读取
				e.printStackTrace();
				return transfer;
			}
			// A failure here is printed but not returned on; reading carries on into the next
			// block from wherever the stream stopped.
			try {
				transfer.startStationLat = dis.readUTF();
				transfer.startStationLng = dis.readUTF();
				transfer.endStationLat = dis.readUTF();
				transfer.endStationLng = dis.readUTF();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// A failure reading route types is swallowed without printing, leaving both types
				// as empty strings.
				try {
					transfer.startRouteType = dis.readUTF();
					transfer.endRouteType = dis.readUTF();
				} catch (Exception e) {
				}
				
				// Each decoded inner list is added to both the Up and the Down list as the same
				// object, through the getters, so it lands in the lists created by the field
				// initializers. A block length that readBlock rejects ends this whole section,
				// keeping the lists built so far.
				try {
					int startSubwayEntrysSize = dis.readInt();
					for (int i = 0; i < startSubwayEntrysSize; i++) {
						int listSize = dis.readInt();
						List<SubwayEntryBean> list = new ArrayList<SubwayEntryBean>();
						for (int j = 0; j < listSize; j++) {
							byte[] beanByte = readBlock(dis);
							SubwayEntryBean bean = SubwayEntryBean.deserialize(beanByte);
							list.add(bean);
						}
						transfer.getStartSubwayEntrysUp().add(list);
						transfer.getStartSubwayEntrysDown().add(list);
					}
					// Reverses only the outer order: Up [A, B, C] becomes Down [C, B, A], and A is
					// still the same list in both, so editing it through Down also changes Up.
					Collections.reverse(transfer.getStartSubwayEntrysDown());	//反转list
					
					int endSubwayEntrysUpSize = dis.readInt();
					for (int i = 0; i < endSubwayEntrysUpSize; i++) {
						int listSize = dis.readInt();
						List<SubwayEntryBean> list = new ArrayList<SubwayEntryBean>();
						for (int j = 0; j < listSize; j++) {
							byte[] beanByte = readBlock(dis);
							SubwayEntryBean bean = SubwayEntryBean.deserialize(beanByte);
							list.add(bean);
						}
						transfer.getEndSubwayEntrysUp().add(list);
						transfer.getEndSubwayEntrysDown().add(list);
					}
					// An exception anywhere in the start or end subway section is printed and
					// reading continues with the first-last counts from the current stream
					// position.
					Collections.reverse(transfer.getEndSubwayEntrysDown());	//反转list
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Both counts are read inside one try, so a bad start-side block also leaves the
				// end-side list empty.
				try {
					int size = dis.readInt();
					for (int i = 0; i < size; i++) {
						byte[] classByte = readBlock(dis);
						FirstLastClass obj = FirstLastClass.deserialize(classByte);
						transfer.getStart_setimes().add(obj);
					}
					
					int endSize = dis.readInt();
					for (int i = 0; i < endSize; i++) {
						byte[] classByte = readBlock(dis);
						FirstLastClass obj = FirstLastClass.deserialize(classByte);
						transfer.getEnd_setimes().add(obj);
					}			
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// These four reads have no try of their own; an exception here goes to the catch
				// just below, keeping every field read before it.
				transfer.startRouteColor = dis.readUTF();
				transfer.endRouteColor = dis.readUTF();
				transfer.startRouteAlias = dis.readUTF();
				transfer.endRouteAlias = dis.readUTF();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing a ByteArrayInputStream has no effect, and the empty catch keeps a close
			// failure from replacing the result.
			try {
				bais.close();
				dis.close();
			} catch (Exception e) {
			}
		}

		// The caller gets the same object whether every field was read or reading stopped early;
		// only the field values show which groups were filled.
		return transfer;
	}
}
