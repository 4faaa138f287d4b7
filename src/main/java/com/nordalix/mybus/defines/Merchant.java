/*
 * Holds one merchant record as 16 int and 20 String fields, and converts it to a flat byte array
 * and back. serialize writes the fields with a DataOutputStream in a fixed order. Each int takes 4
 * big-endian bytes, and each String takes a 2-byte length followed by modified UTF-8. deserialize
 * reads the same fields in the same order into a new Merchant. The bytes carry no marker or field
 * count, so the layout is defined only by the order of statements in the two methods.
 * MerchantVector relies on this layout when it packs several merchants together.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A plain mutable holder; its only wire form is the output of serialize, and the getters and
 * setters do no checking or conversion.
 */
public class Merchant implements ISendContent {
	private int id = 0; // 编号
	private int merchantid = 0; // 帐户编号
	/**
	 * String fields start as the empty string, so a Merchant that is created and never filled in
	 * still serializes without error; with every field at its default, the output is 16 x 4 + 20 x
	 * 2 = 104 bytes.
	 */
	private String name = ""; // 商家名称
	private int area = 0; // 区域编号
	private String areaname = ""; // 区域名称
	private int businessarea = 0; // 商圈编号
	private String businessareaname = ""; // 商圈名称
	private int street = 0; // 路段编号
	private String streetname = ""; // 路段名称
	private int merchanttype = 0; // 商家类别编号
	private String merchanttypename = ""; // 商家类别名称
	private int audits = 0; // 审核编号
	private int qyflag = 0; // 乾元标志
	private int spflag = 0; // 速聘标志
	private int yhjflag = 0; // 优惠卷标志
	private int hdflag = 0; // 活动标志
	private int tgflag = 0; // 推广标志
	private String aveprice = ""; // 人均消费
	private int recommend = 0; // 推荐......
	private int hot = 0; // 热点
	private int click = 0; // 访问数量
	private String goodstype = ""; // 商家特色
	private String contact = ""; // 联系人
	private String moblie = ""; // 移动电话
	private String phone = ""; // 固定电话
	private String address = ""; // 商家地址
	private String context = ""; // 商家介绍
	private String bus = ""; // 乘车路线
	/**
	 * Coordinates are stored and sent as text, not as numbers, and nothing in this class parses
	 * them.
	 */
	private String poix = ""; // 经度
	private String poiy = ""; // 纬度
	private String datetime = ""; // 录入时间
	private String audatetime = ""; // 更新时间
	private int status = 0; // 状态......
	private String datecheck = ""; // 合作日期
	private String timecheck = ""; // 合作时间
	private String imageurl = ""; // 商家图片

	/**
	 * Writes every field into an in-memory stream in the order below and returns the collected
	 * bytes; deserialize must keep exactly this order, or every later field is read from the wrong
	 * offset.
	 */
	@Override
	public byte[] serialize() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(); // 申请内存输出流对象
		DataOutputStream dos = new DataOutputStream(bos); // 调用内存输出流 创建 数据输出流

		try // 调用 数据输出流 序列化数据
		{
			dos.writeInt(id); // 编号
			dos.writeInt(merchantid); // 帐户编号
			// writeUTF emits a 2-byte unsigned length and then the characters, so "ab" becomes 4
			// bytes with length 2; a String whose encoded form exceeds 65535 bytes makes it throw.
			dos.writeUTF(name); // 商家名称
			dos.writeInt(area); // 区域编号
			dos.writeUTF(areaname); // 区域名称
			dos.writeInt(businessarea); // 商圈编号
			dos.writeUTF(businessareaname); // 商圈名称
			dos.writeInt(street); // 路段编号
			dos.writeUTF(streetname); // 路段名称
			dos.writeInt(merchanttype); // 商家类别编号
			dos.writeUTF(merchanttypename); // 商家类别名称
			dos.writeInt(audits); // 审核编号
			dos.writeInt(qyflag); // 乾元标志
			dos.writeInt(spflag); // 速聘标志
			dos.writeInt(yhjflag); // 优惠卷标志
			dos.writeInt(hdflag); // 活动标志
			dos.writeInt(tgflag); // 推广标志
			dos.writeUTF(aveprice); // 人均消费
			dos.writeInt(recommend); // 推荐......
			dos.writeInt(hot); // 热点
			dos.writeInt(click); // 访问数量
			dos.writeUTF(goodstype); // 商家特色
			dos.writeUTF(contact); // 联系人
			dos.writeUTF(moblie); // 移动电话
			dos.writeUTF(phone); // 固定电话
			dos.writeUTF(address); // 商家地址
			dos.writeUTF(context); // 商家介绍
			dos.writeUTF(bus); // 乘车路线
			dos.writeUTF(poix); // 经度
			dos.writeUTF(poiy); // 纬度
			dos.writeUTF(datetime); // 录入时间
			dos.writeUTF(audatetime); // 更新时间
			dos.writeInt(status); // 状态......
			dos.writeUTF(datecheck); // 合作日期
			dos.writeUTF(timecheck); // 合作时间
			// This is the last field: a new field must be added at the same position here and in
			// deserialize, with the same write and read types.
			dos.writeUTF(imageurl); // 商家图片

			bos.close();
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// toByteArray returns a copy of the buffer, so the result stays valid after the streams
		// are closed.
		return bos.toByteArray(); // 返回 序列化流中的数据
	}

	/**
	 * Builds a new Merchant from bytes laid out by serialize, reading each field with the same
	 * type and in the same order as it was written.
	 */
	public static Merchant deserialize(byte[] bytedata) {
		Merchant merchant = new Merchant();
		ByteArrayInputStream bis = new ByteArrayInputStream(bytedata); // 申请内存输入流对象
		DataInputStream dis = new DataInputStream(bis); // 调用内存输入流 创建 数据输入流

		try // 反序列化数据
		{
			// Each readInt consumes 4 bytes and each readUTF consumes its 2-byte length plus that
			// many bytes, so one type mismatch with serialize shifts every read after it.
			merchant.id = dis.readInt(); // 编号
			merchant.merchantid = dis.readInt(); // 帐户编号
			merchant.name = dis.readUTF(); // 商家名称
			merchant.area = dis.readInt(); // 区域编号
			merchant.areaname = dis.readUTF(); // 区域名称
			merchant.businessarea = dis.readInt(); // 商圈编号
			merchant.businessareaname = dis.readUTF(); // 商圈名称
			merchant.street = dis.readInt(); // 路段编号
			merchant.streetname = dis.readUTF(); // 路段名称
			merchant.merchanttype = dis.readInt(); // 商家类别编号
			merchant.merchanttypename = dis.readUTF(); // 商家类别名称
			merchant.audits = dis.readInt(); // 审核编号
			merchant.qyflag = dis.readInt(); // 乾元标志
			merchant.spflag = dis.readInt(); // 速聘标志
			merchant.yhjflag = dis.readInt(); // 优惠卷标志
			merchant.hdflag = dis.readInt(); // 活动标志
			merchant.tgflag = dis.readInt(); // 推广标志
			merchant.aveprice = dis.readUTF(); // 人均消费
			merchant.recommend = dis.readInt(); // 推荐......
			merchant.hot = dis.readInt(); // 热点
			merchant.click = dis.readInt(); // 访问数量
			merchant.goodstype = dis.readUTF(); // 商家特色
			merchant.contact = dis.readUTF(); // 联系人
			merchant.moblie = dis.readUTF(); // 移动电话
			merchant.phone = dis.readUTF(); // 固定电话
			merchant.address = dis.readUTF(); // 商家地址
			merchant.context = dis.readUTF(); // 商家介绍
			merchant.bus = dis.readUTF(); // 乘车路线
			merchant.poix = dis.readUTF(); // 经度
			merchant.poiy = dis.readUTF(); // 纬度
			merchant.datetime = dis.readUTF(); // 录入时间
			merchant.audatetime = dis.readUTF(); // 更新时间
			merchant.status = dis.readInt(); // 状态......
			merchant.datecheck = dis.readUTF(); // 合作日期
			merchant.timecheck = dis.readUTF(); // 合作时间
			merchant.imageurl = dis.readUTF(); // 商家图片

			bis.close();
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The method never returns null, so the return value alone cannot tell a broken input
		// apart from a record that really holds default values.
		return merchant; // 返回反序列化后的 商家对象
	}

	/**** getter,setter ****/
	public String getAddress() {
		return address;
	}

	/**
	 * Setters store the argument as given; a null passed to a String setter is kept and reaches
	 * writeUTF in serialize.
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	public int getArea() {
		return area;
	}

	public void setArea(int area) {
		this.area = area;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getAudatetime() {
		return audatetime;
	}

	public void setAudatetime(String audatetime) {
		this.audatetime = audatetime;
	}

	public int getAudits() {
		return audits;
	}

	public void setAudits(int audits) {
		this.audits = audits;
	}

	public String getAveprice() {
		return aveprice;
	}

	public void setAveprice(String aveprice) {
		this.aveprice = aveprice;
	}

	public String getBus() {
		return bus;
	}

	public void setBus(String bus) {
		this.bus = bus;
	}

	public int getBusinessarea() {
		return businessarea;
	}

	public void setBusinessarea(int businessarea) {
		this.businessarea = businessarea;
	}

	public String getBusinessareaname() {
		return businessareaname;
	}

	public void setBusinessareaname(String businessareaname) {
		this.businessareaname = businessareaname;
	}

	public int getClick() {
		return click;
	}

	public void setClick(int click) {
		this.click = click;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getDatecheck() {
		return datecheck;
	}

	public void setDatecheck(String datecheck) {
		this.datecheck = datecheck;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getGoodstype() {
		return goodstype;
	}

	public void setGoodstype(String goodstype) {
		this.goodstype = goodstype;
	}

	public int getHdflag() {
		return hdflag;
	}

	public void setHdflag(int hdflag) {
		this.hdflag = hdflag;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public int getMerchantid() {
		return merchantid;
	}

	public void setMerchantid(int merchantid) {
		this.merchantid = merchantid;
	}

	public int getMerchanttype() {
		return merchanttype;
	}

	public void setMerchanttype(int merchanttype) {
		this.merchanttype = merchanttype;
	}

	public String getMerchanttypename() {
		return merchanttypename;
	}

	public void setMerchanttypename(String merchanttypename) {
		this.merchanttypename = merchanttypename;
	}

	public String getMoblie() {
		return moblie;
	}

	public void setMoblie(String moblie) {
		this.moblie = moblie;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPoix() {
		return poix;
	}

	public void setPoix(String poix) {
		this.poix = poix;
	}

	public String getPoiy() {
		return poiy;
	}

	public void setPoiy(String poiy) {
		this.poiy = poiy;
	}

	public int getQyflag() {
		return qyflag;
	}

	public void setQyflag(int qyflag) {
		this.qyflag = qyflag;
	}

	public int getRecommend() {
		return recommend;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	public int getSpflag() {
		return spflag;
	}

	public void setSpflag(int spflag) {
		this.spflag = spflag;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStreet() {
		return street;
	}

	public void setStreet(int street) {
		this.street = street;
	}

	public String getStreetname() {
		return streetname;
	}

	public void setStreetname(String streetname) {
		this.streetname = streetname;
	}

	public int getTgflag() {
		return tgflag;
	}

	public void setTgflag(int tgflag) {
		this.tgflag = tgflag;
	}

	public String getTimecheck() {
		return timecheck;
	}

	public void setTimecheck(String timecheck) {
		this.timecheck = timecheck;
	}

	/**
	 * Int fields accept any value, including negative ones; serialize writes all 32 bits and
	 * deserialize restores them unchanged.
	 */
	public int getYhjflag() {
		return yhjflag;
	}

	public void setYhjflag(int yhjflag) {
		this.yhjflag = yhjflag;
	}

}
