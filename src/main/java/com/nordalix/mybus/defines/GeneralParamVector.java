/*
 * Frames a Vector of GeneralParam as one byte array: a four-byte count, then each element as a
 * four-byte length plus its serialize bytes. deserialize reads the same framing and decodes each
 * slice with GeneralParam.deserialize. Because GeneralParam's byte form omits status, desc, the
 * addresses and voiceType, those come back as defaults after a round trip. Only IOException is
 * caught in either direction.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class GeneralParamVector implements ISendContent
{
    /**
     * Package-private, so classes in this package can reach it without the getter.
     */
    Vector<GeneralParam> generalParams = new Vector<GeneralParam>();
    
    public Vector<GeneralParam> getGPVector() {
        return generalParams;
    }

    public void setGPVector(Vector<GeneralParam> v) { 
        this.generalParams = v;
    }


	@Override
	public byte[] serialize() { 
	    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(); 
	    DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream); 
	
	    try { 
	        int i; 
	                    
	        // The count lets deserialize know how many length-prefixed blocks to read.
	        dataOutputStream.writeInt(this.generalParams.size()); 
	        for(i = 0; i < this.generalParams.size(); i++)
	        {
	            // A null element makes serialize throw a NullPointerException, which the
	            // IOException catch does not take, so it reaches the caller.
	            GeneralParam param = this.generalParams.elementAt(i); 
	            byte[] buffer = param.serialize(); 
	            dataOutputStream.writeInt(buffer.length); 
	            dataOutputStream.write(buffer); 	        
	        }	        
	    } catch (IOException e) { 
	        e.printStackTrace();
	    } 
	 
	    return byteArrayOutputStream.toByteArray(); 
	}


	public static GeneralParamVector deserialize(byte[] b) { 
	        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(b);            
	        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);       

	        GeneralParamVector gpVector = new GeneralParamVector();
	
	        try { 
	                int i;
	                int n = dataInputStream.readInt();
	                Vector<GeneralParam> v = new Vector<GeneralParam>();
	   		for(i = 0; i < n; i++) {  
						int iSize = dataInputStream.readInt();
						// A bad length throws before setGPVector runs, so the result keeps its
						// empty default list and drops the elements decoded so far.
						if (iSize < 0 || iSize > dataInputStream.available()) {
							throw new IOException("Invalid length: " + iSize);
						}
						byte[] buffer = new byte[iSize];                          
						// The bound check ensures iSize bytes remain, so this read fills the
						// buffer exactly.
						dataInputStream.read(buffer, 0, iSize);    		
						v.addElement(GeneralParam.deserialize(buffer));
	                }       		
	        	// Attached only after every element decoded, so the result is either the full list
	        	// or empty.
	        	gpVector.setGPVector(v);                      
	            byteArrayInputStream.close();                 
	            dataInputStream.close(); 
	        } catch (IOException e) { 
	            e.printStackTrace();
	        } 
	        
	        return gpVector;
	}
}
