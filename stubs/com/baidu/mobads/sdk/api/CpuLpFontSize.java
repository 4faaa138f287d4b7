/*
 * Stand-in for com.baidu.mobads.sdk.api.CpuLpFontSize (Baidu's ad SDK, vendor-hosted, not served): the font
 * size of the content feed's pages.
 */
package com.baidu.mobads.sdk.api;

public enum CpuLpFontSize {
    SMALL
}
