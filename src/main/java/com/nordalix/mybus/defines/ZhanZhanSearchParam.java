/*
 * Carries a point-to-point search request: start and end names, coordinates as strings, addresses,
 * a version, input flags, a departure time, a search type and a bIsNewHcSearch flag. serialize
 * writes them in a fixed order and deserialize reads them back in that order. Every field after
 * EndPointLng is read in its own try block, so shorter byte arrays still decode, and the missing
 * trailing fields keep their initial values.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ZhanZhanSearchParam implements ISendContent {

	public String StartPointName = "";
	/**
	 * Coordinates are kept as strings and written with writeUTF, not as numbers.
	 */
	public String StartPointLat = "";
	public String StartPointLng = "";
	public String StartPointAddress = "";
	
	public String EndPointName = "";
	public String EndPointLat = "";
	public String EndPointLng = "";
	public String EndPointAddress = "";
	
	public int Version = 0;
	/**
	 * Both flags start true and are overwritten only when the two booleans are present in the
	 * input.
	 */
	public boolean bInputStartNoLatLng = true;
	public boolean bInputEndNoLatLng = true;
	public String departureTime = ""; 
	
	/**
	 * These are the values for searchType; 0 through 5 run in sequence and SearchType_TuiJian
	 * stands apart at 100. This class only stores and transfers the int and does not check it
	 * against these values.
	 */
	public static final int SearchType_MinTime = 0;
	public static final int SearchType_MinWalk = 1;
	public static final int SearchType_MinHuanCheng = 2;
	public static final int SearchType_NotTakeMetro = 3;
	public static final int SearchType_OnlyTakeMetro = 4;
	public static final int SearchType_MetroFirst = 5;
	public static final int SearchType_TuiJian = 100;
	
	public int searchType = SearchType_MinTime;
	public boolean bIsNewHcSearch = true;
	
	public byte[] serialize() {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			// The address fields are written last, not beside their start and end names.
			// deserialize must keep the same sequence: names and coordinates, Version, the two
			// flags, departureTime, searchType, bIsNewHcSearch, then the two addresses.
			dos.writeUTF(this.StartPointName);
			dos.writeUTF(this.StartPointLat);
			dos.writeUTF(this.StartPointLng);
			
			dos.writeUTF(this.EndPointName);
			dos.writeUTF(this.EndPointLat);
			dos.writeUTF(this.EndPointLng);
			
			dos.writeInt(this.Version);
			dos.writeBoolean(bInputStartNoLatLng);
			dos.writeBoolean(bInputEndNoLatLng);
			dos.writeUTF(departureTime);
			dos.writeInt(searchType);
			dos.writeBoolean(bIsNewHcSearch);
			dos.writeUTF(StartPointAddress);
			dos.writeUTF(EndPointAddress);
			bos.close();
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}
	
	public static ZhanZhanSearchParam deserialize(byte[] content) {
		ZhanZhanSearchParam lc = new ZhanZhanSearchParam();
		ByteArrayInputStream bis = new ByteArrayInputStream(content);
		DataInputStream dis = new DataInputStream(bis);
		try {
			lc.setStartPointName(dis.readUTF());
			lc.setStartPointLat(dis.readUTF());
			lc.setStartPointLng(dis.readUTF());
			lc.setEndPointName(dis.readUTF());
			lc.setEndPointLat(dis.readUTF());
			lc.setEndPointLng(dis.readUTF());
			// From here each group has its own try. If the data ends after EndPointLng, Version
			// stays 0, both input flags stay true, departureTime stays "", searchType stays
			// SearchType_MinTime, bIsNewHcSearch stays true and both addresses stay "".
			try {
				lc.setVersion(dis.readInt());
			} catch (Exception e) {}
			try {
				// Both flags share one try, so if only the first boolean is present it is applied
				// and the second keeps its default.
				lc.setbInputStartNoLatLng(dis.readBoolean());
				lc.setbInputEndNoLatLng(dis.readBoolean());
			} catch (Exception e) {}
			try {
				lc.setDepartureTime(dis.readUTF());
			} catch (Exception e) {
			}
			try {
				
				lc.setSearchType(dis.readInt());
			} catch (Exception e){
				
			}
			try {
				lc.setbIsNewHcSearch(dis.readBoolean());
			} catch (IOException e) {
				e.printStackTrace();
			}
			// If StartPointAddress reads but EndPointAddress does not, the start address is kept
			// and the end one stays "".
			try {
				lc.setStartPointAddress(dis.readUTF());
				lc.setEndPointAddress(dis.readUTF());
			} catch (IOException e) {
				e.printStackTrace();
			}
			bis.close();
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return lc;
	}

	public String getStartPointAddress() {
		return StartPointAddress;
	}

	public void setStartPointAddress(String startPointAddress) {
		StartPointAddress = startPointAddress;
	}

	public String getEndPointAddress() {
		return EndPointAddress;
	}

	public void setEndPointAddress(String endPointAddress) {
		EndPointAddress = endPointAddress;
	}

	public boolean isbIsNewHcSearch() {
		return bIsNewHcSearch;
	}

	public void setbIsNewHcSearch(boolean bIsNewHcSearch) {
		this.bIsNewHcSearch = bIsNewHcSearch;
	}

	public int getSearchType() {
		return searchType;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public String getDepartureTime() {
		return departureTime;
	}

	public void setDepartureTime(String departureTime) {
		this.departureTime = departureTime;
	}

	public boolean isbInputStartNoLatLng() {
		return bInputStartNoLatLng;
	}

	public void setbInputStartNoLatLng(boolean bInputStartNoLatLng) {
		this.bInputStartNoLatLng = bInputStartNoLatLng;
	}

	public boolean isbInputEndNoLatLng() {
		return bInputEndNoLatLng;
	}

	public void setbInputEndNoLatLng(boolean bInputEndNoLatLng) {
		this.bInputEndNoLatLng = bInputEndNoLatLng;
	}

	public int getVersion() {
		return Version;
	}

	public void setVersion(int version) {
		Version = version;
	}

	public String getStartPointName() {
		return StartPointName;
	}

	public void setStartPointName(String startPointName) {
		StartPointName = startPointName;
	}

	public String getStartPointLat() {
		return StartPointLat;
	}

	public void setStartPointLat(String startPointLat) {
		StartPointLat = startPointLat;
	}

	public String getStartPointLng() {
		return StartPointLng;
	}

	public void setStartPointLng(String startPointLng) {
		StartPointLng = startPointLng;
	}

	public String getEndPointName() {
		return EndPointName;
	}

	public void setEndPointName(String endPointName) {
		EndPointName = endPointName;
	}

	public String getEndPointLat() {
		return EndPointLat;
	}

	public void setEndPointLat(String endPointLat) {
		EndPointLat = endPointLat;
	}

	public String getEndPointLng() {
		return EndPointLng;
	}

	public void setEndPointLng(String endPointLng) {
		EndPointLng = endPointLng;
	}

}
