/*
 * Packs a visit type and a company mobiles string into bytes and unpacks them in the same order: a
 * four-byte int, then the string as writeUTF data with a two-byte length before it. A visit type
 * of 1 with the default empty string gives six bytes, 00 00 00 01 00 00.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class CounterParam implements ISendContent {

	private int visitType = 0;

	private String companyMobiles = "";

	public int getVisitType() {
		return visitType;
	}

	public void setVisitType(int visitType) {
		this.visitType = visitType;
	}

	public String getCompanyMobiles() {
		return companyMobiles;
	}

	public void setCompanyMobiles(String companyMobiles) {
		this.companyMobiles = companyMobiles;
	}

	public byte[] serialize() {

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		DataOutputStream dataOutputStream = new DataOutputStream(
				byteArrayOutputStream);

		try {

			dataOutputStream.writeInt(visitType);

			// writeUTF throws before writing anything when the encoded string exceeds 65535 bytes;
			// the catch only prints it, so the output then holds the int alone.
			dataOutputStream.writeUTF(companyMobiles);

			byteArrayOutputStream.close();
			dataOutputStream.close();

		} catch (Exception e) {

			e.printStackTrace();

		}

		return byteArrayOutputStream.toByteArray();
	}

	public static CounterParam deserialize(byte[] data) {

		CounterParam counterParam = new CounterParam();

		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				data);

		DataInputStream dataInputStream = new DataInputStream(
				byteArrayInputStream);

		try {

			// If reading the string fails, the visit type already set stays and companyMobiles
			// keeps its default empty string.
			counterParam.setVisitType(dataInputStream.readInt());
			counterParam.setCompanyMobiles(dataInputStream.readUTF());

			byteArrayInputStream.close();
			dataInputStream.close();

		} catch (Exception e) {

			e.printStackTrace();

		}

		return counterParam;
	}
}
