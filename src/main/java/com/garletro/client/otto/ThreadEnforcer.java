package com.garletro.client.otto;

import android.os.Looper;

/**
 * Checks the thread a Bus is used on, before each register, unregister and post.
 */
public interface ThreadEnforcer {

	void enforce(Bus bus);

	/** Any thread may use the bus. */
	ThreadEnforcer ANY = new ThreadEnforcer() {
		@Override
		public void enforce(Bus bus) {
		}
	};

	/** Only the main thread may use the bus; any other thread gets an IllegalStateException. */
	ThreadEnforcer MAIN = new ThreadEnforcer() {
		@Override
		public void enforce(Bus bus) {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				throw new IllegalStateException("Event bus " + bus
						+ " accessed from non-main thread " + Thread.currentThread().getName());
			}
		}
	};
}
