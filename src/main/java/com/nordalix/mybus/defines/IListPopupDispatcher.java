/*
 * Each entry is a map of field names to values for one popup row.
 */
package com.nordalix.mybus.defines;

import java.util.List;
import java.util.Map;

/**
 * 列表弹出框(MyListPopup)的回调：选中的条目、确定，或取消
 */
public interface IListPopupDispatcher {
	/**
	 * Reports the current selection, separately from the confirm callback.
	 */
	public void setSelectedListArray(List<Map<String, Object>> selectedList);

	public void onClickPositiveListPopup(List<Map<String, Object>> selectedList);

	public void onClickNegativeListPopup();
}
