/*
 * Single callback whose onClick receives a query string.
 */
package com.nordalix.feedback.sdk.ui.impl;

/**
 * 解决情况弹窗确认监听
 */
public interface OnSolveDialogConfrimListener {
    void onClick(String queryText);
}
