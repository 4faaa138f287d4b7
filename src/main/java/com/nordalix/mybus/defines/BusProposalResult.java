/*
 * Holds a result made of an int flag, lists of WalkStationParam and Transfer entries, start and
 * end names and coordinates stored as strings, and comments, and converts it to and from bytes.
 * serialize writes the flag, then each list as a count followed by length-prefixed element bytes,
 * then seven UTF strings. deserialize reads in exactly that order and uses readLength to bound
 * each element. The public string fields and their getters and setters are the same state.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class BusProposalResult {
	private int flag = 0;
	private Vector<WalkStationParam> walkStationParamVector = new Vector<WalkStationParam>();
	private Vector<Transfer> transferVector = new Vector<Transfer>();
	public String StartPointName = ""; // 起点名称
	public String StartPointLat = ""; // 起点纬度
	public String StartPointLng = ""; // 起点经度
	public String EndPointName = ""; // 终点名称
	public String EndPointLat = ""; // 终点纬度
	public String EndPointLng = ""; // 终点经度
	public String comments = "";

	/**
	 * For example, flag 0, one 30-byte walk entry and no transfers gives int 0, int 1, int 30, the
	 * 30 bytes, int 0, and then the strings. Any exception, including NullPointerException from a
	 * null string, is printed, and the bytes written so far are returned.
	 */
	public byte[] serialize() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try {

			dos.writeInt(flag);
			dos.writeInt(walkStationParamVector.size());
			for (int i = 0; i < walkStationParamVector.size(); i++) {
				byte[] b = walkStationParamVector
						.elementAt(i).serialize();
				dos.writeInt(b.length);
				dos.write(b);
			}
			dos.writeInt(transferVector.size());
			for (int idx = 0; idx < transferVector.size(); idx++) {
				byte[] b = transferVector.elementAt(idx)
						.serialize();
				dos.writeInt(b.length);
				dos.write(b);
			}
			dos.writeUTF(StartPointName);
			dos.writeUTF(StartPointLat);
			dos.writeUTF(StartPointLng);
			dos.writeUTF(EndPointName);
			dos.writeUTF(EndPointLat);
			dos.writeUTF(EndPointLng);
			dos.writeUTF(comments);
			// Closing a ByteArrayOutputStream leaves its contents readable, so toByteArray below
			// still returns everything that was written.
			bos.close();
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bos.toByteArray();

	}

	/**
	 * The first failure stops reading. Elements added before it stay in the result, and the string
	 * fields not yet read remain "".
	 */
	public static BusProposalResult deserialize(byte[] bytearray) {
		BusProposalResult busProposalResult = new BusProposalResult();
		ByteArrayInputStream bis = new ByteArrayInputStream(bytearray);
		DataInputStream dis = new DataInputStream(bis);

		try {

			busProposalResult.setFlag(dis.readInt());
			int count = dis.readInt();
			for (int i = 0; i < count; i++) {

				// readLength bounds each element's length by the bytes left before the array is
				// allocated.
				byte[] by = new byte[readLength(dis)];
				dis.read(by);
				busProposalResult.getWalkStationParamVector().addElement(
						WalkStationParam.deserialize(by));
			}

			count = dis.readInt();
			for (int i = 0; i < count; i++) {
				byte[] by = new byte[readLength(dis)];
				dis.read(by);
				busProposalResult.getTransferVector().addElement(
						Transfer.deserialize(by));
			}

			busProposalResult.setStartPointName(dis.readUTF());
			busProposalResult.setStartPointLat(dis.readUTF());
			busProposalResult.setStartPointLng(dis.readUTF());
			busProposalResult.setEndPointName(dis.readUTF());
			busProposalResult.setEndPointLat(dis.readUTF());
			busProposalResult.setEndPointLng(dis.readUTF());
			// comments is read in its own try, so input that ends after the end longitude still
			// gives a full result with comments left as "".
			try {
				busProposalResult.setComments(dis.readUTF());

			} catch (Exception e) {
				e.printStackTrace();
			}
			bis.close();
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return busProposalResult;
	}

	/**
	 * Reads the four-byte prefix and rejects negative values or values larger than the bytes
	 * remaining. For example, a prefix of 64 with 50 bytes left throws IOException and ends
	 * deserialize.
	 */
	private static int readLength(DataInputStream dis) throws IOException {
		int len = dis.readInt();
		if (len < 0 || len > dis.available()) {
			throw new IOException("invalid length: " + len);
		}
		return len;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getStartPointName() {
		return StartPointName;
	}

	public void setStartPointName(String startPointName) {
		StartPointName = startPointName;
	}

	public String getStartPointLat() {
		return StartPointLat;
	}

	public void setStartPointLat(String startPointLat) {
		StartPointLat = startPointLat;
	}

	public String getStartPointLng() {
		return StartPointLng;
	}

	public void setStartPointLng(String startPointLng) {
		StartPointLng = startPointLng;
	}

	public String getEndPointName() {
		return EndPointName;
	}

	public void setEndPointName(String endPointName) {
		EndPointName = endPointName;
	}

	public String getEndPointLat() {
		return EndPointLat;
	}

	public void setEndPointLat(String endPointLat) {
		EndPointLat = endPointLat;
	}

	public String getEndPointLng() {
		return EndPointLng;
	}

	public void setEndPointLng(String endPointLng) {
		EndPointLng = endPointLng;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * Returns the live vector, so changes made through it are seen by serialize; deserialize fills
	 * the lists this way.
	 */
	public Vector<Transfer> getTransferVector() {
		return transferVector;
	}

	public void setTransferVector(Vector<Transfer> transferVector) {
		this.transferVector = transferVector;
	}

	public Vector<WalkStationParam> getWalkStationParamVector() {
		return walkStationParamVector;
	}

	public void setWalkStationParamVector(
			Vector<WalkStationParam> walkStationParamVector) {
		this.walkStationParamVector = walkStationParamVector;
	}

}
