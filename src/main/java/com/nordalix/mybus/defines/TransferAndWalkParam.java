/*
 * Groups a Transfer and a WalkStationParam in two public fields, with no behaviour.
 */
package com.nordalix.mybus.defines;

public class TransferAndWalkParam { 
	public Transfer transfer;
	public WalkStationParam walkStationParam;
}
