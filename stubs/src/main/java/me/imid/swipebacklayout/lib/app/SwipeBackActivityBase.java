// Stand-in: small replacement for SwipeBackLayout's SwipeBackActivityBase (me.imid.swipebacklayout.lib.app), written from the project's calls.
package me.imid.swipebacklayout.lib.app;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public interface SwipeBackActivityBase {

	SwipeBackLayout getSwipeBackLayout();

	void setSwipeBackEnable(boolean enable);

	/** Slides the screen away and finishes the activity. */
	void scrollToFinishActivity();
}
