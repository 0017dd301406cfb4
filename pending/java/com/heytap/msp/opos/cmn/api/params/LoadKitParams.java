/*
 * Parameter object whose final timeout is copied from a nested Builder, which is the only way to
 * create it because the constructor is private.
 */
package com.heytap.msp.opos.cmn.api.params;

public class LoadKitParams {
	private LoadKitParams(Builder builder) {
		StatReporter reporter = builder.statReporter;
		timeOut = builder.timeOut;
	}

	@Override
	public String toString() {
		return "LoadKitParams{" +
				"statReporter=" + statReporter +
				", timeOut=" + timeOut +
				'}';
	}

	public StatReporter statReporter;

	/**
	 * 加载的超时时间（默认为5s）
	 */
	public final long timeOut;

	public static class Builder {
		private StatReporter statReporter;
		/**
		 * Default of 5000, matching the five-second default described on timeOut.
		 */
		private long timeOut = 5000;

		public LoadKitParams build() {
			return new LoadKitParams(this);
		}

	}
}
