/*
 * Holds a Vector of MapCollectionItem and converts it to and from bytes. The layout is an int
 * count, then for each item an int length followed by that item's own serialized bytes;
 * deserialize reads the same layout back. On an error serialize returns the bytes written so far,
 * while deserialize returns an object whose vector is still the empty default.
 */
package com.nordalix.mybus.history;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class MapCollectionVector {
	private Vector<MapCollectionItem> mapCollectionVector = new Vector<MapCollectionItem>();

	public MapCollectionVector() {
	}

	public byte[] serialize() {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(os);
		try {
			// Ints are 4 bytes big-endian, so two items of 10 and 6 bytes give 4 + 4 + 10 + 4 + 6
			// = 28 bytes.
			dos.writeInt(mapCollectionVector.size());
			for (int i = 0; i < mapCollectionVector.size(); i++) {
				byte[] buf = mapCollectionVector
						.elementAt(i).serialize();
				dos.writeInt(buf.length);
				dos.write(buf);
			}
			os.close();
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// toByteArray still works after close, since closing a ByteArrayOutputStream has no
		// effect.
		return os.toByteArray();
	}

	public static MapCollectionVector deserialize(byte[] buf) {
		MapCollectionVector v = new MapCollectionVector();
		Vector vec = new Vector();
		ByteArrayInputStream is = new ByteArrayInputStream(buf);
		DataInputStream dis = new DataInputStream(is);
		try {
			int num = dis.readInt();
			for (int i = 0; i < num; i++) {
				int len = dis.readInt();
				byte[] b = new byte[len];
				// readFully fills exactly len bytes or throws, which stops the loop.
				dis.readFully(b);
				MapCollectionItem item = MapCollectionItem.deserialize(b);
				vec.addElement(item);
			}
			// Set only after every item parsed, so a truncated buffer leaves the empty default
			// vector and not a partial list.
			v.setMapCollectionVector(vec);
			is.close();
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	/**
	 * Returns the live vector, so changes made through it show up in the next serialize.
	 */
	public Vector<MapCollectionItem> getMapCollectionVector() {
		return mapCollectionVector;
	}

	public void setMapCollectionVector(
			Vector<MapCollectionItem> mapCollectionVector) {
		this.mapCollectionVector = mapCollectionVector;
	}

}
