package com.pelriro.sjwht.sim;

/**
 * Channel to a card: connect, exchange APDUs, then close.
 */
public interface OperationInterface {

	// 初始化
	public void init();

	/**
	 * 打开连接
	 */
	public void openConnection();

	/**
	 * 发送APDU指令
	 * 
	 * @param aid
	 * @param command
	 * @param commandLength
	 * @param response
	 * @param responseLength
	 */
	public short sendApdu(final byte[] aid, final byte[] command, final short commandLength, byte[] response, short[] responseLength);

	/**
	 * 关闭连接
	 */
	public void closeConnection();

}
