/*
 * Carries one route's status summary (name, interval text, comments, and registered and running
 * bus counts) and converts it to and from bytes. serialize writes the three strings with writeUTF
 * and then the two ints, and deserialize reads them back in that order into a new object. Errors
 * are printed rather than thrown: serialize returns whatever it wrote before the failure, and
 * deserialize returns an object whose unread fields keep their defaults.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class RouteBusStatus implements ISendContent {

	private String routeName = "";
	private String interval = "";
	private String comments = "";
	private int regBusCount = 0;
	private int runBusCount = 0;

	/**
	 * Each string takes two length bytes plus its encoded bytes, and each int takes four; with all
	 * three strings empty the result is 6 + 8 = 14 bytes.
	 */
	public byte[] serialize() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		
		try {
			dos.writeUTF(routeName);
			dos.writeUTF(interval);
			dos.writeUTF(comments);
			dos.writeInt(regBusCount);
			dos.writeInt(runBusCount);
			baos.close();
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baos.toByteArray();
	}
	
	public static RouteBusStatus deserialize(byte[] bytes) {
		RouteBusStatus busStatus = new RouteBusStatus();
        ByteArrayInputStream bais=new ByteArrayInputStream(bytes);
        DataInputStream dis=new DataInputStream(bais);
        
        try {
        	busStatus.setRouteName(dis.readUTF());
        	busStatus.setInterval(dis.readUTF());
        	busStatus.setComments(dis.readUTF());
        	busStatus.setRegBusCount(dis.readInt());
        	busStatus.setRunBusCount(dis.readInt());
			bais.close();
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return busStatus;
	}

	
	public String getRouteName() {
		return routeName;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public int getRegBusCount() {
		return regBusCount;
	}

	public void setRegBusCount(int regBusCount) {
		this.regBusCount = regBusCount;
	}

	public int getRunBusCount() {
		return runBusCount;
	}

	public void setRunBusCount(int runBusCount) {
		this.runBusCount = runBusCount;
	}

}
