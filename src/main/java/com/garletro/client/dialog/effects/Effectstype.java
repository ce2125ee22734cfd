package com.garletro.client.dialog.effects;

/**
 * The show effects a dialog builder can be given; getAnimator makes a fresh effect each time, so
 * every show runs its own animator set.
 */
public enum Effectstype {

	Slidetop(SlideTop.class),
	SlideBottom(SlideBottom.class),
	Fall(Fall.class),
	NewsPaper(NewsPaper.class),
	RotateBottom(RotateBottom.class),
	RotateLeft(RotateLeft.class),
	Shake(Shake.class),
	SideFall(SideFall.class),
	Slit(Slit.class);

	private Class<? extends BaseEffects> effectsClazz;

	private Effectstype(Class<? extends BaseEffects> clazz) {
		effectsClazz = clazz;
	}

	public BaseEffects getAnimator() {
		try {
			return effectsClazz.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
