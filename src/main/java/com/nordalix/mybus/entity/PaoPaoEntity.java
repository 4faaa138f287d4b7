package com.nordalix.mybus.entity;

import java.io.Serializable;

/**
 * 古力金任务页的气泡：GuLiTaskEntity 的 bubbleData 为其 DataBean
 */
public class PaoPaoEntity implements Serializable {

	public static class DataBean implements Serializable {
	}
}
