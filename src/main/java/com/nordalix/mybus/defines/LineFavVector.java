/*
 * Packs a list of LineFav records into one byte array and back: an int count, then for each record
 * an int length followed by that record's own serialized bytes. deserialize reverses serialize and
 * hands each slice to LineFav.deserialize.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

/**
 * 收藏的线路列表，与 ZhanPaiFavVector 同样的格式：个数，然后每条的长度及内容
 */
public class LineFavVector implements ISendContent {
	Vector<LineFav> routeFavs = new Vector<LineFav>();

	public Vector<LineFav> getRouteFavs() {
		return routeFavs;
	}

	public void setLineFavs(Vector<LineFav> v) {
		this.routeFavs = v;
	}

	/**
	 * Example: two favourites of 5 and 7 bytes give 4 + (4 + 5) + (4 + 7) = 24 bytes.
	 */
	public byte[] serialize() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeInt(this.routeFavs.size());
			for (int i = 0; i < this.routeFavs.size(); i++) {
				byte[] content = this.routeFavs.elementAt(i).serialize();
				dos.writeInt(content.length);
				dos.write(content);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}

	public static LineFavVector deserialize(byte[] content) {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(content));
		LineFavVector lfv = new LineFavVector();
		try {
			int len = dis.readInt();
			Vector<LineFav> v = new Vector<LineFav>();
			for (int i = 0; i < len; i++) {
				int count = dis.readInt();
				// A negative length, or one longer than the bytes left, stops parsing. On any
				// IOException the records read so far are dropped and an empty LineFavVector is
				// returned.
				if (count < 0 || count > dis.available()) {
					throw new EOFException("invalid length: " + count);
				}
				byte[] data = new byte[count];
				dis.read(data, 0, count);
				v.addElement(LineFav.deserialize(data));
			}
			lfv.setLineFavs(v);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lfv;
	}
}
