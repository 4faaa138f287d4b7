/*
 * Carries a result code, a message, a ZhanPaiFav and a TransFav as one byte array. serialize
 * writes code as a four-byte int and msg as a UTF string. It then writes each nested object as a
 * four-byte length plus its own serialized bytes. deserialize reads code, msg, the ZhanPaiFav
 * block and the TransFav block in that order, so both methods must keep the same sequence. The
 * framing matches FavParam except for the code-and-msg head that replaces the single type int.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class FavReturn implements ISendContent{

	/**
	 * Defaults to 0 and is sent as is when never set.
	 */
	private int code = 0;
	private ZhanPaiFav lineFav = new ZhanPaiFav();
	private TransFav transFav = new TransFav();
	/**
	 * Starts as "" so writeUTF can write it without a setter call. A null msg makes writeUTF
	 * throw, and the catch then returns only the four code bytes.
	 */
	private String msg = "";
	
	
	@Override
	public byte[] serialize() {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(); 
  		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream); 
  		try {
  			dataOutputStream.writeInt(this.code);
  			// msg sits between code and the nested blocks, so deserialize must read it at the same
  			// point or every length prefix after it is misread.
  			dataOutputStream.writeUTF(msg);
  			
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


	public static FavReturn deserialize(byte[] b) {
		FavReturn param = new FavReturn(); 
	    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(b);  
	  	DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);   
	  	try {
	  		param.setCode( dataInputStream.readInt() );
	  		param.setMsg( dataInputStream.readUTF() );
	  		
	  		int iSize = dataInputStream.readInt();
	  		// A negative or oversized length throws to the catch. The result then keeps the code
	  		// and msg already read, with default nested objects.
	  		if (iSize < 0 || iSize > dataInputStream.available()) {
	  			throw new IOException("Invalid length: " + iSize);
	  		}
			byte[] buffer1 = new byte[iSize];                          
			// The bound check above ensures this read gets all iSize bytes.
			dataInputStream.read(buffer1);
			param.setLineFav( ZhanPaiFav.deserialize(buffer1) );
			
	  		iSize = dataInputStream.readInt();
	  		// The same check guards the TransFav block, which must come second.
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
		
		// May be partly decoded if an error was printed above.
		return param;
	}


	public int getCode() {
		return code;
	}


	public void setCode(int code) {
		this.code = code;
	}


	public String getMsg() {
		return msg;
	}


	public void setMsg(String msg) {
		this.msg = msg;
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
}
