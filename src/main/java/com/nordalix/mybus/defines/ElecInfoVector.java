/*
 * Frames a list of ElecInfo records as one byte array: a four-byte count, then for each record a
 * four-byte length followed by that record's own serialize bytes. deserialize walks the same
 * framing and hands each slice to ElecInfo.deserialize. Because of the length prefix, a record
 * whose tail fields are missing cannot shift the next one. For example, two records of 40 and 52
 * bytes give 4 + (4+40) + (4+52) = 104 bytes.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class ElecInfoVector {

	private Vector<ElecInfo> elecInfoVector = new Vector<ElecInfo>();
	
	public byte[] serialize() { 
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(); 
		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream); 

		try { 
			int i; 
			// The count goes first so deserialize knows how many length-prefixed blocks follow.
			dataOutputStream.writeInt(this.elecInfoVector.size());
			for(i = 0; i < this.elecInfoVector.size(); i++) {
				ElecInfo param = this.elecInfoVector.elementAt(i); 
				byte[] buffer = param.serialize(); 
				dataOutputStream.writeInt(buffer.length); 
				dataOutputStream.write(buffer); 	        
			}	        
			byteArrayOutputStream.close(); 
			dataOutputStream.close();  
		} catch (Exception e) { 
			e.printStackTrace();
		} 
		return byteArrayOutputStream.toByteArray();  
	}

	public static ElecInfoVector deserialize(byte[] b) {
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(b); 
		DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream); 		
		ElecInfoVector elecInfoVector = new ElecInfoVector();
		Vector<ElecInfo> v = new Vector<ElecInfo>();
		try {
			int i;
			int n = dataInputStream.readInt();
			for (i = 0; i < n; i++) {
				int iSize = dataInputStream.readInt();
				// A negative length, or one larger than the bytes left, throws here. The catch
				// below then leaves the result with its empty default list, so every record
				// decoded so far is dropped.
				if (iSize < 0 || iSize > dataInputStream.available()) {
					throw new IOException("Invalid length: " + iSize);
				}
				byte[] buffer = new byte[iSize];                          
				// The check above guarantees iSize bytes remain, so this single read fills the
				// whole buffer from the byte-array stream.
				dataInputStream.read(buffer);    		
				v.addElement(ElecInfo.deserialize(buffer));
			}
			// The list is attached only after every record parsed, which makes decoding
			// all-or-nothing.
			elecInfoVector.setElecInfoVector(v);  		
			byteArrayInputStream.close();                 	
			dataInputStream.close(); 
		} catch (Exception e) { 
			e.printStackTrace();
		}       		
		return elecInfoVector;
	}

	public Vector<ElecInfo> getElecInfoVector() {
		return elecInfoVector;
	}

	public void setElecInfoVector(Vector<ElecInfo> elecInfoVector) {
		this.elecInfoVector = elecInfoVector;
	}
}
