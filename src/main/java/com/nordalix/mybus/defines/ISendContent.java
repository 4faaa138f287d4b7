/*
 * LineFav is one implementation, writing its fields with DataOutputStream.
 */
package com.nordalix.mybus.defines;

/**
 * 发往公交服务器的请求内容：按各自的顺序序列化为字节数组
 */
public interface ISendContent {
	public byte[] serialize();
}
