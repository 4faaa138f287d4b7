/*
 * Holds dialogs in first-in, first-out order in an unbounded LinkedList; poll and peek return null
 * when it is empty. getmDialogQueue exposes the live queue, so changes made through it affect this
 * instance.
 */
package com.nordalix.buscode.sdk.util;

import android.app.Dialog;

import java.util.LinkedList;
import java.util.Queue;

public class DialogQueue {

    private Queue<Dialog> mDialogQueue = new LinkedList<Dialog>();


    public void offer(Dialog dialog) {
        mDialogQueue.offer(dialog);
    }

    public Dialog poll() {
        return mDialogQueue.poll();
    }

    public Dialog peek() {
        return mDialogQueue.peek();
    }

    public Queue<Dialog> getmDialogQueue() {
        return mDialogQueue;
    }
}
