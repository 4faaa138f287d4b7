/*
 * Immutable record of one card log entry, holding time, type and amount as strings that are set
 * once in the constructor.
 */
package Utils;

/**
 * 一条卡内交易日志：时间、交易类型和金额（元）
 */
public class RecodeEntity {

	private String time;
	private String type;
	private String money;

	public RecodeEntity(String time, String type, String money) {
		this.time = time;
		this.type = type;
		this.money = money;
	}

	public String getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public String getMoney() {
		return money;
	}
}
