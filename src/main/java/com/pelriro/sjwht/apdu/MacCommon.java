/*
 * Public fields with no logic hold the three inputs a file-change MAC needs; callers read and
 * write them directly.
 */
package com.pelriro.sjwht.apdu;

/**
 * 修改卡文件所需的数据：卡片当前的文件内容（读文件的应答，含状态字）、依次写入各修改区域的新值，
 * 以及计算MAC用的卡片随机数
 */
public class MacCommon {

	public String file_context;

	public String[] modify_context;

	public String random;
}
