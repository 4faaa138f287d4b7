/*
 * Wraps the single find_config list; the underscored field name matches that JSON key, so renaming
 * it would stop it matching.
 */
package com.nordalix.mybus.entity;

import java.util.List;

/**
 * “发现”页与 SDK 初始化方式的配置：服务器下发的 {"find_config":[...]}
 */
public class FindConfig {
	private List<JsonConfigurationEntity> find_config;

	public List<JsonConfigurationEntity> getFind_config() {
		return find_config;
	}
}
