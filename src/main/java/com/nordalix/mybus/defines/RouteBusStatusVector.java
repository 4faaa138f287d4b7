/*
 * Holds a list of RouteBusStatus records and packs them into one byte array. serialize writes the
 * element count and then each record as an int length followed by that record's own bytes.
 * deserialize reads the count, checks each length against the bytes left, and rebuilds each record
 * through RouteBusStatus.deserialize. Both methods print errors instead of throwing them.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class RouteBusStatusVector {
	private Vector<RouteBusStatus> routeBusStatusVector = new Vector<RouteBusStatus>();
	
	public byte[] serialize() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		
		try {
			//先写入数量，便于在反序列化函数中可以读取
			dos.writeInt(routeBusStatusVector.size());
			for(int i = 0; i < routeBusStatusVector.size(); i++) {
				RouteBusStatus oneRouteBusStatus = routeBusStatusVector.elementAt(i);
				byte[] bytes = oneRouteBusStatus.serialize();
				//把线路实体的二进制串的长度写入到数据流中
				dos.writeInt(bytes.length);
				//把一个线路实体的二进制串存到输出流中
				dos.write(bytes);				
			}
			baos.close();
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baos.toByteArray();
	}
	
	public static RouteBusStatusVector deserialize(byte[] bytes) {
		RouteBusStatusVector routeBusStatusVector = new RouteBusStatusVector();
		Vector<RouteBusStatus> busStatusVector = new Vector<RouteBusStatus>();
        ByteArrayInputStream bais=new ByteArrayInputStream(bytes);
        DataInputStream dis=new DataInputStream(bais);
        
        try {
        	int size = dis.readInt();
			for (int i = 0; i < size; i++) {
				int len = dis.readInt();
				// A length below 0 or beyond the unread bytes throws IOException. Because the
				// filled Vector is set only after the loop finishes, the result then keeps its
				// initial empty Vector, and records read before the failure are dropped.
				if (len < 0 || len > dis.available()) {
					throw new IOException("invalid block length: " + len);
				}
				byte[] bs = new byte[len];
    			dis.readFully(bs);
				RouteBusStatus oneRouteBusStatus = RouteBusStatus.deserialize(bs);
				busStatusVector.addElement(oneRouteBusStatus);
			}
			routeBusStatusVector.setRouteBusStatusVector(busStatusVector);

			bais.close();
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return routeBusStatusVector;
	}

	public Vector<RouteBusStatus> getRouteBusStatusVector() {
		return routeBusStatusVector;
	}

	public void setRouteBusStatusVector(Vector<RouteBusStatus> routeBusStatusVector) {
		this.routeBusStatusVector = routeBusStatusVector;
	}
	
}
