/*
 * Groups notices and encodes them as one byte array through the ISendContent serialize method. A
 * static deserialize reverses that layout notice by notice, handing each slice to SpecialNotice's
 * own decoder.
 */
package com.nordalix.mybus.entity;

import com.nordalix.mybus.defines.ISendContent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SpecialNoticeList implements ISendContent {
	List<SpecialNotice> list = new ArrayList<SpecialNotice>();

	public List<SpecialNotice> getList() {
		return list;
	}

	public void setList(List<SpecialNotice> list) {
		this.list = list;
	}

	// Count, then each notice as length-prefixed bytes
	@Override
	public byte[] serialize() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			// Notices "a" and "bc" give 4 + (4+3) + (4+4) = 19 bytes, while an empty list gives
			// only the 4-byte count 0.
			dos.writeInt(list.size());
			for (int i = 0; i < list.size(); i++) {
				byte[] bs = list.get(i).serialize();
				dos.writeInt(bs.length);
				dos.write(bs);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}

	public static SpecialNoticeList deserialize(byte[] buf) {
		ByteArrayInputStream bis = new ByteArrayInputStream(buf);
		DataInputStream dis = new DataInputStream(bis);
		SpecialNoticeList r = new SpecialNoticeList();
		try {
			int count = dis.readInt();
			List<SpecialNotice> list = new ArrayList<SpecialNotice>();
			for (int i = 0; i < count; i++) {
				int len = dis.readInt();
				// available() on a byte array stream is the count of remaining bytes, so a
				// negative length or one past the end stops decoding here.
				if (len < 0 || len > dis.available()) {
					throw new EOFException("invalid notice length: " + len);
				}
				byte[] a = new byte[len];
				dis.read(a, 0, len);
				list.add(SpecialNotice.deserialize(a));
			}
			r.setList(list);
		} catch (IOException e) {
			// On any read error setList is skipped, so the result keeps its initial empty list and
			// drops the notices decoded so far.
			e.printStackTrace();
		}
		return r;
	}

}
