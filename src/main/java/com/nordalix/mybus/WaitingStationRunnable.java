/*
 * When run, calls setWaitingStationToPosition(true, position) on the RTimeActivity held from
 * construction.
 */
package com.nordalix.mybus;

class WaitingStationRunnable implements Runnable {
	final RTimeActivity activity;
	final int position;
	
	WaitingStationRunnable(final RTimeActivity ac, final int pos) {
		activity = ac;
		position = pos;
	}
	
	@Override
	public void run() {
		activity.setWaitingStationToPosition(true, position);
	}
}
