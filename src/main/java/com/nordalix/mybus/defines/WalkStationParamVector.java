/*
 * Packs a list of WalkStationParam records into one byte array and back, for use as ISendContent.
 * serialize writes the element count and then each element's own bytes behind an int length.
 * deserialize reads that layout, checks each length against the bytes left, and hands each slice
 * to WalkStationParam.deserialize.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.util.Vector;

public class WalkStationParamVector implements ISendContent {
	private Vector<WalkStationParam> walkStationVector = new Vector<WalkStationParam>();

	public byte[] serialize() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			// The layout is the count, then a length and the bytes for each element; two elements
			// of 10 and 6 bytes give 4 + (4 + 10) + (4 + 6) = 28 bytes.
			dos.writeInt(this.walkStationVector.size());
			for (int i = 0; i < this.walkStationVector.size(); i++) {
				WalkStationParam lc = this.walkStationVector.elementAt(i);
				byte[] content = lc.serialize();
				dos.writeInt(content.length);
				dos.write(content);
			}
			bos.close();
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bos.toByteArray();		
	}
	public static WalkStationParamVector deserialize(byte[] content) {
		WalkStationParamVector lcv = new WalkStationParamVector();
		Vector<WalkStationParam> lcVector = new Vector<WalkStationParam>();
		ByteArrayInputStream bis = new ByteArrayInputStream(content);
		DataInputStream dis = new DataInputStream(bis);
		try {
			int len = dis.readInt();
			for (int i = 0; i < len; i++) {
				int count = dis.readInt();
				// A negative length, or one longer than what is left, stops the loop by throwing,
				// and the catch below prints it.
				if (count < 0 || count > dis.available()) {
					throw new EOFException("invalid length: " + count);
				}
				byte[] data = new byte[count];
				dis.read(data);
				WalkStationParam lc = WalkStationParam.deserialize(data);
				lcVector.addElement(lc);
			}
			// The list is set only after every element is read, so on any failure the result keeps
			// its empty starting vector instead of a partial list.
			lcv.setWalkStationVector(lcVector);	
			bis.close();
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return lcv;
	}
	public Vector<WalkStationParam> getWalkStationVector() {
		return walkStationVector;
	}

	public void setWalkStationVector(Vector<WalkStationParam> walkStationVector) {
		this.walkStationVector = walkStationVector;
	}

}
