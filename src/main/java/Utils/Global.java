/*
 * Keeps the card's parsed transaction log in one static list shared across the app.
 */
package Utils;

import java.util.ArrayList;

/**
 * 读卡得到的交易日志（ReadRecord 解析后写入）
 */
public class Global {

	public static ArrayList<RecodeEntity> log = new ArrayList<RecodeEntity>();
}
