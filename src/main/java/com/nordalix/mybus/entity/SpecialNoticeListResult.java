/*
 * Adds one more level of nesting: a count of notice lists, each stored as the length-prefixed
 * bytes from SpecialNoticeList.serialize. Decoding therefore runs through
 * SpecialNoticeList.deserialize and then SpecialNotice.deserialize.
 */
package com.nordalix.mybus.entity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SpecialNoticeListResult {
	List<SpecialNoticeList> list = new ArrayList<SpecialNoticeList>();

	// Count, then each notice list as length-prefixed bytes
	public byte[] serialize() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeInt(list.size());
			for (int i = 0; i < list.size(); i++) {
				// One list holding notice "a" takes 4 + 4 + 3 = 11 bytes, so the whole result is 4
				// + 4 + 11 = 19 bytes.
				byte[] bs = list.get(i).serialize();
				dos.writeInt(bs.length);
				dos.write(bs);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}

	public static SpecialNoticeListResult deserialize(byte[] buf) {
		ByteArrayInputStream bis = new ByteArrayInputStream(buf);
		DataInputStream dis = new DataInputStream(bis);
		SpecialNoticeListResult r = new SpecialNoticeListResult();
		try {
			int count = dis.readInt();
			List<SpecialNoticeList> list = new ArrayList<SpecialNoticeList>();
			for (int i = 0; i < count; i++) {
				int len = dis.readInt();
				// A negative length, or one beyond the bytes left, aborts decoding; the catch then
				// returns the result with its initial empty list, not the lists read before the
				// failure.
				if (len < 0 || len > dis.available()) {
					throw new EOFException("invalid notice list length: " + len);
				}
				byte[] a = new byte[len];
				dis.read(a, 0, len);
				list.add(SpecialNoticeList.deserialize(a));
			}
			r.setList(list);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return r;
	}

	public List<SpecialNoticeList> getList() {
		return list;
	}

	public void setList(List<SpecialNoticeList> list) {
		this.list = list;
	}

}
