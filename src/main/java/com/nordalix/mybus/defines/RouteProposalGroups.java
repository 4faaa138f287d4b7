/*
 * Packs a route-query result into a byte array and rebuilds it from one. The result holds a
 * comment string, start and end names, start and end coordinates, and a list of groups of
 * RouteProposal objects. serialize and deserialize must keep the same field order: three UTF
 * strings, four doubles, a group count, then for each group a proposal count followed by each
 * proposal as a length-prefixed block from RouteProposal.serialize. deserialize returns null
 * rather than a partly filled object when any read fails.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RouteProposalGroups {
	private String resultComents="";
	private String startPointName="";
	private String endPointName="";
	private double startLat = 0;
	private double startLng = 0;
	private double endLat = 0;
	private double endLng = 0;
	
	/**
	 * The order of the outer list survives serialization, and an empty group is written as a
	 * proposal count of 0.
	 */
	private List<List<RouteProposal>> rpGroups = new ArrayList<List<RouteProposal>>();
	public byte[] serialize() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeUTF(resultComents);
			dos.writeUTF(startPointName);
			dos.writeUTF(endPointName);
			dos.writeDouble(startLat);
			dos.writeDouble(startLng);
			dos.writeDouble(endLat);
			dos.writeDouble(endLng);
			
			// Example: groups of 3 and 1 proposals write int 2, int 3, three length-prefixed
			// blocks, int 1, then one block.
			dos.writeInt(rpGroups.size());
			for (int i=0; i<rpGroups.size(); i++) {
				List<RouteProposal> rps = rpGroups.get(i);
				dos.writeInt(rps.size());
				for (int j=0; j<rps.size(); j++) {
					RouteProposal rp = rps.get(j);
					byte[] rpData = rp.serialize();
					// The length prefix lets deserialize cut out exactly this proposal's bytes
					// before handing them to RouteProposal.deserialize.
					dos.writeInt(rpData.length);
					dos.write(rpData);
				}
			}
			
			bos.close();
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bos.toByteArray();
	}
	public static RouteProposalGroups deserialize(byte[] data) {
		RouteProposalGroups rpgs = new RouteProposalGroups();
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {
			rpgs.resultComents = dis.readUTF();
			rpgs.startPointName = dis.readUTF();
			rpgs.endPointName = dis.readUTF();
			rpgs.startLat = dis.readDouble();
			rpgs.startLng = dis.readDouble();
			rpgs.endLat = dis.readDouble();
			rpgs.endLng = dis.readDouble();
			
			int rpsCount = dis.readInt();
			for (int i=0; i<rpsCount; i++) {
				List<RouteProposal> rps = new ArrayList<RouteProposal>();
				int rpCount = dis.readInt();
				for (int j=0; j<rpCount; j++) {
					int rpdataLen = dis.readInt();
					// ByteArrayInputStream reports the bytes left, so a negative length or one
					// that runs past the end of the data is rejected; the IOException is caught
					// below and turns the whole result into null.
					if (rpdataLen < 0 || rpdataLen > dis.available()) {
						throw new IOException("Invalid route proposal length: " + rpdataLen);
					}
					byte[] rpData = new byte[rpdataLen];
					dis.read(rpData);
					rps.add(RouteProposal.deserialize(rpData));
				}
				rpgs.rpGroups.add(rps);
			}
			
			bis.close();
			dis.close();
		} catch (Exception e) {
			// Any failure, including truncated data or a nested proposal that fails to read,
			// discards the half-filled object.
			rpgs = null;
		}

		return rpgs;		
	}
	
	public String getResultComents() {
		return resultComents;
	}
	public void setResultComents(String resultComents) {
		this.resultComents = resultComents;
	}
	public String getStartPointName() {
		return startPointName;
	}
	public void setStartPointName(String startPointName) {
		this.startPointName = startPointName;
	}
	public String getEndPointName() {
		return endPointName;
	}
	public void setEndPointName(String endPointName) {
		this.endPointName = endPointName;
	}
	public double getStartLat() {
		return startLat;
	}
	public void setStartLat(double startLat) {
		this.startLat = startLat;
	}
	public double getStartLng() {
		return startLng;
	}
	public void setStartLng(double startLng) {
		this.startLng = startLng;
	}
	public double getEndLat() {
		return endLat;
	}
	public void setEndLat(double endLat) {
		this.endLat = endLat;
	}
	public double getEndLng() {
		return endLng;
	}
	public void setEndLng(double endLng) {
		this.endLng = endLng;
	}
	public List<List<RouteProposal>> getRpGroups() {
		return rpGroups;
	}
	public void setRpGroups(List<List<RouteProposal>> rpGroups) {
		this.rpGroups = rpGroups;
	}

}
