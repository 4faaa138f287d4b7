/*
 * Base class for card managers. It declares four card operations and keeps fields for subclasses:
 * two handles to the channel, command buffers, a 1024-byte response buffer whose length sits in a
 * one-element array, and the last response as hex. The recv names refer to the same objects as the
 * response names, so a subclass writing through either pair sees the same bytes.
 */
package com.pelriro.sjwht.sim;

/**
 * 卡片管理基类：保存发给卡片的指令和卡片应答的缓冲区，子类通过 OperationInterface 与卡片交换APDU。
 * sendApdu 只返回通讯结果，应答留在 responseBuffer/responseLength 中，由 apduResponseBytesToStr 转成十六进制串。
 */
public abstract class SuperCardManager {

	/** 与卡片交换APDU的通道 */
	protected OperationInterface apduOperation;
	/** 同一通道：ecard 的卡片管理类用这个名字 */
	protected OperationInterface cardOperation;

	/**
	 * Command buffers start null; subclasses must allocate them before use.
	 */
	protected byte[] commandBuffer;
	protected short commandLength;
	protected byte[] sendData;
	protected short sendLen;

	/** 卡片应答；recvData/recvLen 是同一缓冲区的另一名字 */
	protected byte[] responseBuffer = new byte[1024];
	/**
	 * A one-element array, so code handed it can write the length back into element 0;
	 * responseLength[0] is the count of valid bytes in responseBuffer.
	 */
	protected short[] responseLength = new short[1];
	/**
	 * These aliases are set once, during construction. If a subclass later assigns a new array to
	 * responseBuffer, recvData still points to the old one.
	 */
	protected byte[] recvData = responseBuffer;
	protected short[] recvLen = responseLength;

	/** 最近一条应答的十六进制串（含状态字） */
	protected String response = "";
	/**
	 * Both hex fields start as empty strings until a subclass fills them.
	 */
	protected String responseHex = "";

	/**
	 * 向指定应用发送一条APDU，返回0表示通讯成功
	 */
	public abstract short sendApdu(String aid, String apdu);

	/**
	 * 把取余额指令的应答（余额+状态字）转为以元为单位的余额
	 */
	public abstract double convertResToBalance(String apduRes);

	/**
	 * 把最近一条应答转成十六进制串
	 */
	public abstract void apduResponseBytesToStr();

	public abstract void closeSessionAndChannel();

	/**
	 * Both getters return the live arrays rather than copies, so callers see later responses and
	 * can change the stored bytes.
	 */
	public short[] getResLen() {
		return responseLength;
	}

	public byte[] getResBytes() {
		return responseBuffer;
	}
}
