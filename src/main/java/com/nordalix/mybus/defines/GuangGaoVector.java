/*
 * Holds a list of ad items and turns it into one byte array and back. The format is an int count,
 * then for each item an int length followed by that item's serialized bytes. For example, items of
 * 40 and 52 bytes give 4 + 44 + 56 = 104 bytes. serialize casts each element to GuangGaoItem.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.util.Vector;

public class GuangGaoVector {

	private Vector guangGaoVector = new Vector();

	public byte[] serialize() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		try {
			out.writeInt(guangGaoVector.size());
			for (int i = 0; i < guangGaoVector.size(); i++) {

				GuangGaoItem guangGaoItem = (GuangGaoItem) guangGaoVector
						.elementAt(i);

				byte[] serializeGuangGao = guangGaoItem.serialize();

				out.writeInt(serializeGuangGao.length);

				out.write(serializeGuangGao);
			}

			bout.close();
			out.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return bout.toByteArray();
	}

	/**
	 * If anything fails, the list is only set after the loop, so the result keeps an empty vector
	 * and discards items already read.
	 */
	public static GuangGaoVector deserialize(byte[] array) {
		GuangGaoVector guangGaoVector = new GuangGaoVector();

		Vector result = new Vector();

		ByteArrayInputStream bi = new ByteArrayInputStream(array);
		DataInputStream di = new DataInputStream(bi);

		try {

			int length = di.readInt();

			// A zero or negative count skips the loop, which gives an empty list.
			for (int i = 0; i < length; i++) {
				int itemLength = di.readInt();
				// A length that is negative or larger than the bytes left ends decoding before any
				// array is allocated.
				if (itemLength < 0 || itemLength > bi.available()) {
					throw new EOFException();
				}
				byte[] item = new byte[itemLength];

				di.read(item);
				result.addElement(GuangGaoItem.deserialize(item));

			}

			guangGaoVector.setGuangGaoVector(result);

			bi.close();
			di.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return guangGaoVector;
	}

	public Vector getGuangGaoVector() {
		return guangGaoVector;
	}

	public void setGuangGaoVector(Vector guangGaoVector) {
		this.guangGaoVector = guangGaoVector;
	}

}
