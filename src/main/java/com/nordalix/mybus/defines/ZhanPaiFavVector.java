/*
 * Wraps a Vector of ZhanPaiFav and converts the list to bytes and back: an int count, followed by
 * each entry's serialized bytes with an int length in front. deserialize checks every length
 * against the bytes left before slicing, and installs the new list only after all entries parse.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public class ZhanPaiFavVector implements ISendContent {
	Vector<ZhanPaiFav> lineFavs = new Vector<ZhanPaiFav>();
		
	public Vector<ZhanPaiFav> getLineFavs() {
		return lineFavs;
	}

	/**
	 * Stores the given vector itself, not a copy, in lineFavs.
	 */
	public void setZhanPaiFavs(Vector<ZhanPaiFav> v) {
		this.lineFavs = v;
	}


	public byte[] serialize() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeInt(this.lineFavs.size());
			for (int i = 0; i < this.lineFavs.size(); i++) {
				ZhanPaiFav lc = this.lineFavs.elementAt(i);
				byte[] content = lc.serialize();
				dos.writeInt(content.length);
				dos.write(content);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bos.toByteArray();		
	}
	
	public static ZhanPaiFavVector deserialize(byte[] content) {
		ByteArrayInputStream bis = new ByteArrayInputStream(content);
		DataInputStream dis = new DataInputStream(bis);
		
		ZhanPaiFavVector lcv = new ZhanPaiFavVector();
		try {
			int len = dis.readInt();
			Vector<ZhanPaiFav> lcVector = new Vector<ZhanPaiFav>();
			for (int i = 0; i < len; i++) {
				int count = dis.readInt();
				if (count < 0 || count > dis.available()) {
					throw new EOFException("invalid length: " + count);
				}
				byte[] data = new byte[count];
				// Each slice goes to ZhanPaiFav.deserialize; on a bad length or a read error the
				// catch leaves lcv holding its empty starting vector.
				dis.read(data, 0, count);
				ZhanPaiFav lc = ZhanPaiFav.deserialize(data);
				lcVector.addElement(lc);
			}
			
			lcv.setZhanPaiFavs(lcVector);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return lcv;
	}


	
}
