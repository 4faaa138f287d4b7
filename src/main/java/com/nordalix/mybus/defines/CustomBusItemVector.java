/*
 * Bundles two info strings with a list of CustomBusItem records and converts the whole set to and
 * from bytes. serialize writes both strings, the item count, and then each item as its byte length
 * followed by the bytes from CustomBusItem.serialize; deserialize reads in the same order and
 * hands each length-bounded slice to CustomBusItem.deserialize. With empty strings and one default
 * item the result is 51 bytes: 2 + 2 + 4, then 4 + 39.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class CustomBusItemVector {

	private String extra_huodong_info = ""; // 作为扩展 用
	private String huodong_info = ""; // 作为主 字段 用

	/**
	 * Starts empty, so serialize on a fresh object writes a count of 0; the getter returns this
	 * same Vector, so changes made through it show up in the next serialize.
	 */
	private Vector<CustomBusItem> customBusItemVector = new Vector<CustomBusItem>();

	public byte[] serialize() {

		
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		DataOutputStream dataOutputStream = new DataOutputStream(
				byteArrayOutputStream);

		try {
			dataOutputStream.writeUTF(extra_huodong_info);

			dataOutputStream.writeUTF(huodong_info);

			dataOutputStream.writeInt(customBusItemVector.size());

			for (int i = 0; i < customBusItemVector.size(); i++) {

				CustomBusItem customBusItem = customBusItemVector.elementAt(i);

				byte[] sendBuffer = customBusItem.serialize();

				// The length prefix lets deserialize cut out exactly one item's bytes, so an item
				// read that fails or stops short cannot shift the reads for the items after it.
				dataOutputStream.writeInt(sendBuffer.length);
				dataOutputStream.write(sendBuffer);
			}

			byteArrayOutputStream.close();
			dataOutputStream.close();

		} catch (Exception e) {

			e.printStackTrace();

		}

		return byteArrayOutputStream.toByteArray();
	}

	public static CustomBusItemVector deserialize(byte[] data) {

		CustomBusItemVector classInstance = new CustomBusItemVector();

		Vector<CustomBusItem> Vectors = new Vector<CustomBusItem>();

		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				data);

		DataInputStream dataInputStream = new DataInputStream(
				byteArrayInputStream);

		try {

			classInstance.setExtra_huodong_info(dataInputStream.readUTF());

			classInstance.setHuodong_info(dataInputStream.readUTF());

			int iLength = dataInputStream.readInt();

			for (int i = 0; i < iLength; i++) {

				// A negative size throws NegativeArraySizeException, and a size larger than the
				// bytes left makes readFully throw EOFException; the catch only prints either.
				int size = dataInputStream.readInt();
				byte[] temp = new byte[size];
				dataInputStream.readFully(temp);

				CustomBusItem customBusItem = CustomBusItem.deserialize(temp);

				Vectors.addElement(customBusItem);

			}

			// The list is attached only after every item is read, so on any failure the result
			// keeps the strings read so far but an empty item list, never a partial one.
			classInstance.setCustomBusItemVector(Vectors);

			byteArrayInputStream.close();
			dataInputStream.close();

		} catch (Exception e) {

			e.printStackTrace();
		}

		return classInstance;
	}

	public String getExtra_huodong_info() {
		return extra_huodong_info;
	}

	public void setExtra_huodong_info(String extra_huodong_info) {
		this.extra_huodong_info = extra_huodong_info;
	}

	public String getHuodong_info() {
		return huodong_info;
	}

	public void setHuodong_info(String huodong_info) {
		this.huodong_info = huodong_info;
	}

	public Vector<CustomBusItem> getCustomBusItemVector() {
		return customBusItemVector;
	}

	public void setCustomBusItemVector(Vector<CustomBusItem> customBusItemVector) {
		this.customBusItemVector = customBusItemVector;
	}


}
