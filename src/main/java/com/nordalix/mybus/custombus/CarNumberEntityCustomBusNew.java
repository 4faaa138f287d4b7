/*
 * Holds one scheduled trip: its ids and name, departure and arrival times, stations, ticket sale
 * and refund cut-offs, prices and fees, running calendar and purchase limits. Every String getter
 * returns "" in place of null, so callers can print or compare these values without a null check.
 * The setters store null unchanged, so only reads through the getters are null-free. Numeric
 * fields have no such handling and read 0 until set.
 */
package com.nordalix.mybus.custombus;

import java.io.Serializable;

/**
 * 班次号实体
 */
public class CarNumberEntityCustomBusNew implements Serializable{
    private String merchantId;//商家id
    private String classesId;//班次id
    private String classesName; // 班次名称
    private String company; //公司名称
    
    private String startTM;// 发车时间
    private String endTM;// 到达时间
    private String startStation;// 起点站点
    private String endStation;// 终点站点
    /**
     * Plain int, like the other numeric fields here; it has no null form and reads 0 if never set.
     */
    private int   chargingType ;//计费类型
    /**
     * STime and ETime start with capitals; their setters take lower-case parameters, so the
     * assignment without this still reaches the field.
     */
    private String STime;//售票类型（售票时间）
    private String ETime;//售票类型（售票时间）
    private int isDiscount;//是否可使用优惠余票
    private int seatNum;//余票座位数
    
    private String ticketEndTM;//售票截止时间
    private int ticketEndMin;//售票截止分钟
    private int ticketEndType;//售票截止类型

    private int orderType;//支付方式
    private String contacts;//联系电话
    private String RefundEndTM;//退票截止时间
    private int refundEndType;//退票截止时间类型
    private int refundEndMin;//退票截止时间
    private String direction;//发车方向
    /**
     * A double, as is counterFee; there is no rounding anywhere in this class.
     */
    private double leastPrice;//最低票价
    private String refundDesc;//退票规则描述

    private String addTM;//添加班次的时间
    private String unRunDates;//不开公历
    private String unRunWeek;//不开星期
    private int leastDay;//最少提前
    private String ticketRndTM;//预售时长
    private double counterFee;//	手续费
    private int integralId;//通用班次id
    private int buyTimes;//限购
    private String runCycleName;//运行周期
    private String routeName;//公交路线编号
    private String costTimeName;//已用时间名称
    private String classesDescription;//班次描述
    private String mainClasses;//主班次号
    private String runTime;	//运行时长名称	
    private int mostNum;//最多选座
    private int machineType;//车型
    private int crowdFunding;//是否开启拼车
    private int	monthType;//月票类型
    private String userEffectiveDays;//购票后有效天数
    
    
    /**
     * Set explicitly to 0, matching the default for int.
     */
    private int showBuyTicket = 0;//是否显示预约购票

	public int getCrowdFunding() {
		return crowdFunding;
	}

	public void setCrowdFunding(int crowdFunding) {
		this.crowdFunding = crowdFunding;
	}

	public int getMostNum() {
		return mostNum;
	}

	public void setMostNum(int mostNum) {
		this.mostNum = mostNum;
	}

	public int getMachineType() {
		return machineType;
	}

	public void setMachineType(int machineType) {
		this.machineType = machineType;
	}

    
    
    public double getLeastPrice() {
		return leastPrice;
	}

	public void setLeastPrice(double leastPrice) {
		this.leastPrice = leastPrice;
	}

	/**
	 * Returns "" when devid was never set or was set to null. The field is declared further down,
	 * which Java allows.
	 */
	public String getDevid() {
		return devid==null ? "":devid;
	}

	public void setDevid(String devid) {
		this.devid = devid;
	}

	/**
	 * Declared between methods; where a field is declared has no effect on access or default
	 * value.
	 */
	private String devid;//车牌号
    

	public int getIntegralId() {
		return integralId;
	}

	public void setIntegralId(int integralId) {
		this.integralId = integralId;
	}

	
	public int getMonthType() {
		return monthType;
	}

	public void setMonthType(int monthType) {
		this.monthType = monthType;
	}

	public String getDirection() {
		// Null becomes "", so a missing direction compares equal to an empty one.
		return direction==null ? "" : direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public int getOrderType() {
    	return orderType;
    }

	public String getContacts() {
		// The same null-to-"" rule as the other String getters.
		return contacts==null ? "" : contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getRouteName() {
		// Null becomes "", so callers can test emptiness with isEmpty alone.
		return routeName==null ? "" : routeName;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

    public void setOrderType(int orderType) {
    	this.orderType = orderType;
    }
	
    public int getLeastDay() {
		return leastDay;
	}
    
    public void setLeastDay(int leastDay) {
    	this.leastDay = leastDay;
    }

    public String getMerchantId() {
		// Returns "" rather than null when no merchant id is set.
		return merchantId==null ? "":merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
	
    public double getCounterFee() {
		return counterFee;
	}

	public void setCounterFee(double counterFee) {
		this.counterFee = counterFee;
	}

	public String getSTime() {
		return STime==null ? "" : STime;
	}

	/**
	 * The field is STime and the parameter is sTime; the case difference is what lets the plain
	 * assignment work.
	 */
	public void setSTime(String sTime) {
		STime = sTime;
	}

	public String getETime() {
		return ETime==null ? "" : ETime;
	}

	public void setETime(String eTime) {
		ETime = eTime;
	}

	public int getIsDiscount() {
		return isDiscount;
	}

	public void setIsDiscount(int isDiscount) {
		this.isDiscount = isDiscount;
	}

	
    public String getTicketEndTM() {
		// Null becomes ""; ticketEndMin and ticketEndType, next to it, are ints and read 0 when
		// unset.
		return ticketEndTM==null ? "":ticketEndTM;
	}

	public void setTicketEndTM(String ticketEndTM) {
		this.ticketEndTM = ticketEndTM;
	}

	public int getTicketEndMin() {
		return ticketEndMin;
	}

	public void setTicketEndMin(int ticketEndMin) {
		this.ticketEndMin = ticketEndMin;
	}

	public int getTicketEndType() {
		return ticketEndType;
	}

	public void setTicketEndType(int ticketEndType) {
		this.ticketEndType = ticketEndType;
	}

	public String getRefundEndTM() {
		// Reads the capitalised field RefundEndTM. The setter's parameter refundEndTM differs in
		// case, so the assignment reaches the field.
		return RefundEndTM==null ? "" : RefundEndTM;
	}

	public void setRefundEndTM(String refundEndTM) {
		RefundEndTM = refundEndTM;
	}

	public int getRefundEndType() {
		return refundEndType;
	}

	public void setRefundEndType(int refundEndType) {
		this.refundEndType = refundEndType;
	}

	public int getRefundEndMin() {
		return refundEndMin;
	}

	public void setRefundEndMin(int refundEndMin) {
		this.refundEndMin = refundEndMin;
	}

	public String getCompany() {
        return company==null ? "" : company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getClassesId() {
    	// Returns "" for a null id, so an unset classesId and an empty one look the same to
    	// callers.
    	return classesId==null ? "" : classesId;
    }

    public void setClassesId(String classesId) {
    	this.classesId = classesId;
    }

    public String getClassesName() {
    	return classesName==null ? "" : classesName;
    }

    public void setClassesName(String classesName) {
    	this.classesName = classesName;
    }

    public String getStartTM() {
    	// Times are kept as Strings and returned exactly as stored, apart from null becoming "".
    	return startTM==null ? "" : startTM;
    }

    public void setStartTM(String startTM) {
    	this.startTM = startTM;
    }

    public String getEndTM() {
    	return endTM==null ? "" : endTM;
    }

    public void setEndTM(String endTM) {
    	this.endTM = endTM;
    }

    public String getStartStation() {
    	return startStation==null ? "" : startStation;
    }

    public void setStartStation(String startStation) {
    	this.startStation = startStation;
    }

    public String getEndStation() {
    	return endStation==null ? "" : endStation;
    }

    public void setEndStation(String endStation) {
    	this.endStation = endStation;
    }
    public int getChargingType() {
        return chargingType;
    }

    public void setChargingType(int chargingType) {
        this.chargingType = chargingType;
    }
	/**
	 * Declared mid-class, after the methods above it; it defaults to 0 like the other int fields.
	 */
	private int 	classesType;//班次类型

	public int getClassesType() {
		return classesType;
	}

	public void setClassesType(int classesType) {
		this.classesType = classesType;
	}

	public int getSeatNum() {
	    return seatNum;
	}

	public void setSeatNum(int seatNum) {
	    this.seatNum = seatNum;
	}

	public String getTicketRndTM() {
		// Stored and returned as a String, with null becoming "".
		return ticketRndTM==null ? "" : ticketRndTM;
	}

	public void setTicketRndTM(String ticketRndTM) {
		this.ticketRndTM = ticketRndTM;
	}

	public String getAddTM() {
		return addTM==null ? "":addTM;
	}

	public void setAddTM(String addTM) {
		this.addTM = addTM;
	}

	public String getUnRunWeek() {
		return unRunWeek==null ? "":unRunWeek;
	}

	public void setUnRunWeek(String unRunWeek) {
		this.unRunWeek = unRunWeek;
	}

	public String getUnRunDates() {
		// A plain String with no parsing here; null becomes "".
		return unRunDates==null ? "":unRunDates;
	}

	public void setUnRunDates(String unRunDates) {
		this.unRunDates = unRunDates;
	}
	
	public int getBuyTimes() {
		return buyTimes;
	}

	public void setBuyTimes(int buyTimes) {
		this.buyTimes = buyTimes;
	}

	public String getRunCycleName() {
		// Same null-to-"" rule as the other String getters.
		return runCycleName==null ? "":runCycleName;
	}

	public void setRunCycleName(String runCycleName) {
		this.runCycleName = runCycleName;
	}

	public String getCostTimeName() {
		return costTimeName==null ? "" : costTimeName;
	}

	public void setCostTimeName(String costTimeName) {
		this.costTimeName = costTimeName;
	}

	public String getRefundDesc() {
		return refundDesc==null ? "" : refundDesc;
	}

	public void setRefundDesc(String refundDesc) {
		this.refundDesc = refundDesc;
	}

	public int getShowBuyTicket() {
		// Returns the raw int; it is 0 unless a setter changed it.
		return showBuyTicket;
	}

	public void setShowBuyTicket(int showBuyTicket) {
		this.showBuyTicket = showBuyTicket;
	}

	public String getClassesDescription() {
		return classesDescription==null ? "":classesDescription;
	}

	public void setClassesDescription(String classesDescription) {
		this.classesDescription = classesDescription;
	}

	public String getMainClasses() {
		return mainClasses==null ? "":mainClasses;
	}

	public void setMainClasses(String mainClasses) {
		this.mainClasses = mainClasses;
	}

	public String getRunTime() {
		return runTime==null ? "" : runTime;
	}

	public void setRunTime(String runTime) {
		this.runTime = runTime;
	}

	public String getUserEffectiveDays() {
		// Kept as a String rather than an int, so callers must parse it themselves; null becomes
		// "".
		return userEffectiveDays==null ? "" : userEffectiveDays;
	}

	public void setUserEffectiveDays(String userEffectiveDays) {
		this.userEffectiveDays = userEffectiveDays;
	}
}
