package com.nordalix.mybus.entity;

/**
 * 微信授权后用户中心返回的微信用户信息（收到即表示授权成功，内容不再读取）
 */
public class WxInfoEntity {
}
