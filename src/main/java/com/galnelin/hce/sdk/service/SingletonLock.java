package com.galnelin.hce.sdk.service;

/**
 * 创建单例时同步用的锁
 */
final class SingletonLock {
}
