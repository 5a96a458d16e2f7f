package com.fenralor.gomapp;

/**
 * One peak or off-peak period of a schedule: from and to as typed (hh:mm), and whether it is on peak.
 */
public class PeakTime {

	private String fromTime = "";
	private String toTime = "";
	private boolean onPeak;

	public String getFromTime() {
		return fromTime;
	}

	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}

	public String getToTime() {
		return toTime;
	}

	public void setToTime(String toTime) {
		this.toTime = toTime;
	}

	public boolean getOnPeak() {
		return onPeak;
	}

	public void setOnPeak(boolean onPeak) {
		this.onPeak = onPeak;
	}
}
