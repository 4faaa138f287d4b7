/*
 * Stand-in for com.symetor.framework.transaction.signContract.EbsSJPX01Response, part of the bank's mobile framework SDK (not served): the transaction's answer
 * fields. No answer arrives here.
 */
package com.symetor.framework.transaction.signContract;

public class EbsSJPX01Response {
    public String PLAT_FLOW_NO;
}
