/*
 * Describes one bus route: a route number, an upperOrDown string, its stations and a
 * routeNiHePointLatLng string, with serialize and deserialize converting these four to and from a
 * byte array. Stations are nested as int-length-prefixed BusLineStationVer2 records, so the reader
 * can slice each one out and pass it to BusLineStationVer2.deserialize. The public fields
 * hasCompared, routeNiHePoints, routeBean and stationRelatedRouteBeanVector are not part of the
 * encoding and come back at their defaults.
 */
package com.nordalix.mybus.defines;

import com.nordalix.mybus.utils.PointDouble;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class BusLineStations
{
	private String					routeNumber	= "";
	private String					upperOrDown	= "";
	/**
	 * Starts as null, unlike the other fields, so setStations must be called before serialize;
	 * deserialize also leaves it null if decoding stops before the station loop completes.
	 */
	private Vector<BusLineStationVer2>	stations	= null;
	private String					routeNiHePointLatLng	= "";
	
	public boolean hasCompared = false;
	
	public Vector<PointDouble> routeNiHePoints = new Vector<PointDouble>();
	
	public RouteBean routeBean = new RouteBean();

	public StationRelatedRouteBeanVector stationRelatedRouteBeanVector =  new StationRelatedRouteBeanVector();
	

	public String getRouteNumber()
	{
		return routeNumber;
	}

	public void setRouteNumber(String routeNumber)
	{
		this.routeNumber = routeNumber;
	}

	public String getUpperOrDown()
	{
		return upperOrDown;
	}

	public void setUpperOrDown(String upperOrDown)
	{
		this.upperOrDown = upperOrDown;
	}

	public Vector<BusLineStationVer2> getStations()
	{
		return stations;
	}

	public void setStations(Vector<BusLineStationVer2> stations)
	{
		this.stations = stations;
	}

	public String getRouteNiHePointLatLng() {
		return routeNiHePointLatLng;
	}

	public void setRouteNiHePointLatLng(String routeNiHePointLatLng) {
		this.routeNiHePointLatLng = routeNiHePointLatLng;
	}

	public byte[] serialize()
	{
		byte[] bytes = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try
		{
			// Layout is routeNumber, upperOrDown, station count, each station as a length plus
			// bytes, then routeNiHePointLatLng; deserialize depends on exactly this order.
			dos.writeUTF(this.routeNumber);
			dos.writeUTF(this.upperOrDown);
			dos.writeInt(stations.size());
			for (int i = 0; i < stations.size(); i++)
			{
				byte[] newBytes = stations.elementAt(i).serialize();
				dos.writeInt(newBytes.length);
				dos.write(newBytes);
			}

			dos.writeUTF(this.routeNiHePointLatLng);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			bytes = baos.toByteArray();
		}
		return bytes;
	}

	private static int readLength(DataInputStream dis) throws IOException
	{
		int length = dis.readInt();
		if (length < 0 || length > dis.available())
		{
			throw new IOException("Invalid length: " + length);
		}
		return length;
	}

	public static BusLineStations deserialize(byte[] data)
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		BusLineStations bls = new BusLineStations();
		try
		{
			bls.setRouteNumber(dis.readUTF());
			bls.setUpperOrDown(dis.readUTF());
			int size = dis.readInt();
			Vector<BusLineStationVer2> blsV2Vector = new Vector<BusLineStationVer2>();

			for (int i = 0; i < size; i++)
			{
				int size0 = readLength(dis);
				byte[] newBytes = new byte[size0];
				dis.read(newBytes, 0, size0);
				blsV2Vector.addElement(BusLineStationVer2.deserialize(newBytes));
			}
			bls.setStations(blsV2Vector);
			// Read last, matching its position in serialize; if the stream ends here, the stations
			// are already attached and this field stays empty.
			bls.setRouteNiHePointLatLng(dis.readUTF());
		}
		catch (IOException e)
		{
		}
		return bls;
	}

	
}
