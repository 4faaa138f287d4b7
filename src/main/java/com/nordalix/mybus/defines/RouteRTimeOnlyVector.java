/*
 * Wraps a Vector of RouteRTimeOnly as ISendContent and encodes it as an int count followed, for
 * each route, by an int length and that route's own serialized bytes. deserialize reverses this,
 * checks each length against the remaining bytes and rebuilds each route with
 * RouteRTimeOnly.deserialize.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class RouteRTimeOnlyVector implements ISendContent {

	private Vector<RouteRTimeOnly> routeRTimeOnlyVector = new Vector<RouteRTimeOnly>();

	@Override
	public byte[] serialize() {
		ByteArrayOutputStream bais = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bais);

		try {
			// The count comes first so deserialize knows how many length-prefixed records follow.
			dos.writeInt(routeRTimeOnlyVector.size());
			for (int i = 0; i < routeRTimeOnlyVector.size(); ++i) {
				byte[] routeRTimeOnlyBuffer = routeRTimeOnlyVector.elementAt(i).serialize();
				dos.writeInt(routeRTimeOnlyBuffer.length);
				dos.write(routeRTimeOnlyBuffer);
			}

			bais.close();
			dos.close();
		} catch (Exception e) {
		}

		return bais.toByteArray();
	}

	/**
	 * Routes are gathered in a temporary vector and installed only after the loop, so any failure
	 * returns an empty list; for example, a bad third record also drops the two already parsed.
	 */
	public static RouteRTimeOnlyVector deserialize(byte[] rTimeBuffer) {
		RouteRTimeOnlyVector routeRTimeOnlyVector = new RouteRTimeOnlyVector();
		Vector<RouteRTimeOnly> tmpRouteRTimeOnlyVector = new Vector<RouteRTimeOnly>();

		ByteArrayInputStream bais = new ByteArrayInputStream(rTimeBuffer);
		DataInputStream dis = new DataInputStream(bais);

		try {
			int routeRTimeOnlyVectorSize = dis.readInt();
			for (int i = 0; i < routeRTimeOnlyVectorSize; ++i) {
				int routeRTimeBufferSize = dis.readInt();
				// A negative length, or one larger than the bytes left, aborts the loop before the
				// array is allocated.
				if (routeRTimeBufferSize < 0 || routeRTimeBufferSize > dis.available()) {
					throw new IOException("Invalid block length: " + routeRTimeBufferSize);
				}
				byte[] RouteRTimeOnlyBuffer = new byte[routeRTimeBufferSize];
				dis.readFully(RouteRTimeOnlyBuffer);

				tmpRouteRTimeOnlyVector.addElement(RouteRTimeOnly.deserialize(RouteRTimeOnlyBuffer));
			}

			routeRTimeOnlyVector.setRouteRTimeOnlyVector(tmpRouteRTimeOnlyVector);
			bais.close();
			dis.close();

		} catch (Exception e) {
		}

		return routeRTimeOnlyVector;
	}

	public Vector<RouteRTimeOnly> getRouteRTimeOnlyVector() {
		return routeRTimeOnlyVector;
	}

	public void setRouteRTimeOnlyVector(Vector<RouteRTimeOnly> routeRTimeOnlyVector) {
		this.routeRTimeOnlyVector = routeRTimeOnlyVector;
	}

}
