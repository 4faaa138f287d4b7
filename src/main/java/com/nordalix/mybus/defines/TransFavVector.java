/*
 * Carries a Vector of TransFav records and turns it into bytes and back. The layout is an int
 * count followed, for each record, by an int byte length and the bytes from TransFav.serialize.
 * deserialize splits the blocks by those lengths and hands each block to TransFav.deserialize.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class TransFavVector implements ISendContent {

	Vector<TransFav> transFavs;

	public TransFavVector() {
		this.transFavs = new Vector<TransFav>();
	}

	public Vector<TransFav> getTransFavs() {
		return transFavs;
	}

	public void setTransFavs(Vector<TransFav> transFavs) {
		this.transFavs = transFavs;
	}

	@Override
	public byte[] serialize() {
		byte[] data = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			// For example, two records of 30 and 40 bytes give 4 + (4 + 30) + (4 + 40) = 82 bytes.
			dos.writeInt(transFavs.size());
			byte[] temp = null;
			for (int i = 0; i < transFavs.size(); i++) {
				TransFav t = transFavs.elementAt(i);
				temp = t.serialize();
				dos.writeInt(temp.length);
				dos.write(temp);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		data = baos.toByteArray();

		return data;
	}

	public static TransFavVector deserialize(byte[] data) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		TransFavVector transFavVector = new TransFavVector();
		try {
			int liSize = dis.readInt();
			Vector<TransFav> oFilters = new Vector<TransFav>();
			for (int i = 0; i < liSize; i++) {
				int ReadLength = dis.readInt();
				// The length is checked against the bytes left in the array before allocating. A
				// corrupt or negative length therefore throws here instead of allocating a huge
				// buffer or reading past the data.
				if (ReadLength < 0 || ReadLength > dis.available()) {
					throw new IOException("Invalid block length: " + ReadLength);
				}
				byte[] liArray = new byte[ReadLength];
				dis.read(liArray, 0, ReadLength);
				oFilters.addElement(TransFav.deserialize(liArray));
			}
			// The parsed list is installed only after every block succeeds. Any failure leaves the
			// returned object with its empty vector, discarding records already parsed.
			transFavVector.setTransFavs(oFilters);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return transFavVector;
	}
}
