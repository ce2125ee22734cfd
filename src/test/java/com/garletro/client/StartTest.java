/*
 * Robolectric tests of the start path: each opens the app's launcher screen through Screens, goes
 * on to the login screen and then to the home screen, all against the in-memory Backend. login and
 * home are shared helpers that other test classes also call. login only fills in the fields and
 * taps the button, so each caller must still wait for the next screen or for a toast.
 */
package com.garletro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garletro.client.ui.activity.LoginActivity;
import com.garletro.client.ui.activity.MainNewActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The start, the login and the home screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Fails at once if the screen after the launcher is not the login screen, for example when a
	 * saved login has already skipped it.
	 */
	static Activity login(String user, String password) throws Exception {
		Activity screen = Screens.next(Screens.launch());
		assertTrue(screen instanceof LoginActivity);
		((EditText) screen.findViewById(R.id.username)).setText(user);
		((EditText) screen.findViewById(R.id.password)).setText(password);
		((Button) screen.findViewById(R.id.btn_login)).performClick();
		return screen;
	}

	/** Logs in as the boss and returns the home screen with its figures loaded. */
	public static MainNewActivity home() throws Exception {
		// boss/boss123 must match a user in the backend seed, or the cast fails when login stays
		// on its screen.
		MainNewActivity home = (MainNewActivity) Screens.next(login("boss", "boss123"));
		TextView monthCash = (TextView) home.findViewById(R.id.thisMonth_cash_percent);
		// The month cash percentage is filled in only after the home data request answers, so
		// waiting for its trailing "%" shows the figures have loaded.
		Screens.waitFor(() -> monthCash.getText().toString().endsWith("%"));
		return home;
	}

	@Test
	public void loginOpensHomeAndTheNextStartLogsInByItself() throws Exception {
		// Two POSTs are expected: one from the typed login and one from the automatic login that
		// the second start makes.
		List<String> logins = Screens.methods("/login");
		home();
		// A second launch without logging out must go straight to the home screen.
		Activity again = Screens.next(Screens.launch());
		assertTrue(again instanceof MainNewActivity);
		assertEquals(List.of("POST", "POST"), logins); // the password goes in the body, not in the URL
	}

	@Test
	public void wrongPasswordOrStaffTypeStaysOnLoginWithTheError() throws Exception {
		Activity screen = login("boss", "wrong");
		// The login request answers asynchronously, so the test waits for a toast before it
		// compares the toast's text.
		Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(screen.getString(R.string.error_login_error), ShadowToast.getTextOfLatestToast());
		// Nothing was started, so the app stays on the login screen.
		assertNull(shadowOf(screen).getNextStartedActivity());

		((EditText) screen.findViewById(R.id.username)).setText("zhao");
		((EditText) screen.findViewById(R.id.password)).setText("zhao123");
		((Button) screen.findViewById(R.id.btn_login)).performClick();
		// zhao has a valid password, but the app shows a different error string, so the check
		// waits for that exact text.
		Screens.waitFor(() -> screen.getString(R.string.error_login_new_error).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void emptyPasswordKeepsLoginOff() throws Exception {
		Activity screen = Screens.next(Screens.launch());
		((EditText) screen.findViewById(R.id.username)).setText("boss");
		((EditText) screen.findViewById(R.id.password)).setText("");
		// The button is checked right after the text is set, with no wait, so the disabling
		// happens as the password changes.
		assertFalse(screen.findViewById(R.id.btn_login).isEnabled());
	}

	@Test
	public void anEncodedLaunchWithoutCredentialsOpensLogin() throws Exception {
		// Starts the backend replacement (once per JVM) because this test builds its own intent
		// instead of calling Screens.launch.
		Backend.start();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("UrlEncoded", true);
		assertTrue(Screens.next(Screens.open(intent)) instanceof LoginActivity);
	}
}
