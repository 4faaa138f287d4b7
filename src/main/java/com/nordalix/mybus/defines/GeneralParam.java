/*
 * A general-purpose parameter record with generic string and int slots plus a list of
 * SubwayEntryBean. serialize writes str1, str2, int1, int2, str3, str4, str5, str6 and int3, then
 * an entry count and each entry as a length-prefixed block. status, desc, startAddress, endAddress
 * and voiceType are not in that byte form, so only clone and Java serialization carry them.
 * deserialize reads the later groups in separate try blocks, so a shorter payload keeps defaults
 * for whatever it lacks. clone builds a new instance through the setters.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GeneralParam implements ISendContent, Serializable
{
    /**
     * The string slots start as "" so writeUTF succeeds without setters. A null set here makes
     * serialize stop at that field.
     */
    private String str1 = "";
    private String str2 = "";
    private int int1 = 0;
    private int int2 = 0;
    private int int3 = 0;

    private String str3 = "";
    private String str4 = "";
    private String str5 = "";
    private String str6 = "";
    /**
     * status, desc and the three public fields below are not written by serialize, so a byte round
     * trip resets them to defaults.
     */
    private int status;
    
    
    /**
     * A public, mutable list that deserialize appends to directly. Replacing it with null makes
     * serialize fail at size() and return only the fields written before it.
     */
    public  List<SubwayEntryBean>  subwayEntrys = new ArrayList<SubwayEntryBean>();
    private String desc;
    
    public String startAddress;
    public String endAddress;
    public int voiceType;

    public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public int getVoiceType() {
		return voiceType;
	}

	public void setVoiceType(int voiceType) {
		this.voiceType = voiceType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String name) {
		this.desc = name;
	}

	public String getStr5() {
		return str5;
	}

	public void setStr5(String str5) {
		this.str5 = str5;
	}

	public String getStr6() {
		return str6;
	}

	public void setStr6(String str6) {
		this.str6 = str6;
	}

	@Override
    public byte[] serialize() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(); 
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream); 
        try {
			dataOutputStream.writeUTF(this.str1);
			dataOutputStream.writeUTF(this.str2);
			// int1 and int2 follow str1 and str2 directly, matching the first, required read group
			// in deserialize.
			dataOutputStream.writeInt(this.int1);
			dataOutputStream.writeInt(this.int2);
			
			dataOutputStream.writeUTF(this.str3);
			dataOutputStream.writeUTF(this.str4);
			
			dataOutputStream.writeUTF(this.str5);
			dataOutputStream.writeUTF(this.str6);
			// int3 goes after str6 rather than beside the other ints, and deserialize reads it in
			// that same position.
			dataOutputStream.writeInt(this.int3);
			
			// Writes the entry count, then each entry as a four-byte length plus that entry's
			// bytes.
			dataOutputStream.writeInt(subwayEntrys.size());
	        for(int i = 0; i < subwayEntrys.size(); i++){
	        	SubwayEntryBean param = subwayEntrys.get(i); 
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

    public static GeneralParam deserialize(byte[] b)
    {
    	GeneralParam param = new GeneralParam(); 
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(b);  
        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);   

        try
        {
	        // These four values must be present. If any is missing, the outer catch prints the
	        // error and the rest keep their defaults.
	        param.str1 = dataInputStream.readUTF();
	        param.str2 = dataInputStream.readUTF();
	        param.int1 = dataInputStream.readInt();
	        param.int2 = dataInputStream.readInt();
	        
	        // Later fields are optional so older payloads still parse
	        try {
	        	// Each group has its own try, so a payload that ends after str4 leaves str5 and
	        	// str6 as "", int3 as 0 and the list empty, because every later read hits the end
	        	// of the stream.
	        	param.str3 = dataInputStream.readUTF();
	        	param.str4 = dataInputStream.readUTF();
			} catch (Exception e) {
			}
	        
	        try {
	        	param.str5 = dataInputStream.readUTF();
	        	param.str6 = dataInputStream.readUTF();
			} catch (Exception e) {
			}
	                
            try {
    	        // EOFException is an IOException, so a payload without int3 leaves it at 0.
    	        param.int3 = dataInputStream.readInt();
			} catch (IOException e) {
			}
	        
            try {
            	// Unlike the vector classes, entries are appended as they decode. A bad length
            	// part-way keeps the entries already added and silently drops the rest.
            	int n = dataInputStream.readInt();
		        for(int i = 0; i < n; i++){   
		        	int nn = dataInputStream.readInt();
		        	// Rejects negative lengths and lengths past the remaining bytes before the
		        	// buffer is allocated.
		        	if (nn < 0 || nn > dataInputStream.available()) {
		        		throw new IOException("Invalid length: " + nn);
		        	}
		            byte[] bb = new byte[nn];                          
		            dataInputStream.read(bb);    
		            
		            param.getSubwayEntrys().add(SubwayEntryBean.deserialize(bb));
		        }       
			} catch (Exception e) {
			} 
            
            byteArrayInputStream.close(); 
            dataInputStream.close();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        
        // Returned even when an error was printed, with whatever fields were decoded.
        return param;
    }

	public String getStr1() {
		return str1;
	}

	public void setStr1(String str1) {
		this.str1 = str1;
	}

	public String getStr2() {
		return str2;
	}

	public void setStr2(String str2) {
		this.str2 = str2;
	}

	public String getStr3() {
		return str3;
	}

	public void setStr3(String str3) {
		this.str3 = str3;
	}

	public String getStr4() {
		return str4;
	}

	public void setStr4(String str4) {
		this.str4 = str4;
	}

	public int getInt1() {
		return int1;
	}

	public void setInt1(int int1) {
		this.int1 = int1;
	}

	public int getInt2() {
		return int2;
	}

	public void setInt2(int int2) {
		this.int2 = int2;
	}

	public int getInt3() {
		return int3;
	}

	public void setInt3(int int3) {
		this.int3 = int3;
	}

	
	/**
	 * Builds the copy through setters without calling Object.clone, so no Cloneable check applies.
	 * Every field is copied, including those serialize leaves out.
	 */
	@Override
	public GeneralParam clone() {
		GeneralParam param = new GeneralParam();
		param.setStr1( getStr1() );
		param.setStr2( getStr2() );
		param.setStr3( getStr3() );
		param.setStr4( getStr4() );
		param.setStr5( getStr5() );
		param.setStr6( getStr6() );
		
		param.setInt1( getInt1() );
		param.setInt2( getInt2() );
		param.setInt3( getInt3() );
		
		param.setStartAddress( getStartAddress() );
		param.setEndAddress( getEndAddress() );
		param.setVoiceType( getVoiceType() );

		// The list is new, so adding to or removing from the copy leaves the original list alone.
		// The SubwayEntryBean elements themselves are shared, and a null list stays null.
		param.setSubwayEntrys( getSubwayEntrys() == null ? null : new ArrayList<SubwayEntryBean>( getSubwayEntrys() ) );
		param.setDesc( getDesc() );

		param.setStatus( getStatus() );
		
		return param;
	}
	
	
	public List<SubwayEntryBean> getSubwayEntrys() {
		return subwayEntrys;
	}

	public void setSubwayEntrys(List<SubwayEntryBean> subwayEntrys) {
		this.subwayEntrys = subwayEntrys;
	}

}
