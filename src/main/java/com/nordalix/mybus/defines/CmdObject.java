/*
 * Pairs an int command type with a byte-array parameter and an arbitrary object. The constructor
 * and setters store the references exactly as given, without checks or copies, so the caller and
 * this object share the same array.
 */
package com.nordalix.mybus.defines;

public class CmdObject {
	private int cmdType;
	private byte[] paramArray;
	private Object obj;

	public CmdObject(int cmdType, byte[] param, Object obj) {
		this.cmdType = cmdType;
		this.paramArray = param;
		this.obj = obj;
	}

	public int getCmdType() {
		return cmdType;
	}

	public void setCmdType(int cmdType) {
		this.cmdType = cmdType;
	}

	public byte[] getParamArray() {
		return this.paramArray;
	}

	public void setParamArray(byte[] param) {
		this.paramArray = param;
	}

	public Object getObj() {
		return this.obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

}
