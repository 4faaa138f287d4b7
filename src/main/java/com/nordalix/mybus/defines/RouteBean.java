/*
 * Holds one transit route's descriptive data and converts it to and from a flat byte array with
 * DataOutputStream and DataInputStream. serialize writes the fields in a fixed order, and
 * deserialize reads them back in that same order. Nested SubwayEntryBean and FirstLastClass
 * records are each framed as an int length followed by their own serialize bytes, and deserialize
 * pulls each framed record out through readBlock. Subway entrance lists are written only for metro
 * routes; other route types write two zero counts in their place. The station lists are not part
 * of the byte form and only feed the dash-joined station strings.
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
 * Implementing Cloneable lets clone call Object.clone without it throwing
 * CloneNotSupportedException.
 */
public class RouteBean implements Cloneable{
	/**
	 * Route type codes stored as strings in routeType; of these, serialize tests only
	 * RouteType_Metro, to decide whether the subway entrance lists are written.
	 */
	public static final String RouteType_Bus = "1";
	public static final String RouteType_Brt = "2";
	public static final String RouteType_Metro = "3";
	public static final String RouteType_CommunityBus = "4";
	public static final String RouteType_CustomBus = "5";//定制公交
	public static final String RouteType_Ship = "7";
	public static final String RouteType_Walk = "9";
	
	/**
	 * Codes for loopType, whose field default "1" equals LoopType_Double.
	 */
	public static final String LoopType_Loop = "0"; 
	public static final String LoopType_Double = "1";
	
	/**
	 * Codes for routeLevel, whose field default "1" equals RouteLevel_Trunk.
	 */
	public static final String RouteLevel_Trunk = "1";
	public static final String RouteLevel_Branch = "2";
	public static final String RouteLevel_Section = "3";
	
	/**
	 * Codes for runType; RunType_Normal is its default.
	 */
	public static final String RunType_Normal = "1";
	public static final String RunType_Summit = "2";
	public static final String RunType_Holiday = "3";
	public static final String RunType_CommunityBus = "4";
	
	/**
	 * Codes for hasReal; HasReal_Has is its default.
	 */
	public static final String HasReal_Has = "1";
	public static final String HasReal_No = "0";
	
	/**
	 * Int codes for runState, whose default 0 equals RunState_Run.
	 */
	public static final int RunState_Run = 0;
	public static final int RunState_StopRun = 1;
	
	/**
	 * Stays -1 until set; deserialize overwrites it with the first int in the bytes.
	 */
	private int id=-1;
	/**
	 * Non-null defaults matter here because serialize passes these fields straight to writeUTF,
	 * which throws NullPointerException on null; that exception is caught and printed, and
	 * serialize returns only the bytes written before it.
	 */
	private String cityName="";
	private String routeName="";
	
	private String suTime = "";//上行首班车时间
	private String euTime = "";//上行末班车时间
	private String sdTime = "";//下行首班车时间
	private String edTime = "";//下行末班车时间
	private String interval = "";//间隔说明，如“6－10分”或空
	private String comments = "";//其它说明，如“燃气车，普通空调，地接车”或空
	private String regBusCount = "";//登记车辆数
	private String company = "";//运营公司
	
	private String loopType = "1";//双向环线类型 0-为环线，1-双向；
	private String routeLevel = "1";//线路级别 1-干线，2-支线，3-区间；
	private String routeArea = ""; //所属行政区域 按城市扩充；如：北京有东城，西城等，上海有闵行，浦东等
	private String runType = RunType_Normal;//线路表达属性 1-常规公交 2-固定峰时 3-小长假 4社区巴士；
	private String routeType = RouteType_Bus;//线路类型 1公交 3地铁 4社会巴士 5定制公交
	private String hasReal = HasReal_Has;//是否有实时车辆,1有，
	private String routeColor = "";
	private String routeAlias = "";
	
	private String transferEnable = "1";
	private String routeNumber2= "";
	
	private String routeNameUp = "";
	private String routeNameDown = "";
	
	/**
	 * Each outer element is one group of entries; serialize writes the group count, then for each
	 * group its size and each entry as a length-prefixed block, but only when routeType is the
	 * metro code.
	 */
	private List <List<SubwayEntryBean>> subwayEntrysUp= new ArrayList<List<SubwayEntryBean>>();
	private List <List<SubwayEntryBean>> subwayEntrysDown= new ArrayList<List<SubwayEntryBean>>();

	private String hideBusNumber= "";//北京的公交线路为0--4   跟车号的四个0匹配不上，隐掉
	
	private int runState = 0;//运营状态 0-运营中, 1-停运,废弃
	
	private List<FirstLastClass> seutimes=new ArrayList<FirstLastClass>();//上行首末车list
	private List<FirstLastClass> sedtimes=new ArrayList<FirstLastClass>();//下行首末车list
	
	
	/**
	 * These lists are never serialized and stay null until set; getUpperStationString and
	 * getDownStationString return "" for null.
	 */
	private List <StationBean> upperStations;
	private List <StationBean> downStations;
	
	private int showDepart = 1;
	
	private String routeImage = "";
	private String stationImage = "";//未选中站点的图片名
	private String stationImageSelected = "";//选中站点的图片名

	private int showFirstLast = 1;
	
	/**
	 * This field has no default. serialize writes a null value as an empty string.
	 */
	private String companyMobile;
	/**
	 * Both fields default to 0 and are written with writeDouble and writeInt right after
	 * companyMobile.
	 */
	private double routeSpeed;
	private int ticketType;
	
	private String exceptionTip="";
	private String exceptionUrl="";
	private int exceptionCode=0;
	private String exceptionMsg="";

	//是否显示各个车次的时间,0：不显示，1：显示
	private int showHistoryDepart = 1;
	
	private String routeLabel= "";
	
	public void setShowDepart(int mShowTime){
		showDepart = mShowTime;
	}
	public int getShowDepart(){
		return showDepart;
	}
	
	/**
	 * 功能：浅复制<br/>
	 */
	public RouteBean clone(){
		// The copy shares every list with the original (subway groups, first/last-time lists,
		// station lists), so changing a list's contents through either bean shows in both.
		RouteBean o = null;
		try{
			o = (RouteBean)super.clone();
		}catch(CloneNotSupportedException e){
			e.printStackTrace();
		}
		return o;
	}
	
	/**
	 * The write order in this method is the byte format itself, because no field tags are written;
	 * it must match deserialize step for step. Strings use writeUTF, which writes a two-byte
	 * length and then modified UTF-8, so a value over 65535 encoded bytes throws
	 * UTFDataFormatException. Any exception is printed, and the bytes written up to that point are
	 * returned, so a caller can receive a truncated array rather than an error.
	 */
	public byte[] serialize(){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		
		try {
			dos.writeInt(id);
			dos.writeUTF(cityName);
			dos.writeUTF(routeName);

			dos.writeUTF(suTime);
			dos.writeUTF(euTime);
			dos.writeUTF(sdTime);
			dos.writeUTF(edTime);
			dos.writeUTF(interval);
			dos.writeUTF(comments);
			dos.writeUTF(regBusCount);
			dos.writeUTF(company);
			dos.writeUTF(loopType);
			dos.writeUTF(routeLevel);
			dos.writeUTF(routeArea);
			dos.writeUTF(runType);
			dos.writeUTF(routeType);
			dos.writeUTF(hasReal);
			dos.writeUTF(routeColor);
			dos.writeUTF(routeAlias);
			dos.writeUTF(transferEnable);
			
			// Example: a metro route with two up groups of 3 and 1 entries writes 2, then 3 and
			// three framed entries, then 1 and one framed entry, and then the down groups the same
			// way.
			if(routeType.equals(RouteType_Metro)){
				dos.writeInt(subwayEntrysUp.size());
				for(int i=0;i<subwayEntrysUp.size();i++){
					List<SubwayEntryBean> list = subwayEntrysUp.get(i);
					dos.writeInt(list.size());
					for(SubwayEntryBean b : list){
						byte[] bytes = b.serialize();
						// The length prefix lets deserialize hand SubwayEntryBean.deserialize
						// exactly this entry's bytes and no more.
						dos.writeInt(bytes.length);
						dos.write(bytes);
					}
				}
				dos.writeInt(subwayEntrysDown.size());
				for(int i=0;i<subwayEntrysDown.size();i++){
					List<SubwayEntryBean> list = subwayEntrysDown.get(i);
					dos.writeInt(list.size());
					for(SubwayEntryBean b : list){
						byte[] bytes = b.serialize();
						dos.writeInt(bytes.length);
						dos.write(bytes);
					}
				}
			}else{
				// These two zeros fill the slots of the up and down group counts, keeping every
				// later field where deserialize expects it; deserialize therefore yields empty
				// subway lists for non-metro routes even if the in-memory lists were filled.
				dos.writeInt(0);
				dos.writeInt(0);
			}
			
			dos.writeUTF(hideBusNumber);
			dos.writeUTF(routeNumber2);
			
			//北京的混跑实时车，运营属性，及站名显示
			dos.writeUTF(routeNameUp);
			dos.writeUTF(routeNameDown);
			dos.writeInt(runState);
			
			//北京的混跑首末车
			dos.writeInt(seutimes.size());
			// These use the same framing as the subway entries, a count and then a length and
			// bytes for each FirstLastClass; the up list comes before the down list.
			for(int i=0;i<seutimes.size();i++){
				FirstLastClass suetime=seutimes.get(i);
				byte[] bytes = suetime.serialize();
				dos.writeInt(bytes.length);
				dos.write(bytes);
			}
			dos.writeInt(sedtimes.size());
			for(int i=0;i<sedtimes.size();i++){
				FirstLastClass sedtime=sedtimes.get(i);
				byte[] bytes = sedtime.serialize();
				dos.writeInt(bytes.length);
				dos.write(bytes);
			}
			
			dos.writeInt(showDepart);
			
			dos.writeUTF(routeImage);
			dos.writeUTF(stationImage);
			dos.writeUTF(stationImageSelected);
			
			dos.writeInt(showFirstLast);
			
			// Reading this back yields an empty string, so a null does not survive a round trip.
			dos.writeUTF(companyMobile == null ? "" : companyMobile);
			dos.writeDouble(routeSpeed);
			dos.writeInt(ticketType);
			// The write order is code, message, tip, url, which is not the declaration order;
			// deserialize mirrors this order.
			dos.writeInt(exceptionCode);
			dos.writeUTF(exceptionMsg);
			dos.writeUTF(exceptionTip);
			dos.writeUTF(exceptionUrl);
			
			dos.writeInt(showHistoryDepart);
			dos.writeUTF(routeLabel);
			
			// Closing a ByteArrayOutputStream has no effect, and DataOutputStream writes straight
			// through to it, so toByteArray below still returns every byte written.
			baos.close();
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baos.toByteArray();
	}
	
	/**
	 * Reads fields in serialize's order into a fresh bean, and any field not reached keeps its
	 * declared default. Errors are printed, not thrown, so a corrupt or short array still returns
	 * a partly filled bean, never null.
	 */
	public static RouteBean deserialize(byte[] bytes){
		RouteBean routeBean = new RouteBean();
        ByteArrayInputStream bais=new ByteArrayInputStream(bytes);
        DataInputStream dis=new DataInputStream(bais);
        
        try {
        	// An exception in this outer block, including one in either subway section, skips
        	// every later read, including both inner try groups.
        	routeBean.setId(dis.readInt());
        	routeBean.setCityName(dis.readUTF());
        	routeBean.setRouteName(dis.readUTF());

        	routeBean.setSuTime(dis.readUTF());
        	routeBean.setEuTime(dis.readUTF());
        	routeBean.setSdTime(dis.readUTF());
        	routeBean.setEdTime(dis.readUTF());
        	routeBean.setInterval(dis.readUTF());
        	routeBean.setComments(dis.readUTF());
        	routeBean.setRegBusCount(dis.readUTF());
        	routeBean.setCompany(dis.readUTF());
        	routeBean.setLoopType(dis.readUTF());
        	routeBean.setRouteLevel(dis.readUTF());
        	
        	routeBean.setRouteArea(dis.readUTF());
        	
        	routeBean.setRunType(dis.readUTF());
        	routeBean.setRouteType(dis.readUTF());
        	routeBean.setHasReal(dis.readUTF());
        	
        	routeBean.setRouteColor(dis.readUTF());
        	routeBean.setRouteAlias(dis.readUTF());
        	routeBean.setTransferEnable(dis.readUTF());
        	
        	// The group counts are read for every route type; for non-metro data serialize wrote 0
        	// here, so the loops do not run.
        	int size1 = dis.readInt();
        	for(int i=0;i<size1;i++){
        		int size2 = dis.readInt();
        		List<SubwayEntryBean> list = new ArrayList<SubwayEntryBean>();
        		for(int j=0;j<size2;j++){
        			// readBlock throws on a negative or oversized length, which ends all reading
        			// through the outer catch.
        			byte[] bs = readBlock(dis);
        			SubwayEntryBean b = SubwayEntryBean.deserialize(bs);
        			list.add(b);
        		}
        		// Groups are appended to the bean's own list, which starts as an empty ArrayList
        		// on a new bean.
        		routeBean.getSubwayEntrysUp().add(list);
        	}
        	size1 = dis.readInt();
        	for(int i=0;i<size1;i++){
        		int size2 = dis.readInt();
        		List<SubwayEntryBean> list = new ArrayList<SubwayEntryBean>();
        		for(int j=0;j<size2;j++){
        			byte[] bs = readBlock(dis);
        			SubwayEntryBean b = SubwayEntryBean.deserialize(bs);
        			list.add(b);
        		}
        		routeBean.getSubwayEntrysDown().add(list);
        	}
        	
        	// This group and the next each have their own try. If the bytes end before or inside a
        	// group, readUTF or readInt throws EOFException, the trace is printed, fields already
        	// read in that group stay set, and the rest of the group keeps its defaults.
        	try{
        		//北京
    			routeBean.setHideBusNumber(dis.readUTF());
    			routeBean.setRouteNumber2(dis.readUTF());
    			routeBean.setRouteNameUp(dis.readUTF());
    			routeBean.setRouteNameDown(dis.readUTF());
    			routeBean.setRunState(dis.readInt());
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    			
        	try
        	{
        		// A failure anywhere in this group leaves every later field in the group at its
        		// default, even if the failure happens partway through the first/last-time lists.
        		int listSize=dis.readInt();
        		for(int i=0;i<listSize;i++){
        			byte[] bs = readBlock(dis);
        			FirstLastClass suetime = FirstLastClass.deserialize(bs);
        			routeBean.getSeutimes().add(suetime);
        		}
        		//北京的混跑首末车
    			int listSize2=dis.readInt();
    			for(int i=0;i<listSize2;i++){
        			byte[] bs = readBlock(dis);
        			FirstLastClass suetime = FirstLastClass.deserialize(bs);
        			routeBean.getSedtimes().add(suetime);
    			}
    			
    			//是否显示车次信息
    			routeBean.setShowDepart(dis.readInt());
    			
    			routeBean.setRouteImage(dis.readUTF());
    			routeBean.setStationImage(dis.readUTF());
    			routeBean.setStationImageSelected(dis.readUTF());
    			
    			//是否显示首末车
    			routeBean.setShowFirstLast(dis.readInt());
    			
    			//公司电话
    			routeBean.setCompanyMobile(dis.readUTF());
    			routeBean.setRouteSpeed(dis.readDouble());
    			routeBean.setTicketType(dis.readInt());
    			
    			routeBean.setExceptionCode(dis.readInt());
    			routeBean.setExceptionMsg(dis.readUTF());
    			routeBean.setExceptionTip(dis.readUTF());
    			routeBean.setExceptionUrl(dis.readUTF());
    			
    			routeBean.setShowHistoryDepart(dis.readInt());
    			routeBean.setRouteLabel(dis.readUTF());
    		}catch(Exception e){
    			e.printStackTrace();
    		}
        	
        	
			// These closes are reached only when no exception escapes to the outer catch; closing
			// array-backed streams does not affect the returned bean.
			bais.close();
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return routeBean;
	}
	
	/**
	 * Reads an int length and then exactly that many bytes. The length must lie between 0 and
	 * dis.available(), which over a ByteArrayInputStream is the number of unread bytes. For
	 * example, a prefix of -1, or of 10000 with 40 bytes left, raises IOException before any array
	 * is allocated.
	 */
	private static byte[] readBlock(DataInputStream dis) throws IOException {
		int len = dis.readInt();
		if (len < 0 || len > dis.available()) {
			throw new IOException("invalid block length: " + len);
		}
		byte[] bs = new byte[len];
		dis.readFully(bs);
		return bs;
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
	public String getStationImage() {
		return stationImage;
	}
	public void setStationImage(String stationImage) {
		this.stationImage = stationImage;
	}
	public String getStationImageSelected() {
		return stationImageSelected;
	}
	public void setStationImageSelected(String stationImageSelected) {
		this.stationImageSelected = stationImageSelected;
	}
	public String getRouteImage() {
		return routeImage;
	}
	public void setRouteImage(String routeImage) {
		this.routeImage = routeImage;
	}
	public String getRouteNumber2() {
		return routeNumber2;
	}
	public void setRouteNumber2(String routeNumber2) {
		this.routeNumber2 = routeNumber2;
	}
	public String getHideBusNumber() {
		return hideBusNumber;
	}
	public void setHideBusNumber(String hideBusNumber) {
		this.hideBusNumber = hideBusNumber;
	}
	public String getTransferEnable() {
		return transferEnable;
	}
	public void setTransferEnable(String transferEnable) {
		this.transferEnable = transferEnable;
	}
	public List<StationBean> getDownStations() {
		return downStations;
	}
	public void setDownStations(List<StationBean> downStations) {
		this.downStations = downStations;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getInterval() {
		return interval;
	}
	public void setInterval(String interval) {
		this.interval = interval;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getRouteName() {
		return routeName;
	}
	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}
	public List<StationBean> getUpperStations() {
		return upperStations;
	}
	public void setUpperStations(List<StationBean> upperStations) {
		this.upperStations = upperStations;
	}
	public String getEdTime() {
		return edTime;
	}
	public void setEdTime(String edTime) {
		this.edTime = edTime;
	}
	public String getEuTime() {
		return euTime;
	}
	public void setEuTime(String euTime) {
		this.euTime = euTime;
	}
	public String getSdTime() {
		return sdTime;
	}
	public void setSdTime(String sdTime) {
		this.sdTime = sdTime;
	}
	public String getSuTime() {
		return suTime;
	}
	public void setSuTime(String suTime) {
		this.suTime = suTime;
	}
	public String getRegBusCount() {
		return regBusCount;
	}
	public void setRegBusCount(String regBusCount) {
		this.regBusCount = regBusCount;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getLoopType() {
		return loopType;
	}
	public void setLoopType(String loopType) {
		this.loopType = loopType;
	}
	
	public String getRouteColor() {
		return routeColor;
	}
	public void setRouteColor(String routeColor) {
		this.routeColor = routeColor;
	}
	public String getRouteAlias() {
		return routeAlias;
	}
	public void setRouteAlias(String routeAlias) {
		this.routeAlias = routeAlias;
	}
	
	public String getRouteLevel() {
		return routeLevel;
	}
	public void setRouteLevel(String routeLevel) {
		this.routeLevel = routeLevel;
	}
	public String getRouteArea() {
		return routeArea;
	}
	public void setRouteArea(String routeArea) {
		this.routeArea = routeArea;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getRunType() {
		return runType;
	}
	public void setRunType(String runType) {
		this.runType = runType;
	}
	public String getRouteType() {
		return routeType;
	}
	public void setRouteType(String routeType) {
		this.routeType = routeType;
	}
	public String getHasReal() {
		return hasReal;
	}
	public void setHasReal(String hasReal) {
		this.hasReal = hasReal;
	}

	/**
	 * Joins the station names in order with "-", so stations A, B and C give "A-B-C". The
	 * null-or-empty check guarantees at least one trailing dash exists for setLength to drop.
	 */
	public String getUpperStationString(){
		
		StringBuilder s =new StringBuilder("");
		if(upperStations==null || upperStations.isEmpty())
		{
			return s.toString();
		}	
		for(StationBean stationBean : upperStations){
			s.append(stationBean.getStationName()).append("-");
		}	
		//去掉末尾的分隔符
		s.setLength(s.length()-1);

		return s.toString();
		
	}

	/**
	 * Same joining as getUpperStationString, applied to downStations.
	 */
	public String getDownStationString(){
		
		StringBuilder s =new StringBuilder("");
		if(downStations==null || downStations.isEmpty())
		{
			return s.toString();
		}	
		for(StationBean stationBean : downStations){
			s.append(stationBean.getStationName()).append("-");
		}	
		//去掉末尾的分隔符
		s.setLength(s.length()-1);

		return s.toString();
		
	}
	/**
	 * Returns the live list, which is the same list deserialize appends groups to.
	 */
	public List<List<SubwayEntryBean>> getSubwayEntrysUp() {
		return subwayEntrysUp;
	}
	public void setSubwayEntrysUp(List<List<SubwayEntryBean>> subwayEntrysUp) {
		this.subwayEntrysUp = subwayEntrysUp;
	}
	public List<List<SubwayEntryBean>> getSubwayEntrysDown() {
		return subwayEntrysDown;
	}
	public void setSubwayEntrysDown(List<List<SubwayEntryBean>> subwayEntrysDown) {
		this.subwayEntrysDown = subwayEntrysDown;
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
	public int getRunState() {
		return runState;
	}
	public void setRunState(int runState) {
		this.runState = runState;
	}
	public List<FirstLastClass> getSeutimes() {
		return seutimes;
	}
	public void setSeutimes(List<FirstLastClass> seutimes) {
		this.seutimes = seutimes;
	}
	public List<FirstLastClass> getSedtimes() {
		return sedtimes;
	}
	public void setSedtimes(List<FirstLastClass> sedtimes) {
		this.sedtimes = sedtimes;
	}
	public int getShowFirstLast() {
		return showFirstLast;
	}
	public void setShowFirstLast(int showFirstLast) {
		this.showFirstLast = showFirstLast;
	}
	public String getCompanyMobile() {
		return companyMobile;
	}
	public void setCompanyMobile(String companyMobile) {
		this.companyMobile = companyMobile;
	}

	public double getRouteSpeed() {
		return routeSpeed;
	}

	public void setRouteSpeed(double routeSpeed) {
		this.routeSpeed = routeSpeed;
	}

	public int getTicketType() {
		return ticketType;
	}

	public void setTicketType(int ticketType) {
		this.ticketType = ticketType;
	}

	public int getShowHistoryDepart() {
		return showHistoryDepart;
	}

	public void setShowHistoryDepart(int showHistoryDepart) {
		this.showHistoryDepart = showHistoryDepart;
	}

	public String getRouteLabel() {
		return routeLabel;
	}

	public void setRouteLabel(String routeLabel) {
		this.routeLabel = routeLabel;
	}
	
	
}
