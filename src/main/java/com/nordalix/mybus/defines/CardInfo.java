/*
 * Four string values, cardno, lastdate, cardrealno and balance, written through ISendContent with
 * writeUTF in that order and read back the same way. balance is kept as text, so no number parsing
 * happens here.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class CardInfo implements ISendContent {
	private String cardno = "";
	private String lastdate = "";
	private String cardrealno = "";
	private String balance = "";

	/**
	 * Each string takes two length bytes plus its encoded bytes. For example, cardno "12345" with
	 * the other three empty gives 7+2+2+2 = 13 bytes.
	 */
	@Override
	public byte[] serialize() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try {

			dos.writeUTF(cardno);
			dos.writeUTF(lastdate);
			dos.writeUTF(cardrealno);
			dos.writeUTF(balance);
			bos.close();
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bos.toByteArray();

	}

	/**
	 * On truncated input, the fields already read keep their values and the rest stay "".
	 */
	public static CardInfo deserialize(byte[] bytearray) {
		CardInfo cardInfo = new CardInfo();
		ByteArrayInputStream bis = new ByteArrayInputStream(bytearray);
		DataInputStream dis = new DataInputStream(bis);

		try {

			cardInfo.setCardno(dis.readUTF());
			cardInfo.setLastdate(dis.readUTF());
			cardInfo.setCardrealno(dis.readUTF());
			cardInfo.setBalance(dis.readUTF());
			bis.close();
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cardInfo;
	}
	
	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getLastdate() {
		return lastdate;
	}

	public void setLastdate(String lastdate) {
		this.lastdate = lastdate;
	}

	public String getCardrealno() {
		return cardrealno;
	}

	public void setCardrealno(String cardrealno) {
		this.cardrealno = cardrealno;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

}
