package Utils;

/**
 * 交易的常量
 */
public class GlobalConstants {

	/** 终端支持的应用（PBOC借贷记的RID与应用标识前缀），目录选择时卡片AID含此串即为候选应用 */
	public static final String AID = "A000000333";

	/** 第一次 GENERATE AC（用CDOL1） */
	public static final int FIRST = 1;
}
