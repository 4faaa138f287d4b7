/*
 * Carries the station list of a route together with a routeNiHePointLatLng string, a RouteBean, a
 * StationRelatedRouteBeanVector and a niheSegmentDistance string, and moves them through a byte
 * array. serialize writes the stations, that string, the two nested objects as length-prefixed
 * blobs, and the distance string. deserialize reads those and then tries two further sections that
 * serialize never writes, a list of double pairs and a list of strings, each of which can
 * overwrite routeNiHePointLatLng. routeNiHePoints and routeNiHePointStringList are neither written
 * by serialize nor filled in by deserialize.
 */
package com.nordalix.mybus.defines;

import com.nordalix.mybus.utils.PointDouble;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class BusLineStationsVer2
{
	/**
	 * Raw Vector with no default; serialize casts every element to BusLineStationVer2, so it must
	 * be set and hold only that type before serialize is called.
	 */
	private Vector						stations;

	// 拟合定位返回结果
	private String						routeNiHePointLatLng			= "";
	public Vector<PointDouble>	routeNiHePoints			= new Vector<PointDouble>();
	private List<String>				routeNiHePointStringList		= new ArrayList<String>();

	private String						niheSegmentDistance				= "";

	// 基本信息
	private RouteBean					routeBean						= new RouteBean();

	private StationRelatedRouteBeanVector	stationRelatedRouteBeanVector	= new StationRelatedRouteBeanVector();

	public byte[] serialize()
	{
		byte[] bytes = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try
		{
			dos.writeInt(stations.size());
			for (int i = 0; i < stations.size(); i++)
			{
				byte[] newBytes = ((BusLineStationVer2) stations.elementAt(i)).serialize();
				dos.writeInt(newBytes.length);
				dos.write(newBytes);
			}
			dos.writeUTF(this.routeNiHePointLatLng);
			// The nested objects are framed by an int length, and the whole slice is read into a
			// buffer before decoding, so the outer stream moves to the next field even if a nested
			// decoder consumes fewer bytes.
			byte[] newBytes = routeBean.serialize();
			dos.writeInt(newBytes.length);
			dos.write(newBytes);
			newBytes = this.stationRelatedRouteBeanVector.serialize();
			dos.writeInt(newBytes.length);
			dos.write(newBytes);
			dos.writeUTF(niheSegmentDistance);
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

	public static BusLineStationsVer2 deserialize(byte[] data)
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		BusLineStationsVer2 blsV2 = new BusLineStationsVer2();
		try
		{
			int size = dis.readInt();
			Vector<BusLineStationVer2> blsV2Vector = new Vector<BusLineStationVer2>();

			for (int i = 0; i < size; i++)
			{
				int size0 = readLength(dis);
				byte[] newBytes = new byte[size0];
				dis.read(newBytes, 0, size0);
				blsV2Vector.addElement(BusLineStationVer2.deserialize(newBytes));
			}
			// Stations are set before the optional reads, so a failure in any later section still
			// returns the decoded stations; a failure inside the loop above leaves stations null.
			blsV2.setStations(blsV2Vector);
			blsV2.setRouteNiHePointLatLng(dis.readUTF());

			// The remaining fields are optional; each one that fails to read is skipped
			try
			{
				int size0 = readLength(dis);
				byte[] newBytes = new byte[size0];
				dis.read(newBytes);
				RouteBean rb = RouteBean.deserialize(newBytes);
				blsV2.routeBean = rb;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			try
			{
				int size0 = readLength(dis);
				byte[] newBytes = new byte[size0];
				dis.read(newBytes);
				StationRelatedRouteBeanVector srrbc = StationRelatedRouteBeanVector.deserialize(newBytes);
				blsV2.stationRelatedRouteBeanVector = srrbc;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			try
			{
				blsV2.niheSegmentDistance = dis.readUTF();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			try
			{
				// Bytes produced by serialize end after the distance string, so here readInt hits
				// the end of the stream and the silent catch leaves routeNiHePointLatLng as read
				// above.
				int pointCount = dis.readInt();
				for (int i = 0; i < pointCount; i++)
				{
					PointDouble point = new PointDouble(dis.readDouble(), dis.readDouble());
					// Rebuilds the string as lng,lat pairs joined by commas: points with lng
					// 120.1, lat 30.2 and lng 120.3, lat 30.4 give "120.1,30.2,120.3,30.4"; a
					// count of zero keeps the earlier value, and a failure partway leaves the
					// pairs built so far.
					if (i == 0)
					{
						blsV2.routeNiHePointLatLng = point.lng + "," + point.lat;
					}
					else
					{
						blsV2.routeNiHePointLatLng = blsV2.routeNiHePointLatLng + "," + point.lng + "," + point.lat;
					}
				}
			}
			catch (Exception ex)
			{

			}
			
			try
			{
				// Read after the point section, so when both are present this one wins; the
				// strings are concatenated with no separator, so "a," and "b" give "a,b".
				int pointStrCount = dis.readInt();
				for(int i = 0; i < pointStrCount; i++)
				{
					String pointStr = dis.readUTF();
					if(i == 0)
					{
						blsV2.routeNiHePointLatLng = pointStr;
					}
					else
					{
						blsV2.routeNiHePointLatLng = blsV2.routeNiHePointLatLng + pointStr;
					}
				}				
			}
			catch (Exception e)
			{
			}
		}
		catch (IOException e)
		{
		}
		return blsV2;
	}

	public List<String> getRouteNiHePointStringList()
	{
		return routeNiHePointStringList;
	}

	public void setRouteNiHePointStringList(
			List<String> routeNiHePointStringList)
	{
		this.routeNiHePointStringList = routeNiHePointStringList;
	}

	public String getNiheSegmentDistance()
	{
		return niheSegmentDistance;
	}

	public void setNiheSegmentDistance(String niheSegmentDistance)
	{
		this.niheSegmentDistance = niheSegmentDistance;
	}

	public Vector<PointDouble> getRouteNiHePoints()
	{
		return routeNiHePoints;
	}

	public void setRouteNiHePoints(Vector<PointDouble> routeNiHePoints)
	{
		this.routeNiHePoints = routeNiHePoints;
	}

	public RouteBean getRouteBean()
	{
		return routeBean;
	}

	public void setRouteBean(RouteBean routeBean)
	{
		this.routeBean = routeBean;
	}

	public StationRelatedRouteBeanVector getStationRelatedRouteBeanVector()
	{
		return stationRelatedRouteBeanVector;
	}

	public void setStationRelatedRouteBeanVector(
			StationRelatedRouteBeanVector stationRelatedRouteBeanVector)
	{
		this.stationRelatedRouteBeanVector = stationRelatedRouteBeanVector;
	}

	public String getRouteNiHePointLatLng()
	{
		return routeNiHePointLatLng;
	}

	public void setRouteNiHePointLatLng(String routeNiHePointLatLng)
	{
		this.routeNiHePointLatLng = routeNiHePointLatLng;
	}

	public Vector getStations()
	{
		return stations;
	}

	public void setStations(Vector stations)
	{
		this.stations = stations;
	}
}
