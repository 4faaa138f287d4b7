/*
 * Holds one transit plan: its start and end names and coordinates, time and walk-distance totals,
 * an ordered list of ride legs (RouteUpDownSimple), and subway entry beans for both ends.
 * serialize writes these to a byte array in a fixed order, and deserialize reads them back in that
 * same order. Each leg and each entry bean is stored as a length-prefixed blob produced by its own
 * serialize method. getRouteProposalNodeInfo turns the leg list into display text, one node index
 * at a time, so the leg count decides which indexes are valid. Walk distances are chosen by node
 * index and are only mentioned in the text when above 30.
 */
package com.nordalix.mybus.defines;

import android.util.Log;

import com.nordalix.mybus.RTimeActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

//利用 routeProposal.getRouteProposalNodeInfo 获取换乘方案里面每一个节点的文字
//例如方案一，那么节点情况如下:
//0.起点
//1.上车
//2.下车去换乘方案二
//3.上换乘方案二的车
//4.下换乘方案二中转的车去换乘方案三
//5.上换乘方案三的车
//6.下换乘方案三中转的车去换乘方案四
//7.上换乘方案四的车
//8.下换乘方案四到终点
/**
 * 表示换乘方案
 */
public class RouteProposal {

	/**
	 * 有参构造函数
	 * 
	 * @param startName
	 * @param startLat
	 * @param startLng
	 * @param endName
	 * @param endLat
	 * @param endLng
	 */
	// 参数为起终路段的起点和终点
	public RouteProposal(String startName, double startLat, double startLng,
			String endName, double endLat, double endLng) {
		// Only the six endpoint fields are set here; times and distances stay 0, and the leg list
		// and both entry beans keep their field-initializer instances, which serialize and the
		// node text rely on being non-null.
		this.startName = startName;
		this.startLat = startLat;
		this.startLng = startLng;
		this.endName = endName;
		this.endLat = endLat;
		this.endLng = endLng;

	}

	/**
	 * 序列化实体数据
	 * 
	 * @return
	 */
	public byte[] serialize() {
		// The write order here is the byte format; deserialize must read the exact same sequence,
		// and the values written after the leg list are the ones deserialize treats as optional.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream daos = new DataOutputStream(baos);
		try {

			// A failure anywhere in this block is printed and the bytes written up to that point
			// are still returned, so a caller can get a truncated array rather than an exception.
			daos.writeUTF(startName);
			daos.writeDouble(startLat);
			daos.writeDouble(startLng);

			daos.writeUTF(endName);
			daos.writeDouble(endLat);
			daos.writeDouble(endLng);

			// Eleven doubles in a fixed order that differs from the field declaration order, so
			// reordering the fields is harmless but reordering these writes is not.
			daos.writeDouble(totalTime);
			daos.writeDouble(totalOtherTime);
			daos.writeDouble(firstBusTime);
			daos.writeDouble(secondBusTime);
			daos.writeDouble(endBusTime);
			daos.writeDouble(totalBusDistance);
			daos.writeDouble(totalWalkDistance);
			daos.writeDouble(startWalkDistance);
			daos.writeDouble(firstWalkDistance);
			daos.writeDouble(secondWalkDistance);
			daos.writeDouble(endWalkDistance);

			// The leg count comes first, then each leg as its byte length followed by its bytes,
			// so the reader can slice out each leg without knowing its inner layout.
			daos.writeInt(routeUpDownSimpleVector.size());

			for (int i = 0; i < routeUpDownSimpleVector.size(); i++) {
				byte[] b = routeUpDownSimpleVector.get(i).serialize();
				daos.writeInt(b.length);
				daos.write(b);
			}

			// The third ride and walk values sit after the legs; deserialize reads them in their
			// own try so that data ending before them still loads.
			daos.writeDouble(thirdBusTime);
			daos.writeDouble(thirdWalkDistance);

			// Both entry beans use the same length-plus-bytes layout as the legs; if either bean
			// has been set to null, the exception ends the writes here.
			byte[] b = startSubwayEntryBean.serialize();
			daos.writeInt(b.length);
			daos.write(b);

			b = endSubwayEntryBean.serialize();
			daos.writeInt(b.length);
			daos.write(b);

			// Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray below
			// still returns everything written.
			baos.close();
			daos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return baos.toByteArray();
	}

	/**
	 * 反序列化实体数据
	 * 
	 * @param dataArray
	 * @return
	 */
	public static RouteProposal deserialize(final byte[] dataArray) {
		// Returns null when the mandatory part (endpoints, totals, legs) cannot be read; the
		// trailing values fall back to their defaults instead.
		ByteArrayInputStream bais = new ByteArrayInputStream(dataArray);
		DataInputStream dais = new DataInputStream(bais);
		RouteProposal rp = null;
		try {
			// 赋值
			String startName = dais.readUTF();
			double startLat = dais.readDouble();
			double startLng = dais.readDouble();

			String endName = dais.readUTF();
			double endLat = dais.readDouble();
			double endLng = dais.readDouble();

			// The endpoints go through the constructor, and the remaining values are assigned
			// directly, in the same order serialize wrote them.
			rp = new RouteProposal(startName, startLat, startLng, endName,
					endLat, endLng);
			rp.totalTime = dais.readDouble();
			rp.totalOtherTime = dais.readDouble();
			rp.firstBusTime = dais.readDouble();
			rp.secondBusTime = dais.readDouble();
			rp.endBusTime = dais.readDouble();
			rp.totalBusDistance = dais.readDouble();
			rp.totalWalkDistance = dais.readDouble();
			rp.startWalkDistance = dais.readDouble();
			rp.firstWalkDistance = dais.readDouble();
			rp.secondWalkDistance = dais.readDouble();
			rp.endWalkDistance = dais.readDouble();

			// For example, with two legs this loop reads two length-prefixed blobs in turn and
			// appends each decoded leg to the live vector.
			int len = dais.readInt();
			for (int i = 0; i < len; i++) {
				int dataLen = dais.readInt();
				// A negative length, or one larger than the bytes left, becomes an IOException
				// that the outer catch turns into a null result, before any array is allocated.
				if (dataLen < 0 || dataLen > dais.available()) {
					throw new IOException("invalid data length: " + dataLen);
				}
				byte[] data = new byte[dataLen];
				dais.read(data);
				RouteUpDownSimple rs = RouteUpDownSimple.deserialize(data);
				rp.getRouteUpDownSimpleVector().add(rs);
			}

			// If the data ends right after the legs, the failure is printed, both values stay 0,
			// and parsing continues into the entry-bean block.
			try {
				rp.thirdBusTime = dais.readDouble();
				rp.thirdWalkDistance = dais.readDouble();

			} catch (IOException e) {
				e.printStackTrace();
			}

			// An IOException in this block is swallowed silently; whatever bean was assigned
			// before it stays, and rp is still returned.
			try {
				int len2 = dais.readInt();
				if (len2 < 0 || len2 > dais.available()) {
					throw new IOException("invalid data length: " + len2);
				}
				byte[] data = new byte[len2];
				dais.read(data);

				rp.startSubwayEntryBean = SubwayEntryBean.deserialize(data);
				// Only when the start bean's lat and lng strings are neither empty nor "0.0" do
				// they replace the start coordinates read above; for example, a lat of "31.2" and
				// lng of "121.4" overwrite startLat and startLng. A non-numeric string throws
				// NumberFormatException, which the inner catch does not handle, so deserialize
				// then returns null.
				if (rp.startSubwayEntryBean != null
						&& !rp.startSubwayEntryBean.getLat().equals("")
						&& !rp.startSubwayEntryBean.getLng().equals("")
						&& !rp.startSubwayEntryBean.getLat().equals("0.0")
						&& !rp.startSubwayEntryBean.getLng().equals("0.0")) {
					double startslat = Double.parseDouble(rp
							.getStartSubwayEntryBean().getLat());
					double startslng = Double.parseDouble(rp
							.getStartSubwayEntryBean().getLng());
					rp.setStartLat(startslat);
					rp.setStartLng(startslng);
				}

				// The end bean uses the same length check and coordinate override as the start
				// bean.
				int len3 = dais.readInt();
				if (len3 < 0 || len3 > dais.available()) {
					throw new IOException("invalid data length: " + len3);
				}
				byte[] data2 = new byte[len3];
				dais.read(data2);

				rp.endSubwayEntryBean = SubwayEntryBean.deserialize(data2);
				if (rp.endSubwayEntryBean != null
						&& !rp.endSubwayEntryBean.getLat().equals("")
						&& !rp.endSubwayEntryBean.getLng().equals("")
						&& !rp.endSubwayEntryBean.getLat().equals("0.0")
						&& !rp.endSubwayEntryBean.getLng().equals("0.0")) {
					double endslat = Double.parseDouble(rp
							.getEndSubwayEntryBean().getLat());
					double endslng = Double.parseDouble(rp
							.getEndSubwayEntryBean().getLng());
					rp.setEndLat(endslat);
					rp.setEndLng(endslng);
				}
			} catch (IOException e) {
			}

			bais.close();
			dais.close();

		} catch (Exception e) {
			// Any failure not handled above, including a bad leg length, yields null, so callers
			// must check the result.
			return null;
		}

		return rp;
	}

	/** 起点 */
	private String startName;
	/** 起点 */
	private double startLat;
	/** 起点 */
	private double startLng;
	/** 终点 */
	private String endName;
	/** 终点 */
	private double endLat;
	/** 终点 */
	private double endLng;

	/** 总时间，包括其他时间和乘车时间以及步行时间 */
	private double totalTime;
	/** 换乘其他时间 */
	private double totalOtherTime;
	/** 乘车总距离 */
	private double totalBusDistance;
	/** 步行总距离 */
	private double totalWalkDistance;
	/** 第一次乘车分钟数 */
	private double firstBusTime = 0;
	/** 第二次乘车分钟数 */
	private double secondBusTime = 0;
	/** 终点时乘车分钟数 */
	private double endBusTime = 0;
	/** 起点步行距离 */
	private double startWalkDistance = 0;
	/** 第一次换乘时步行距离 */
	private double firstWalkDistance = 0;
	/** 第二次乘车时步行距离 */
	private double secondWalkDistance = 0;
	/** 终点步行距离 */
	private double endWalkDistance = 0;

	/** 保存有几次乘车，换乘次数 */
	private Vector<RouteUpDownSimple> routeUpDownSimpleVector = new Vector<RouteUpDownSimple>();

	/** 第三次乘车分钟数 */
	private double thirdBusTime = 0;
	/** 第三次换乘时步行距离 */
	private double thirdWalkDistance = 0;

	/** 地铁口实体 */
	private SubwayEntryBean startSubwayEntryBean = new SubwayEntryBean();
	/** 地铁口实体 */
	private SubwayEntryBean endSubwayEntryBean = new SubwayEntryBean();

	/**
	 * 获取换乘节点的信息
	 * 
	 * @param nodeIndex
	 * @param nextRouteTypeName
	 * @return
	 */
	public String getRouteProposalNodeInfo(int nodeIndex,
			String nextRouteTypeName) {
		// For n legs the valid indexes are 0 through 2n+1. For example, with n = 2: 0 is the
		// start, 1 boards leg 0, 2 leaves leg 0 to transfer, 3 boards leg 1, 4 leaves leg 1 at the
		// end, and 5 is the end. On any exception the text built so far, possibly "", is returned.
		String nodeString = "";
		try {
			RouteUpDownSimple routeUpDownSimple = null;
			RouteUpDownSimple nextRouteUpDownSimple = null;
			double nodeWalkDistance = 0;
			// The start node reads leg 0, so an empty leg list throws after the "起点" prefix is
			// set; that prefix alone is then returned.
			if (nodeIndex == 0) {
				nodeString = this.getStartName();
				SubwayEntryBean st = this.getStartSubwayEntryBean();
				if (st != null && !st.getEntryName().equals("")) {
					nodeString += " " + st.getEntryName();
				}
				nodeString = "起点 " + nodeString;
				routeUpDownSimple = this.getRouteUpDownSimpleVector().get(0);// 第一个乘车
				nodeWalkDistance = this.getStartWalkDistance();

				String walkstring = "";
				// The distance is divided by 1000 before RTimeActivity.changeDistanceToMiOrGongLi
				// formats it, and it is shown only above 30.
				if (nodeWalkDistance > 30) {
					walkstring = " 步行"
							+ RTimeActivity
									.changeDistanceToMiOrGongLi(nodeWalkDistance / 1000)
							+ "到";
				}
				// When the start name equals the first boarding station, nothing follows unless
				// there is walk text; otherwise the station is always named, using " 到附近" when
				// there is no walk text.
				if (this.getStartName().equals(
						routeUpDownSimple.getUpStationName())) {// 起点就是园点上车站，不用步行
					if (routeUpDownSimple.getEntryName().equals("")) {
						nodeString += walkstring.equals("") ? "" : walkstring
								+ routeUpDownSimple.getUpStationName();
					} else {
						nodeString += walkstring.equals("") ? "" : walkstring
								+ routeUpDownSimple.getUpStationName() + "（"
								+ routeUpDownSimple.getEntryName() + "）";
					}
				} else {// 不是起点，那么就得走到上车的公交站或者地铁站
					if (routeUpDownSimple.getEntryName().equals("")) {
						String upstation = routeUpDownSimple
								.getUpStationName();
						nodeString += walkstring.equals("") ? " 到附近"
								+ upstation : walkstring + upstation;
					} else {
						String upstation = routeUpDownSimple
								.getUpStationName()
								+ "（"
								+ routeUpDownSimple.getEntryName() + "）";
						nodeString += walkstring.equals("") ? " 到附近"
								+ upstation : walkstring + upstation;
					}
				}
			} else if (nodeIndex == this.getRouteUpDownSimpleVector().size() * 2 + 1) {
				nodeString = this.getEndName();
				SubwayEntryBean st = this.getEndSubwayEntryBean();
				if (st != null && !st.getEntryName().equals("")) {
					nodeString += " " + st.getEntryName();
				}
				nodeString = "终点 " + nodeString;
			} else if (nodeIndex % 2 == 1) {// 奇数都是上车
				routeUpDownSimple = this.getRouteUpDownSimpleVector().get((nodeIndex - 1) / 2);
				if (routeUpDownSimple.getEntryName().equals("")) {
					nodeString = routeUpDownSimple.getUpStationName()
							+ " 乘坐 " + nextRouteTypeName;
				} else {
					nodeString = routeUpDownSimple.getUpStationName()
							+ "（" + routeUpDownSimple.getEntryName() + "）"
							+ " 乘坐 " + nextRouteTypeName;
				}

			} else if (nodeIndex % 2 == 0) {// 偶数都是下车
				// The even index 2k takes endWalkDistance when k equals the leg count; otherwise
				// it takes the k-th transfer walk. For example, with 3 legs, index 2 uses first, 4
				// uses second, and 6 uses end. Index 8 always uses end, and indexes above 8 get 0.
				nodeWalkDistance = 0;
				if (nodeIndex == 2) {
					if (this.getRouteUpDownSimpleVector().size() == 1) {
						nodeWalkDistance = this.getEndWalkDistance();
					} else {
						nodeWalkDistance = this.getFirstWalkDistance();
					}
				} else if (nodeIndex == 4) {
					if (this.getRouteUpDownSimpleVector().size() == 2) {
						nodeWalkDistance = this.getEndWalkDistance();
					} else {
						nodeWalkDistance = this.getSecondWalkDistance();
					}
				} else if (nodeIndex == 6) {
					if (this.getRouteUpDownSimpleVector().size() == 3) {
						nodeWalkDistance = this.getEndWalkDistance();
					} else {
						nodeWalkDistance = this.getThirdWalkDistance();
					}
				} else if (nodeIndex == 8) {
					nodeWalkDistance = this.getEndWalkDistance();
				}

				// Index 2n is the last alighting, from leg n-1. Its text differs depending on
				// whether the leg has an out name, whether the walk is over 30, and whether the
				// end name equals the down station.
				if (nodeIndex == this.getRouteUpDownSimpleVector().size() * 2) {// 终点下车

					String endname = this.getEndName();
					SubwayEntryBean st = this.getEndSubwayEntryBean();
					if (st != null && !st.getEntryName().equals("")) {
						endname += " " + st.getEntryName();
					}

					routeUpDownSimple = this.getRouteUpDownSimpleVector().get(nodeIndex / 2 - 1);
					if (routeUpDownSimple.getOutName().equals("")) {
						nodeString = routeUpDownSimple.getDownStationName();
					} else {// 如果是地铁，那么下的站点是出口名
						nodeString = routeUpDownSimple.getDownStationName()
								+ "（" + routeUpDownSimple.getOutName() + "）";
					}
					if (nodeWalkDistance > 30) {
						if (routeUpDownSimple.getOutName().equals("")) {
							nodeString += "下车，步行"
									+ RTimeActivity
											.changeDistanceToMiOrGongLi(nodeWalkDistance / 1000)
									+ "到达" + endname;
						} else {
							nodeString += "步行"
									+ RTimeActivity
											.changeDistanceToMiOrGongLi(nodeWalkDistance / 1000)
									+ "到达" + endname;
						}
					} else {
						if (routeUpDownSimple.getOutName().equals("")) {
							if (this.getEndName().equals(
									routeUpDownSimple.getDownStationName())) {
								nodeString += "下车，到达目的地";
							} else {
								nodeString += "下车，到达附近的"
										+ endname;
							}
						} else {
							if (this.getEndName().equals(
									routeUpDownSimple.getDownStationName())) {
								nodeString += "，到达目的地";
							} else {
								nodeString += "，到达附近的"
										+ endname;
							}
						}
					}

				} else {
					// An intermediate alighting at index i pairs leg i/2-1 with the next leg i/2;
					// for example, index 2 pairs legs 0 and 1.
					routeUpDownSimple = this.getRouteUpDownSimpleVector().get(nodeIndex / 2 - 1);
					nextRouteUpDownSimple = this.getRouteUpDownSimpleVector().get(nodeIndex / 2);

					if (routeUpDownSimple.getOutName().equals("")) {
						nodeString = routeUpDownSimple.getDownStationName()
								+ "下车，";
					} else {// 如果是地铁，那么下的站点是出口名
						nodeString = routeUpDownSimple.getDownStationName()
								+ "（" + routeUpDownSimple.getOutName() + "）" + "，";
					}

					String busarrivetype = "";
					if (nodeWalkDistance > 30) {
						busarrivetype = "步行"
								+ RTimeActivity
								.changeDistanceToMiOrGongLi(nodeWalkDistance / 1000);
					}

					// For a transfer at the same station there are four cases, based on which of
					// the two legs have route type "3". When both do, the station is never named.
					// When neither does, the station is named only if there is walk text.
					if (routeUpDownSimple.getDownStationName().equals(
							nextRouteUpDownSimple.getUpStationName())) {// 在同一个站下，就站内换乘
						if (routeUpDownSimple.getRouteBean().getRouteType()
								.equals("3")
								&& nextRouteUpDownSimple.getRouteBean()
										.getRouteType().equals("3")) {// 都是地铁
							nodeString += busarrivetype + " 站内换乘 "
									+ nextRouteTypeName;
						} else if (routeUpDownSimple.getRouteBean()
								.getRouteType().equals("3")
								&& !nextRouteUpDownSimple.getRouteBean()
										.getRouteType().equals("3")) {// 一个公交一个地铁
							nodeString += busarrivetype + "到公交"
									+ nextRouteUpDownSimple.getUpStationName()
									+ " 换乘 " + nextRouteTypeName;

						} else if (!routeUpDownSimple.getRouteBean()
								.getRouteType().equals("3")
								&& nextRouteUpDownSimple.getRouteBean()
										.getRouteType().equals("3")) {// 公交转地铁
							if (nextRouteUpDownSimple.getEntryName()
									.equals("")) {
								nodeString += busarrivetype + "到地铁"
										+ nextRouteUpDownSimple
												.getUpStationName()
										+ " 换乘 " + nextRouteTypeName;
							} else {
								nodeString += busarrivetype + "到地铁"
										+ nextRouteUpDownSimple
												.getUpStationName()
										+ "（"
										+ nextRouteUpDownSimple
												.getEntryName() + "）"
										+ " 换乘 " + nextRouteTypeName;
							}
						} else {
							// 要算步行了
							if (busarrivetype.equals("")) {
								nodeString += " 换乘 " + nextRouteTypeName;
							} else {
								nodeString += busarrivetype + "到"
										+ nextRouteUpDownSimple.getUpStationName()
										+ " 换乘 " + nextRouteTypeName;
							}

						}
					} else {// 在不同的站下，那么区分地铁还是公交
						// For a transfer between different stations the next station is always
						// named, with a "附近" wording when there is no walk text. Its entry name is
						// added only when the next leg is type "3" and the entry name is
						// non-empty.
						if (routeUpDownSimple.getRouteBean().getRouteType()
								.equals("3")
								&& nextRouteUpDownSimple.getRouteBean()
										.getRouteType().equals("3")) {// 都是地铁
							if (nextRouteUpDownSimple.getEntryName()
									.equals("")) {
								nodeString += busarrivetype.equals("") ? "到附近地铁"
										: busarrivetype + "到地铁";
								nodeString += nextRouteUpDownSimple
										.getUpStationName()
										+ " 换乘 " + nextRouteTypeName;
							} else {
								nodeString += busarrivetype.equals("") ? "到附近地铁"
										: busarrivetype + "到地铁";
								nodeString += nextRouteUpDownSimple
										.getUpStationName()
										+ "（"
										+ nextRouteUpDownSimple
												.getEntryName() + "）"
										+ " 换乘 " + nextRouteTypeName;
							}
						} else if (routeUpDownSimple.getRouteBean()
								.getRouteType().equals("3")
								&& !nextRouteUpDownSimple.getRouteBean()
										.getRouteType().equals("3")) {// 一个公交一个地铁
							nodeString += busarrivetype.equals("") ? "到附近公交"
									: busarrivetype + "到公交";
							nodeString += nextRouteUpDownSimple
									.getUpStationName()
									+ " 换乘 " + nextRouteTypeName;
						} else if (!routeUpDownSimple.getRouteBean()
								.getRouteType().equals("3")
								&& nextRouteUpDownSimple.getRouteBean()
										.getRouteType().equals("3")) {// 公交转地铁
							if (nextRouteUpDownSimple.getEntryName()
									.equals("")) {
								nodeString += busarrivetype.equals("") ? "到附近地铁"
										: busarrivetype + "到地铁";
								nodeString += nextRouteUpDownSimple
										.getUpStationName()
										+ " 换乘 " + nextRouteTypeName;
							} else {
								nodeString += busarrivetype.equals("") ? "到附近地铁"
										: busarrivetype + "到地铁";
								nodeString += nextRouteUpDownSimple
										.getUpStationName()
										+ "（"
										+ nextRouteUpDownSimple
												.getEntryName() + "）"
										+ " 换乘 " + nextRouteTypeName;
							}
						} else {
							// 都是公交
							nodeString += busarrivetype.equals("") ? "到附近" : busarrivetype
									+ "到";
							nodeString += nextRouteUpDownSimple
									.getUpStationName()
									+ " 换乘 " + nextRouteTypeName;
						}

					}
				}

			}

		} catch (Exception e) {
			// Failures such as a null route type or an out-of-range index are only logged under
			// the tag "InitAd"; the partial text is still returned.
			Log.d("InitAd", "换乘节点信息计算异常:" + e.getMessage());
			e.printStackTrace();
		}
		// Every call logs its index and result, including the empty result after a failure.
		Log.d("InitAd", "nodeIndex=" + nodeIndex + " " + nodeString);

		return nodeString;
	}

	/**
	 * 获取当前起点的地铁口实体
	 * 
	 * @return
	 */
	public SubwayEntryBean getStartSubwayEntryBean() {
		return startSubwayEntryBean;
	}

	/**
	 * 设置当前起点的地铁口实体
	 * 
	 * @param startSubwayEntryBean
	 */
	public void setStartSubwayEntryBean(
			SubwayEntryBean startSubwayEntryBean) {
		// serialize calls serialize on this bean, and the start node text appends its entry name
		// when that name is non-empty.
		this.startSubwayEntryBean = startSubwayEntryBean;
	}

	/**
	 * 获取当前终点的地铁口实体
	 * 
	 * @return
	 */
	public SubwayEntryBean getEndSubwayEntryBean() {
		return endSubwayEntryBean;
	}

	/**
	 * 设置当前终点的地铁口实体
	 * 
	 * @param endSubwayEntryBean
	 */
	public void setEndSubwayEntryBean(SubwayEntryBean endSubwayEntryBean) {
		// Used in the same way as the start bean, for the end node and the last alighting node.
		this.endSubwayEntryBean = endSubwayEntryBean;
	}

	/**
	 * 获取路段实体数组
	 * 
	 * @return
	 */
	public Vector<RouteUpDownSimple> getRouteUpDownSimpleVector() {
		// Returns the live vector rather than a copy: deserialize appends to it, and its size
		// decides valid node indexes and the transfer count.
		return routeUpDownSimpleVector;
	}

	/**
	 * 设置路段实体数组
	 * 
	 * @param routeUpDownSimpleVector
	 */
	public void setRouteUpDownSimpleVector(
			Vector<RouteUpDownSimple> routeUpDownSimpleVector) {
		// serialize and the node text call size() on this vector, so it must not be null.
		this.routeUpDownSimpleVector = routeUpDownSimpleVector;
	}

	/**
	 * 获取起点步行距离
	 * 
	 * @return
	 */
	public double getStartWalkDistance() {
		return startWalkDistance;
	}

	/**
	 * 设置起点步行距离
	 * 
	 * @param startWalkDistance
	 */
	public void setStartWalkDistance(double startWalkDistance) {
		// Read only by node 0, and mentioned there only when above 30.
		this.startWalkDistance = startWalkDistance;
	}

	/**
	 * 第一次换乘时步行距离
	 * 
	 * @return
	 */
	public double getFirstWalkDistance() {
		return firstWalkDistance;
	}

	/**
	 * 第一次换乘时步行距离
	 * 
	 * @param firstWalkDistance
	 */
	public void setFirstWalkDistance(double firstWalkDistance) {
		// Read at node 2 when there is more than one leg.
		this.firstWalkDistance = firstWalkDistance;
	}

	/**
	 * 第二次换乘时步行距离
	 * 
	 * @return
	 */
	public double getSecondWalkDistance() {
		return secondWalkDistance;
	}

	/**
	 * 第二次换乘时步行距离
	 * 
	 * @param secondWalkDistance
	 */
	public void setSecondWalkDistance(double secondWalkDistance) {
		// Read at node 4 when there are more than two legs.
		this.secondWalkDistance = secondWalkDistance;
	}

	/**
	 * 终点时步行距离
	 * 
	 * @return
	 */
	public double getEndWalkDistance() {
		return endWalkDistance;
	}

	/**
	 * 终点时步行距离
	 * 
	 * @param endWalkDistance
	 */
	public void setEndWalkDistance(double endWalkDistance) {
		// Read at the last alighting node, whichever even index that is.
		this.endWalkDistance = endWalkDistance;
	}

	/**
	 * 获取第三次乘车时间
	 * 
	 * @return
	 */
	public double getThirdBusTime() {
		return thirdBusTime;
	}

	/**
	 * 设置第三次乘车时间
	 * 
	 * @param thirdBusTime
	 */
	public void setThirdBusTime(double thirdBusTime) {
		// Serialized after the legs; the node text does not read it.
		this.thirdBusTime = thirdBusTime;
	}

	/**
	 * 获取第三次换乘的步行距离
	 * 
	 * @return
	 */
	public double getThirdWalkDistance() {
		return thirdWalkDistance;
	}

	/**
	 * 设置第三次换乘的步行距离
	 * 
	 * @param thirdWalkDistance
	 */
	public void setThirdWalkDistance(double thirdWalkDistance) {
		// Read at node 6 when there are more than three legs.
		this.thirdWalkDistance = thirdWalkDistance;
	}

	/**
	 * 获取换乘次数
	 * 
	 * @return
	 */
	public int getHcCount() {
		// One leg gives 0 transfers; an empty list gives -1.
		return routeUpDownSimpleVector.size() - 1;
	}

	/**
	 * 总时间，包括其他时间和乘车时间以及步行时间
	 * 
	 * @return
	 */
	public double getTotalTime() {
		return totalTime;
	}

	/**
	 * 总时间，包括其他时间和乘车时间以及步行时间
	 * 
	 * @param totalTime
	 */
	public void setTotalTime(double totalTime) {
		this.totalTime = totalTime;
	}

	/**
	 * 换乘其他时间，包括步行时间等待时间
	 * 
	 * @return
	 */
	public double getTotalOtherTime() {
		return totalOtherTime;
	}

	/**
	 * 换乘其他时间，包括步行时间等待时间
	 * 
	 * @param totalOtherTime
	 */
	public void setTotalOtherTime(double totalOtherTime) {
		this.totalOtherTime = totalOtherTime;
	}

	/**
	 * 乘车总距离
	 * 
	 * @return
	 */
	public double getTotalBusDistance() {
		return totalBusDistance;
	}

	/**
	 * 乘车总距离
	 * 
	 * @param totalBusDistance
	 */
	public void setTotalBusDistance(double totalBusDistance) {
		this.totalBusDistance = totalBusDistance;
	}

	/**
	 * 步行总距离
	 * 
	 * @return
	 */
	public double getTotalWalkDistance() {
		return totalWalkDistance;
	}

	/**
	 * 步行总距离
	 * 
	 * @param totalWalkDistance
	 */
	public void setTotalWalkDistance(double totalWalkDistance) {
		this.totalWalkDistance = totalWalkDistance;
	}

	/**
	 * 获取起点名称
	 * 
	 * @return
	 */
	public String getStartName() {
		return startName;
	}

	/**
	 * 设置起点名称
	 * 
	 * @param startName
	 */
	public void setStartName(String startName) {
		this.startName = startName;
	}

	/**
	 * 获取起点纬度
	 * 
	 * @return
	 */
	public double getStartLat() {
		return startLat;
	}

	/**
	 * 设置起点纬度
	 * 
	 * @param startLat
	 */
	public void setStartLat(double startLat) {
		// deserialize also calls this to overwrite the stored latitude with the start entry bean's
		// coordinates when those are usable.
		this.startLat = startLat;
	}

	/**
	 * 获取起点经度
	 * 
	 * @return
	 */
	public double getStartLng() {
		return startLng;
	}

	/**
	 * 设置起点经度
	 * 
	 * @param startLng
	 */
	public void setStartLng(double startLng) {
		this.startLng = startLng;
	}

	/**
	 * 获取终点名称
	 * 
	 * @return
	 */
	public String getEndName() {
		return endName;
	}

	/**
	 * 设置终点名称
	 * 
	 * @param endName
	 */
	public void setEndName(String endName) {
		this.endName = endName;
	}

	/**
	 * 获取终点纬度
	 * 
	 * @return
	 */
	public double getEndLat() {
		return endLat;
	}

	/**
	 * 设置终点纬度
	 * 
	 * @param endLat
	 */
	public void setEndLat(double endLat) {
		// Likewise overwritten by deserialize from the end entry bean when its lat and lng are
		// usable.
		this.endLat = endLat;
	}

	/**
	 * 获取终点经度
	 * 
	 * @return
	 */
	public double getEndLng() {
		return endLng;
	}

	/**
	 * 设置终点经度
	 * 
	 * @param endLng
	 */
	public void setEndLng(double endLng) {
		this.endLng = endLng;
	}

	/**
	 * 获取第一次乘车时间
	 * 
	 * @return
	 */
	public double getFirstBusTime() {
		return firstBusTime;
	}

	/**
	 * 设置第一次乘车时间
	 * 
	 * @param firstBusTime
	 */
	public void setFirstBusTime(double firstBusTime) {
		this.firstBusTime = firstBusTime;
	}

	/**
	 * 获取第二次乘车时间
	 * 
	 * @return
	 */
	public double getSecondBusTime() {
		return secondBusTime;
	}

	/**
	 * 设置第二次乘车时间
	 * 
	 * @param secondBusTime
	 */
	public void setSecondBusTime(double secondBusTime) {
		this.secondBusTime = secondBusTime;
	}

	/**
	 * 获取终点乘车时间
	 * 
	 * @return
	 */
	public double getEndBusTime() {
		return endBusTime;
	}

	/**
	 * 设置终点乘车时间
	 * 
	 * @param endBusTime
	 */
	public void setEndBusTime(double endBusTime) {
		this.endBusTime = endBusTime;
	}

}
