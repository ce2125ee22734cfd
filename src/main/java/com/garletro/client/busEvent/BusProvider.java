/*
 * Lazily builds two shared Bus instances, one enforcing ThreadEnforcer.MAIN for getInstance and
 * one ThreadEnforcer.ANY for getBusInAny; each is created on its first request and reused
 * afterwards.
 */
package com.garletro.client.busEvent;

import com.garletro.client.otto.Bus;
import com.garletro.client.otto.ThreadEnforcer;

public class BusProvider {
	
	private static Bus BUS = null;
	private static Bus BUS_IN_ANY = null;

	public static Bus getBusInAny() {
		if (BUS_IN_ANY == null) {
			BUS_IN_ANY = new Bus(ThreadEnforcer.ANY);
		}

		return BUS_IN_ANY;
	}

	public static Bus getInstance() {
		if (BUS == null) {
			BUS = new Bus(ThreadEnforcer.MAIN);
		}

		return BUS;
	}
}
