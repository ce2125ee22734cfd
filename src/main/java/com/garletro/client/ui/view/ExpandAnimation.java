package com.garletro.client.ui.view;

/**
 * Holds the listener type that TimelineTypesView keeps for its expand animation. TimelineTypesView
 * only stores the listener (its expand(int) does nothing), so the type declares no callbacks.
 */
public class ExpandAnimation {

	public interface WMAnimationListener {
	}
}
