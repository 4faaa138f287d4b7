/*
 * Holds a pair of strings, first and last, and converts them to and from two consecutive writeUTF
 * records in that order. The setters return this, so calls chain as new
 * FirstLastClass().setFirst(a).setLast(b).
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class FirstLastClass {

	private String first = "";
	private String last = "";
	
	
	public byte[] serialize() {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(); 
  		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream); 
  		try {
  			// Each string is written as a two-byte length plus its encoded bytes, so "ab" takes
  			// four bytes and "" takes two.
  			dataOutputStream.writeUTF(first);
  			dataOutputStream.writeUTF(last);
  			
  			byteArrayOutputStream.close(); 
  			dataOutputStream.close(); 
		} catch (Exception e) { 
			e.printStackTrace();
		} 
		
  		return byteArrayOutputStream.toByteArray();
	}
	
	public static FirstLastClass deserialize(byte[] b) {
		FirstLastClass param = new FirstLastClass(); 
	    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(b);  
	  	DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);   
	  	try
		{
	  		// If the payload ends after the first string, last keeps its "" default and the error
	  		// is only printed.
	  		param.setFirst( dataInputStream.readUTF() );
	  		param.setLast( dataInputStream.readUTF() );

	  		byteArrayInputStream.close(); 
	  		dataInputStream.close();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return param;
	}
	
	public String getFirst() {
		return first;
	}
	/**
	 * Returns this so the next setter can be chained.
	 */
	public FirstLastClass setFirst(String first) {
		this.first = first;
		return this;
	}
	public String getLast() {
		return last;
	}
	public FirstLastClass setLast(String last) {
		this.last = last;
		return this;
	}

	
	
}
