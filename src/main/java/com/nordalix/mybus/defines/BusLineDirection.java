/*
 * Bus route direction record that serializes to bytes with DataOutputStream in a fixed order:
 * routeNumber, upperOrDown, bReadRouteAllStations, stationName, stationOrder, id. deserialize
 * reads the same order and needs the first three fields; later fields that are missing keep their
 * defaults, so shorter arrays still parse.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** 
* @ClassName: BusLineDirection 
* @Description: 公交线路方向信息 
*/
public class BusLineDirection implements ISendContent {
		/**
		 * Stays -1 when the bytes end before the id.
		 */
		private int    id                    	= -1;	//id
		private String routeNumber 		= "";		//线路编号：如 103
		private String upperOrDown    	= "";		//上下行
		
		/**
		 * Serialized as the third field, the last one deserialize requires.
		 */
		private boolean  bReadRouteAllStations = false;
		
		private String stationName	= ""; 	//站名
		private String stationOrder = ""; 	//站序
		
		@Override
		public byte[] serialize() {
			ByteArrayOutputStream byteArrayOutputSream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputSream);
			try {
				// writeUTF needs non-null strings under 65536 encoded bytes; an oversize string
				// throws UTFDataFormatException, which is caught here, leaving only the fields
				// written before it, so a too-long stationName yields bytes holding just the first
				// three fields.
				dataOutputStream.writeUTF(routeNumber);
				dataOutputStream.writeUTF(upperOrDown);
				dataOutputStream.writeBoolean(bReadRouteAllStations);		
				dataOutputStream.writeUTF(stationName);	
				dataOutputStream.writeUTF(stationOrder); 
				dataOutputStream.writeInt(id);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Returns whatever was written, even after an IOException.
			return byteArrayOutputSream.toByteArray();
		}
		
		public static BusLineDirection deserialize(byte[] byteArray)
		{
			BusLineDirection busLineDirection = new BusLineDirection();
			// A null byteArray throws NullPointerException here; an array that ends early only
			// leaves fields at their defaults.
			DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(byteArray));

			try {
				busLineDirection.setRouteNumber(dataInputStream.readUTF());
				busLineDirection.setUpperOrDown(dataInputStream.readUTF());
				busLineDirection.setbReadRouteAllStations(dataInputStream.readBoolean());
			} catch (IOException e) {
				e.printStackTrace();
				// If a required field is missing, the fields read so far are kept; for example
				// bytes with only routeNumber give upperOrDown "" and the flag false.
				return busLineDirection;
			}
			// 以下字段可能缺失，缺失时保留默认值
			try {
				// stationName is set before stationOrder is read, so bytes that end between them
				// keep the name and leave stationOrder as "".
				busLineDirection.setStationName(dataInputStream.readUTF());
				busLineDirection.setStationOrder(dataInputStream.readUTF());
			} catch (IOException e) {
			}
			// Read in its own try so that a missing id does not discard the station fields.
			try {
				busLineDirection.setId(dataInputStream.readInt());
			} catch (IOException e) {
			}
			return busLineDirection;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getStationOrder() {
			return stationOrder;
		}

		public void setStationOrder(String stationOrder) {
			this.stationOrder = stationOrder;
		}

		public String getStationName() {
			return stationName;
		}

		public void setStationName(String stationName) {
			this.stationName = stationName;
		}

		public boolean isbReadRouteAllStations() {
			return bReadRouteAllStations;
		}

		public void setbReadRouteAllStations(boolean bReadRouteAllStations) {
			this.bReadRouteAllStations = bReadRouteAllStations;
		}

		public String getRouteNumber() {
			return routeNumber;
		}

		public void setRouteNumber(String routeNumber) {
			this.routeNumber = routeNumber;
		}

		public String getUpperOrDown() {
			return upperOrDown;
		}

		public void setUpperOrDown(String upperOrDown) {
			this.upperOrDown = upperOrDown;
		}
}
