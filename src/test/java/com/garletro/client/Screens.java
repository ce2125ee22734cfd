package com.garletro.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import com.nineoldandroids.animation.ValueAnimator;

/** Runs the app the way Android does under Robolectric, against the backend replacement. */
public final class Screens {

	private Screens() {
	}

	/** The activity the launcher starts: StartActivity, resolved through the manifest's MAIN/LAUNCHER intent. */
	public static Activity launch() throws Exception {
		Backend.start();
		// animations a former test left running keep nineoldandroids from starting new ones (the looper was reset under them)
		ValueAnimator.clearAllAnimations();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return open(intent);
	}

	/** Creates, starts and resumes the activity an intent names. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper, and the backend's answers, until the activity starts another screen; opens it. */
	public static Activity next(Activity from) throws Exception {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return open(started[0]);
	}

	/**
	 * Runs the main looper, its clock moving with real time, until the condition holds (the HTTP replies
	 * arrive on other threads), at most 30 s.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts a person sees on the screen, in view order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Draws the window into a PNG file (needs Robolectric's native graphics mode). */
	/** Makes the backend answer the path's next request with a server error, and the ones after it as before. */
	public static void failNext(String path) throws Exception {
		Backend b = Backend.start();
		Backend.Handler h = route(b, path);
		b.on(path, r -> {
			b.on(path, h);
			throw new IllegalStateException("down");
		});
	}

	/** The HTTP method of each later request to the path, in order; the path answers as before. */
	public static List<String> methods(String path) throws Exception {
		Backend b = Backend.start();
		Backend.Handler h = route(b, path);
		List<String> methods = new CopyOnWriteArrayList<>();
		b.on(path, r -> {
			methods.add(r.method);
			return h.handle(r);
		});
		return methods;
	}

	@SuppressWarnings("unchecked")
	private static Backend.Handler route(Backend b, String path) throws Exception {
		Field f = Backend.class.getDeclaredField("routes");
		f.setAccessible(true);
		return ((Map<String, Backend.Handler>) f.get(b)).get(path);
	}

	public static void png(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream stream = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
	}
}
