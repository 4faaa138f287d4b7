/*
 * Bundles an int type with a ZhanPaiFav and a TransFav into one byte array. serialize writes type
 * as four bytes, then each nested object as a four-byte length followed by that object's own
 * serialized bytes. deserialize reads in the same order and gives each slice to the nested class's
 * deserialize. With nested forms of n1 and n2 bytes, the total is 4 + (4+n1) + (4+n2) bytes.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class FavParam implements ISendContent {
	/**
	 * Defaults to 1, and that value goes out unchanged if setType is never called.
	 */
	private int type = 1;
	private ZhanPaiFav lineFav = new ZhanPaiFav();
	private TransFav transFav = new TransFav();

	
	@Override
	public byte[] serialize() {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(); 
  		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream); 
  		try {
  			dataOutputStream.writeInt(this.type);
  			// The length prefix lets the nested form vary in size without the reader knowing its
  			// layout.
  			byte[] buffer = lineFav.serialize();
  			dataOutputStream.writeInt(buffer.length);
  			dataOutputStream.write(buffer); 	
  			
  			buffer = transFav.serialize();
  			dataOutputStream.writeInt(buffer.length);
  			dataOutputStream.write(buffer); 	
  			
  			byteArrayOutputStream.close(); 
  			dataOutputStream.close();
		} catch (Exception e) { 
			e.printStackTrace();
		} 
		
  		return byteArrayOutputStream.toByteArray();
	}


	public static FavParam deserialize(byte[] b) {
		FavParam param = new FavParam(); 
	    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(b);  
	  	DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);   
	  	try {
	  		param.setType( dataInputStream.readInt() );
	  		
	  		int iSize = dataInputStream.readInt();
	  		// A bad length throws to the catch below. The returned object then keeps the type
	  		// already read and default nested objects for whatever was not reached.
	  		if (iSize < 0 || iSize > dataInputStream.available()) {
	  			throw new IOException("Invalid length: " + iSize);
	  		}
			byte[] buffer1 = new byte[iSize];                          
			// The length check guarantees enough bytes remain, so this read fills buffer1
			// completely.
			dataInputStream.read(buffer1);
			param.setLineFav( ZhanPaiFav.deserialize(buffer1) );
			
	  		// The second block must be the TransFav, matching the order serialize writes.
	  		iSize = dataInputStream.readInt();
	  		if (iSize < 0 || iSize > dataInputStream.available()) {
	  			throw new IOException("Invalid length: " + iSize);
	  		}
			buffer1 = new byte[iSize];                          
			dataInputStream.read(buffer1);
			param.setTransFav( TransFav.deserialize(buffer1) );
						
	  		byteArrayInputStream.close(); 
	  		dataInputStream.close();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		// Returned even after a parse failure, so it may mix decoded and default parts.
		return param;
	}


	public ZhanPaiFav getLineFav() {
		return lineFav;
	}


	public void setLineFav(ZhanPaiFav lineFav) {
		this.lineFav = lineFav;
	}


	public TransFav getTransFav() {
		return transFav;
	}


	public void setTransFav(TransFav transFav) {
		this.transFav = transFav;
	}


	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}
}
