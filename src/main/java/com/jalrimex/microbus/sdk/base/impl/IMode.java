package com.jalrimex.microbus.sdk.base.impl;

import io.reactivex.disposables.Disposable;

/**
 * <pre>
 *     desc   : Mode 基类
 * </pre>
 */

public interface IMode {

    /**
     * Detach hook with no arguments; each implementation decides what it releases.
     */
    void onDetach();

    /**
     * 添加需统一管理的 Disposable
     */
    void addDisPosable(Disposable disposable);
}
