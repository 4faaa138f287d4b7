/*
 * Packs a list of Merchant objects into one byte array and unpacks it again. serialize writes the
 * element count, then for each merchant the length of its serialize output followed by those
 * bytes. deserialize reads the same framing, passes each slice to Merchant.deserialize and
 * collects the results.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class MerchantVector {
	private Vector<Merchant> merchantVector = new Vector<Merchant>(); // 商家容器

	public byte[] serialize() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(); // 申请内存输出流对象
		DataOutputStream dos = new DataOutputStream(bos); // 调用内存输出流 创建 数据输出流

		try // 调用 数据输出流 序列化数据
		{
			// For example, one merchant with default fields gives 4 count bytes, 4 length bytes
			// and 104 content bytes, 112 in total.
			dos.writeInt(this.merchantVector.size()); // 容器长度
			for (int i = 0; i < this.merchantVector.size(); i++) // 逐个序列化容器元素
			{
				byte[] bytedata = this.merchantVector.elementAt(i).serialize(); // 序列化容器元素
				dos.writeInt(bytedata.length); // 内容长度
				dos.write(bytedata); // 内容
			}

			bos.close();
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bos.toByteArray(); // 返回 序列化流中的数据
	}

	public static MerchantVector deserialize(byte[] bytedata) {
		MerchantVector merchantvector = new MerchantVector();
		Vector<Merchant> msglistvector = new Vector<Merchant>(); // 申请商家容器对象

		ByteArrayInputStream bis = new ByteArrayInputStream(bytedata); // 申请内存输入流对象
		DataInputStream dis = new DataInputStream(bis); // 调用内存输入流 创建 数据输入流

		try // 规定的协议格式
		{
			// 反序列化数据到容器
			// 容器长度
			int length = dis.readInt();

			// 容器中的元素
			for (int i = 0; i < length; i++) {
				// 内容长度
				int len = dis.readInt();
				// A negative length, or one larger than the bytes remaining, aborts the whole read
				// before any array is allocated.
				if (len < 0 || len > dis.available()) {
					throw new IOException("invalid merchant length: " + len);
				}
				// 用于存放数据的 数组

				byte[] data = new byte[len];

				// 接收 数据
				dis.read(data);

				// 反序列化 数据
				Merchant merchant = Merchant.deserialize(data);

				msglistvector.addElement(merchant); // 添加到 容器中
			}
			// 装入容器
			merchantvector.setMerchantVector(msglistvector);
			bis.close();
			dis.close();
		} catch (Exception e) {
			// The Vector is attached only after every element has been read, so on any failure the
			// result holds an empty list, never a partial one.
			e.printStackTrace();
		}

		return merchantvector; // 返回 反序列化 后的 商家容器对象
	}

	/**** setter,getter ****/
	public Vector<Merchant> getMerchantVector() {
		return merchantVector;
	}

	public void setMerchantVector(Vector<Merchant> msglistvector) {
		this.merchantVector = msglistvector;
	}

}
