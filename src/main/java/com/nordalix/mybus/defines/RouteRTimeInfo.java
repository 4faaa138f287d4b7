/*
 * Holds one bus route's real-time state as seen from one station, and turns it into a byte array
 * and back. The data covers the route and direction, station name and coordinates, comma-delimited
 * per-station strings, fitted route points, the real-time bus vector and several nested beans.
 * serialize writes the fields in one fixed order with DataOutputStream, and deserialize must read
 * them back in exactly that order. Each nested object is stored as an int byte count followed by
 * its own serialized bytes. The first eleven strings and the bus vector form a required block,
 * while each later field is read in its own try block, so a shorter buffer still yields an object
 * whose missing fields keep their defaults.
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

/**
 * 某一路公交的路线实时信息
 * 
 */
public class RouteRTimeInfo {

	/**
	 * Every string starts as ""; serialize writes a null set through a setter as "".
	 */
	private String routeName 			= "";
	private String upperOrDown			= "";
	private String stationIndex 		= "";
	private String stationName 			= "";
	private String beginTime 			= "";
	private String endTime 				= "";
	private String planTime 			= "";

	/**
	 * Buses with real-time arrival values; clone copies its elements one by one, and serialize
	 * nests it as the first length-prefixed block.
	 */
	private RTimeBusVector rTimeBusVector = new RTimeBusVector();
	
	private String station_lat          = "";
	private String station_lng          = "";
	private String allStations			= "";
	private String comments				= "";
	private String allStationsLat       ="";   //所有站点的Lat各站点以","分隔
	private String allStationsLng       ="";   //所有站点的Lng各站点以","分隔
	private String allStationsStatus    ="";   //所有站点的状态各站点以","分隔
	private String allStationsMultiStatus    ="";   //所有站点的多状态情况，各站点以","分隔
	
	private String     routeNiHePointLatLng = "";  //路线拟合点	
	/**
	 * Fitted points; serialize writes each as two doubles, lng then lat, and deserialize also
	 * rebuilds routeNiHePointLatLng from them.
	 */
	private List<PointDouble> routeNiHePoints = new ArrayList<PointDouble>();
	/**
	 * String pieces of the fitted-point data; when deserialize finds any, they replace
	 * routeNiHePointLatLng by plain concatenation.
	 */
	private List<String>      routeNiHePointStringList = new ArrayList<String>();
	private String niheSegmentDistance = ""; // 拟合点的距离串
	private String stationSegmentSpeed = ""; // 站间速度或平均站间速度
	private String stationNihePointIndexStr =""; // 拟合点索引，多索引-逗号分割，如1,2,3
	
	/**
	 * Source of the direction-specific names and the alias used by getRouteUodName and
	 * getDisplayRouteName.
	 */
	private RouteBean routeBean = new RouteBean();	
	
	private StationRelatedRouteBeanVector stationRelatedRouteBeanVector = new StationRelatedRouteBeanVector();
	
	private StationRelatedRouteNameVector stationRelatedRouteNameVector = new StationRelatedRouteNameVector(); // 路线名称信息

	
	/**
	 * Written and read as a raw 8-byte long; stays 0 when the image ends before it.
	 */
	private long serverTime = 0;
	/**
	 * Main and backup plan-time vectors, serialized right after allStationsStatus as two
	 * consecutive length-prefixed blocks.
	 */
	private PlantimeSimpleVector plantimeSimpleVectorMain = new PlantimeSimpleVector();
	private PlantimeSimpleVector plantimeSimpleVectorSub = new PlantimeSimpleVector();

	
	/**
	 * The scalar strings and serverTime are copied, and each RTimeBus is cloned into a fresh
	 * vector, so bus changes on the copy stay local. The fitted-point lists, routeBean and both
	 * station-related vectors are the same objects as in the source, so changes to them show in
	 * both.
	 */
	public RouteRTimeInfo clone()
	{
		RouteRTimeInfo rRouteRTimeInfo = new RouteRTimeInfo();
		
		rRouteRTimeInfo.routeName = this.routeName;
		rRouteRTimeInfo.upperOrDown = this.upperOrDown;
		rRouteRTimeInfo.stationIndex = this.stationIndex;
		rRouteRTimeInfo.stationName = this.stationName;
		rRouteRTimeInfo.beginTime = this.beginTime;
		rRouteRTimeInfo.endTime = this.endTime;
		rRouteRTimeInfo.planTime = this.planTime;
		
		// A new vector is built so adding or removing buses in the copy leaves the source's list
		// untouched.
		rRouteRTimeInfo.rTimeBusVector = new RTimeBusVector();
		for(int i=0; i<this.rTimeBusVector.getRTimeBusVector().size(); i++)
		{
			RTimeBus rTimeBus = this.rTimeBusVector.getRTimeBusVector().get(i).clone();
			rRouteRTimeInfo.rTimeBusVector.getRTimeBusVector().add(rTimeBus);
		}
		
		rRouteRTimeInfo.station_lat =this.station_lat;
		rRouteRTimeInfo.station_lng =this.station_lng;
		rRouteRTimeInfo.allStations =this.allStations;
		rRouteRTimeInfo.comments =this.comments;
		
		rRouteRTimeInfo.allStationsLat =this.allStationsLat;
		rRouteRTimeInfo.allStationsLng =this.allStationsLng;
		rRouteRTimeInfo.routeNiHePointLatLng =this.routeNiHePointLatLng;
		// Shared by reference, not copied.
		rRouteRTimeInfo.routeNiHePoints = this.routeNiHePoints;
		rRouteRTimeInfo.routeNiHePointStringList = this.routeNiHePointStringList;
		rRouteRTimeInfo.niheSegmentDistance = this.niheSegmentDistance;
		
		rRouteRTimeInfo.routeBean =this.routeBean;

		rRouteRTimeInfo.stationRelatedRouteBeanVector = this.stationRelatedRouteBeanVector;
		rRouteRTimeInfo.serverTime = this.serverTime;

		rRouteRTimeInfo.stationSegmentSpeed = this.stationSegmentSpeed;
		rRouteRTimeInfo.stationNihePointIndexStr = this.stationNihePointIndexStr;
		rRouteRTimeInfo.stationRelatedRouteNameVector = this.stationRelatedRouteNameVector;
		
		return rRouteRTimeInfo;
	}
	
	/**
	 * Maps null to "" because writeUTF throws on null; writeUTF still throws for text longer than
	 * 65535 encoded bytes.
	 */
	private static void writeText(DataOutputStream dos, String s) throws IOException
	{
		dos.writeUTF(s == null ? "" : s);
	}
	
	/**
	 * Builds the byte image in the order deserialize expects. If any write throws, the stack trace
	 * is printed and the bytes written up to that point are returned, so the result can be a
	 * truncated image rather than an exception.
	 */
	public byte[] serialize()
	{
		//使用字节数组输出流
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		//包装成数据输出流
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			writeText(dos, routeName);
			writeText(dos, upperOrDown);
			writeText(dos, stationIndex);
			writeText(dos, stationName);
			writeText(dos, beginTime);
			writeText(dos, endTime);
			writeText(dos, planTime);
			
			// 实时到站值的车辆信息
			byte[] buf = rTimeBusVector.serialize();
			// The length prefix lets deserialize check the size and pass exactly these bytes to
			// RTimeBusVector.deserialize.
			dos.writeInt(buf.length);
			dos.write(buf);
			
			writeText(dos, station_lat);
			writeText(dos, station_lng);
			writeText(dos, allStations);
			writeText(dos, comments);
			writeText(dos, allStationsLat);
			writeText(dos, allStationsLng);
			writeText(dos, routeNiHePointLatLng);
			
			// 写入routeBean的信息
			byte[] routebuf = routeBean.serialize();

			dos.writeInt(routebuf.length);
			dos.write(routebuf);
			
			// >> 写入站点的相关路线信息
			byte[] stationbuf = stationRelatedRouteBeanVector.serialize();
			
			dos.writeInt(stationbuf.length);
			dos.write(stationbuf);
			writeText(dos, niheSegmentDistance);
			
			// Point count, then 16 bytes per point: two points take 4 + 32 = 36 bytes.
			dos.writeInt(routeNiHePoints.size());
			for (int i = 0; i < routeNiHePoints.size(); i++) {
				PointDouble pd = routeNiHePoints.get(i);
				dos.writeDouble(pd.lng);
				dos.writeDouble(pd.lat);
			}
			
			// String count followed by each entry in writeUTF form.
			dos.writeInt(routeNiHePointStringList.size());
			for (int i = 0; i < routeNiHePointStringList.size(); i++) {
				writeText(dos, routeNiHePointStringList.get(i));
			}

			dos.writeLong(serverTime);
			writeText(dos, stationSegmentSpeed);
			writeText(dos, stationNihePointIndexStr);
			
			// >> 写入站点的路线名称信息
			stationbuf = stationRelatedRouteNameVector.serialize();
			
			// The buffer variable is reused; only its new contents are written here.
			dos.writeInt(stationbuf.length);
			dos.write(stationbuf);
			
			// >> 写入站点的状态字段信息
			writeText(dos, allStationsStatus);
			
			// >> 写入站点的计划时刻信息
			buf = plantimeSimpleVectorMain.serialize();
			dos.writeInt(buf.length);
			dos.write(buf);
			
			// 写入备用计划时刻信息
			buf = plantimeSimpleVectorSub.serialize();
			dos.writeInt(buf.length);
			dos.write(buf);
			
			// >> 写入站点的多状态字段信息
			writeText(dos, allStationsMultiStatus);
			
			//关闭流
			bos.close();
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}
	
	/**
	 * Never throws: errors are printed or ignored, and the partly filled object is returned. A
	 * failure in the first block of eleven strings plus the bus vector stops all further reading,
	 * while each later field is guarded on its own.
	 */
	public static RouteRTimeInfo	deserialize(byte[] b)
	{
		RouteRTimeInfo rRouteRTimeInfo = new RouteRTimeInfo();
		
		ByteArrayInputStream bis;
		DataInputStream dis;
		try {
			//使用字节数组输入流
			bis = new ByteArrayInputStream(b);
			
			//包装成数据输入流
			dis = new DataInputStream(bis);
			
			rRouteRTimeInfo.routeName = dis.readUTF();
			rRouteRTimeInfo.upperOrDown = dis.readUTF();
			rRouteRTimeInfo.stationIndex = dis.readUTF();
			rRouteRTimeInfo.stationName = dis.readUTF();
			rRouteRTimeInfo.beginTime = dis.readUTF();
			rRouteRTimeInfo.endTime = dis.readUTF();
			rRouteRTimeInfo.planTime = dis.readUTF();
			
			// 实时到站值的车辆信息
			int nLen = dis.readInt();
			// Rejects a negative length or one beyond the remaining bytes before the array is
			// allocated, so a corrupt prefix throws instead.
			checkLength(nLen, dis);
			byte[] pb = new byte[nLen];
			// Because the length was checked against available(), this single read on a byte-array
			// stream fills pb completely.
			dis.read(pb);
			rRouteRTimeInfo.setrTimeBusVector( RTimeBusVector.deserialize(pb) );
			
			rRouteRTimeInfo.station_lat =dis.readUTF();
			rRouteRTimeInfo.station_lng =dis.readUTF();
			rRouteRTimeInfo.allStations =dis.readUTF();
			rRouteRTimeInfo.comments =dis.readUTF();
			
			// 以下各字段可能缺失，分别捕获异常
			try
			{
				// Once the stream is exhausted, each following read throws EOFException, and its
				// own catch leaves that field at its default.
				rRouteRTimeInfo.allStationsLat =dis.readUTF();
				rRouteRTimeInfo.allStationsLng =dis.readUTF();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				rRouteRTimeInfo.routeNiHePointLatLng =dis.readUTF();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				//-- 读取容量对应的buf
				nLen = dis.readInt();
				checkLength(nLen, dis);
				pb = new byte[nLen];
				dis.read(pb);
			
				// Replaced only when the whole block reads; otherwise the constructor's empty
				// RouteBean stays.
				rRouteRTimeInfo.routeBean	=  RouteBean.deserialize(pb);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				//-- 读取容量对应的buf
				nLen = dis.readInt();
				checkLength(nLen, dis);
				pb = new byte[nLen];
				dis.read(pb);

				rRouteRTimeInfo.stationRelatedRouteBeanVector	= StationRelatedRouteBeanVector.deserialize(pb);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				rRouteRTimeInfo.	niheSegmentDistance=dis.readUTF(); // 拟合点之间的距离
			}catch(Exception e)
			{
			};
			try
			{
				// A zero or negative count reads nothing, and an EOF partway through keeps the
				// points read so far. Java evaluates arguments left to right, so the first
				// constructor argument receives the value written from pd.lng.
				int niheCount = dis.readInt();
				for(int i=0; i<niheCount; i++)
				{
				 	PointDouble pd = new PointDouble(dis.readDouble(), dis.readDouble());
				 	rRouteRTimeInfo.	routeNiHePoints.add(pd); // 拟合点列表
				 	// Rebuilds the text and overrides the value read above: points (120.1, 30.2)
				 	// and (120.3, 30.4) give "120.1,30.2,120.3,30.4".
				 	if(i==0)
				 		rRouteRTimeInfo.	routeNiHePointLatLng =(pd.lng) + "," + pd.lat; // 拟合点字串				 	
				 	else
				 		rRouteRTimeInfo.	routeNiHePointLatLng +=(","+(pd.lng) + "," + pd.lat);
				}			
			}catch(Exception e)
			{
			};
			try
			{
				int nihesouCount = dis.readInt();
				for(int j=0; j<nihesouCount; j++)
				{
				 	String nihesou = dis.readUTF();
				 	rRouteRTimeInfo.	routeNiHePointStringList.add(nihesou); // 拟合点信息集合列表
				 	// A non-empty list overrides the text once more, joining entries with no
				 	// separator: "a" and "b" give "ab".
				 	if(j==0)
				 		rRouteRTimeInfo.	routeNiHePointLatLng =(nihesou); 				 	
				 	else
				 		rRouteRTimeInfo.	routeNiHePointLatLng +=(nihesou);
				}			
			}catch(Exception e)
			{
			};
			
			try
			{
				rRouteRTimeInfo.	serverTime=dis.readLong();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				rRouteRTimeInfo.	stationSegmentSpeed=dis.readUTF(); //站间速度或平均站间速度
			}catch(Exception e)
			{
			}
			try
			{
				rRouteRTimeInfo.	stationNihePointIndexStr=dis.readUTF(); //拟合点索引，多索引-逗号分割，如1,2,3
			}catch(Exception e)
			{
			}
			try
			{
				//-- 读取站点的关联路线名称对应的buf
				nLen = dis.readInt();
				checkLength(nLen, dis);
				pb = new byte[nLen];
				dis.read(pb);

				rRouteRTimeInfo.stationRelatedRouteNameVector	= StationRelatedRouteNameVector.deserialize(pb);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				rRouteRTimeInfo.allStationsStatus=dis.readUTF(); //所有站点的状态各站点以","分隔
			}catch(Exception e)
			{
			}
			// Both plan-time blocks share one try, so a failure in the main block also skips the
			// backup block.
			try
			{
				//-- 读取容量对应的buf
				nLen = dis.readInt();
				checkLength(nLen, dis);
				pb = new byte[nLen];
				dis.read(pb);

				rRouteRTimeInfo.plantimeSimpleVectorMain	= PlantimeSimpleVector.deserialize(pb);
				
				nLen = dis.readInt();
				checkLength(nLen, dis);
				pb = new byte[nLen];
				dis.read(pb);

				rRouteRTimeInfo.plantimeSimpleVectorSub	= PlantimeSimpleVector.deserialize(pb);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				// Only IOException is caught here; any other exception reaches the outer catch,
				// which likewise returns the object as filled so far.
				rRouteRTimeInfo.allStationsMultiStatus=dis.readUTF(); //所有站点的多状态情况信息
			}catch(IOException e)
			{
				e.printStackTrace();
			}
			
			//关闭流
			bis.close();
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rRouteRTimeInfo;
	}
	
	private static void checkLength(int nLen, DataInputStream dis) throws IOException
	{
		// For a stream over a byte array, available() is the count of unread bytes, so nLen is
		// bounded by what remains.
		if (nLen < 0 || nLen > dis.available())
			throw new IOException("invalid length: " + nLen);
	}
	
	// 按上下行取routeBean中的路线名称，为空时返回routeName
	public String getRouteUodName()
	{
		// Direction "1" selects the up name, and any other value, "" included, selects the down
		// name; a null routeBean also ends at routeName.
		String ret ="";
		if(routeBean!=null)
		{
			if(upperOrDown.equals("1") )
			{
				ret = routeBean.getRouteNameUp();
			}
			else
			{
				ret = routeBean.getRouteNameDown();
			}
		}
		if(ret.equals("") )
			return routeName;
		else
			return ret;
	}
	
	// 按上下行取routeBean中的路线名称
	// 若为空，则取别名，仍为空时返回routeName
	public String getDisplayRouteName()
	{
		// Same choice as getRouteUodName, with the alias tried before routeName: an empty up name
		// and alias "K1" give "K1".
		String ret ="";
		if(routeBean!=null)
		{
			if(upperOrDown.equals("1") )
			{
				ret = routeBean.getRouteNameUp();
			}
			else
			{
				ret = routeBean.getRouteNameDown();
			}
		}
		if(ret.equals("") && routeBean!=null)
			ret=routeBean.getRouteAlias();
		if(ret.equals(""))
			return routeName;
		else
			return ret;
	}
	
	public StationRelatedRouteNameVector getStationRelatedRouteNameVector() {
		return stationRelatedRouteNameVector;
	}

	public void setStationRelatedRouteNameVector(
			StationRelatedRouteNameVector stationRelatedRouteNameVector) {
		this.stationRelatedRouteNameVector = stationRelatedRouteNameVector;
	}

	public String getStationNihePointIndexStr() {
		return stationNihePointIndexStr;
	}

	public void setStationNihePointIndexStr(String stationNihePointIndexStr) {
		this.stationNihePointIndexStr = stationNihePointIndexStr;
	}
	
	public String getStationSegmentSpeed() {
		return stationSegmentSpeed;
	}

	public void setStationSegmentSpeed(String stationSegmentSpeed) {
		this.stationSegmentSpeed = stationSegmentSpeed;
	}
	
	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	/**
	 * Returns the live list, so a caller's changes affect later serialize calls.
	 */
	public List<String> getRouteNiHePointStringList() {
		return routeNiHePointStringList;
	}

	public void setRouteNiHePointStringList(List<String> routeNiHePointStringList) {
		this.routeNiHePointStringList = routeNiHePointStringList;
	}
	
	public String getNiheSegmentDistance() {
		return niheSegmentDistance;
	}

	public void setNiheSegmentDistance(String niheSegmentDistance) {
		this.niheSegmentDistance = niheSegmentDistance;
	}

	public StationRelatedRouteBeanVector getStationRelatedRouteBeanVector() {
		return stationRelatedRouteBeanVector;
	}

	public void setStationRelatedRouteBeanVector(
			StationRelatedRouteBeanVector stationRelatedRouteBeanVector) {
		this.stationRelatedRouteBeanVector = stationRelatedRouteBeanVector;
	}


	public RouteBean getRouteBean() {
		return routeBean;
	}

	public void setRouteBean(RouteBean routeBean) {
		this.routeBean = routeBean;
	}

	/**
	 * Returns the live list; points added here are written by the next serialize.
	 */
	public List<PointDouble> getRouteNiHePoints() {
		return routeNiHePoints;
	}

	public void setRouteNiHePoints(List<PointDouble> routeNiHePoints) {
		this.routeNiHePoints = routeNiHePoints;
	}

	public String getRouteNiHePointLatLng() {
		return routeNiHePointLatLng;
	}

	public void setRouteNiHePointLatLng(String routeNiHePointLatLng) {
		this.routeNiHePointLatLng = routeNiHePointLatLng;
	}

	public String getAllStationsLat() {
		return allStationsLat;
	}


	public void setAllStationsLat(String allStationsLat) {
		this.allStationsLat = allStationsLat;
	}


	public String getAllStationsLng() {
		return allStationsLng;
	}


	public void setAllStationsLng(String allStationsLng) {
		this.allStationsLng = allStationsLng;
	}
	
	public String getComments() {
		return comments;
	}


	public void setComments(String comments) {
		this.comments = comments;
	}


	public String getAllStations() {
		return allStations;
	}


	public void setAllStations(String allStations) {
		this.allStations = allStations;
	}


	public String getStation_lat() {
		return station_lat;
	}


	public void setStation_lat(String station_lat) {
		this.station_lat = station_lat;
	}


	public String getStation_lng() {
		return station_lng;
	}


	public void setStation_lng(String station_lng) {
		this.station_lng = station_lng;
	}


	public String getStationIndex() {
		return stationIndex;
	}


	public void setStationIndex(String stationIndex) {
		this.stationIndex = stationIndex;
	}


	public String getStationName() {
		return stationName;
	}


	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getRouteName() 
	{
		return routeName;
	}

	public void setRouteName(String routeName) 
	{
		this.routeName = routeName;
	}
	
	public String getUpperOrDown() 
	{
		return upperOrDown;
	}

	/**
	 * Must not be null while routeBean is set, since both name helpers call equals on it.
	 */
	public void setUpperOrDown(String upperOrDown) 
	{
		this.upperOrDown = upperOrDown;
	}


	public String getBeginTime() 
	{
		return beginTime;
	}

	public void setBeginTime(String beginTime) 
	{
		this.beginTime = beginTime;
	}

	public String getEndTime() 
	{
		return endTime;
	}

	public void setEndTime(String endTime) 
	{
		this.endTime = endTime;
	}

	public String getPlanTime() 
	{
		return planTime;
	}

	public void setPlanTime(String planTime) 
	{
		this.planTime = planTime;
	}

	public RTimeBusVector getrTimeBusVector() {
		return rTimeBusVector;
	}

	/**
	 * deserialize sets this from the first nested block.
	 */
	public void setrTimeBusVector(RTimeBusVector rTimeBusVector) {
		this.rTimeBusVector = rTimeBusVector;
	}


	public String getAllStationsStatus() {
		return allStationsStatus;
	}


	/**
	 * Unlike the other string setters, this trims and turns null into "", so the field is never
	 * null: " 1,0 " becomes "1,0".
	 */
	public void setAllStationsStatus(String allStationsStatus) {
		allStationsStatus=allStationsStatus!=null?allStationsStatus.trim():"";
		
		this.allStationsStatus = allStationsStatus;
	}


	public PlantimeSimpleVector getPlantimeSimpleVectorMain() {
		return plantimeSimpleVectorMain;
	}


	public void setPlantimeSimpleVectorMain(
			PlantimeSimpleVector plantimeSimpleVectorMain) {
		this.plantimeSimpleVectorMain = plantimeSimpleVectorMain;
	}


	public PlantimeSimpleVector getPlantimeSimpleVectorSub() {
		return plantimeSimpleVectorSub;
	}


	public void setPlantimeSimpleVectorSub(
			PlantimeSimpleVector plantimeSimpleVectorSub) {
		this.plantimeSimpleVectorSub = plantimeSimpleVectorSub;
	}
	
	public String getAllStationsMultiStatus() {
		return allStationsMultiStatus;
	}
	/**
	 * Stored as given, without the trimming that setAllStationsStatus applies.
	 */
	public void setAllStationsMultiStatus(String allStationsMultiStatus) {
		this.allStationsMultiStatus = allStationsMultiStatus;
	}
}
