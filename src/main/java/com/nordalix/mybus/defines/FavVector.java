/*
 * Groups three favourite lists into one byte array, each written as a four-byte length followed by
 * that list's own serialize bytes. The wire order is lineFavVector, transFavVector,
 * routeFavVector, which differs from the order the fields are declared. deserialize reads in that
 * same wire order. Both methods catch only IOException. deserialize returns a default FavVector
 * for null input, and for input that stops at a bad length it returns one in which the lists read
 * so far are replaced.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class FavVector implements ISendContent{
	/**
	 * The lineFavVector field holds a ZhanPaiFavVector, while routeFavVector holds a
	 * LineFavVector. The setters and the deserialize calls below must keep that pairing.
	 */
	private ZhanPaiFavVector lineFavVector = new ZhanPaiFavVector();
	private LineFavVector routeFavVector = new LineFavVector();
	private TransFavVector transFavVector = new TransFavVector();

	public ZhanPaiFavVector getLineFavVector() {
		return lineFavVector;
	}

	public void setLineFavVector(ZhanPaiFavVector lineFavVector) {
		this.lineFavVector = lineFavVector;
	}

	public LineFavVector getRouteFavVector() {
		return routeFavVector;
	}

	public void setRouteFavVector(LineFavVector routeFavVector) {
		this.routeFavVector = routeFavVector;
	}

	public TransFavVector getTransFavVector() {
		return transFavVector;
	}

	public void setTransFavVector(TransFavVector transFavVector) {
		this.transFavVector = transFavVector;
	}

	@Override
	public byte[] serialize() {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(); 
  		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream); 
  		try {
  			byte[] buffer = lineFavVector.serialize();
			dataOutputStream.writeInt(buffer.length); 
			dataOutputStream.write(buffer); 	
			
			// The TransFavVector block goes second, before the route list, and deserialize relies
			// on that.
			buffer = transFavVector.serialize();
			dataOutputStream.writeInt(buffer.length); 
			dataOutputStream.write(buffer); 	
			
			buffer = routeFavVector.serialize();
			dataOutputStream.writeInt(buffer.length); 
			dataOutputStream.write(buffer); 	
		} catch (IOException e) {
			e.printStackTrace();
		}
  		
  		// No close is needed for toByteArray to return what was written.
  		return byteArrayOutputStream.toByteArray();
	}
	
	public static FavVector deserialize(byte[] b) {
		FavVector favVector = new FavVector();
		try {
			// A null payload yields three empty default lists instead of an exception.
			if (null == b) {
				return favVector;
			}
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(b);  
		  	DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
	  		int iSize = dataInputStream.readInt();
	  		// Each length is checked against the bytes left before allocating. A bad value jumps
	  		// to the catch and leaves the remaining lists at their defaults.
	  		if (iSize < 0 || iSize > dataInputStream.available()) {
	  			throw new IOException("Invalid length: " + iSize);
	  		}
			byte[] buffer1 = new byte[iSize];                          
			dataInputStream.read(buffer1);
			favVector.setLineFavVector(ZhanPaiFavVector.deserialize(buffer1));
			
			iSize = dataInputStream.readInt();
			if (iSize < 0 || iSize > dataInputStream.available()) {
				throw new IOException("Invalid length: " + iSize);
			}
			buffer1 = new byte[iSize];
			dataInputStream.read(buffer1);
			// Second block, read as a TransFavVector to match serialize.
			favVector.setTransFavVector(TransFavVector.deserialize(buffer1)); 
			
			iSize = dataInputStream.readInt();
			if (iSize < 0 || iSize > dataInputStream.available()) {
				throw new IOException("Invalid length: " + iSize);
			}
			buffer1 = new byte[iSize];
			dataInputStream.read(buffer1);
			// Third block, read as a LineFavVector into routeFavVector.
			favVector.setRouteFavVector(LineFavVector.deserialize(buffer1));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return favVector;
	}
}
