/*
 * Carries one int id and converts it to and from bytes with the Java data streams, four big-endian
 * bytes in total; deserialize reverses serialize, so an id of 5 becomes 00 00 00 05 and reads back
 * as 5.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class CommonParam implements ISendContent {

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public byte[] serialize() {

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		DataOutputStream dataOutputStream = new DataOutputStream(
				byteArrayOutputStream);

		try {

			dataOutputStream.writeInt(id);

			// Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
			// the bytes already written.
			byteArrayOutputStream.close();
			dataOutputStream.close();

		} catch (Exception e) {

			e.printStackTrace();

		}

		return byteArrayOutputStream.toByteArray();
	}

	public static CommonParam deserialize(byte[] data) {

		CommonParam commonParam = new CommonParam();

		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				data);

		DataInputStream dataInputStream = new DataInputStream(
				byteArrayInputStream);

		try {
			// Input shorter than four bytes makes readInt throw; the exception is only printed and
			// the returned object keeps id 0.
			commonParam.setId(dataInputStream.readInt());

			byteArrayInputStream.close();
			dataInputStream.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return commonParam;
	}
}
