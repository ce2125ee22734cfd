package com.garletro.client;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.garletro.client.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the app through its launcher intent against the backend
 * replacement, prints the texts of each screen it reaches and saves a PNG of each into target/screens.
 * With -Dapp.user and -Dapp.password it logs in on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		new java.io.File("target/screens").mkdirs();
		Activity screen = Screens.launch();
		show(screen, 1);
		screen = Screens.next(screen);
		show(screen, 2);
		String user = System.getProperty("app.user");
		if (screen instanceof LoginActivity && user != null) {
			((EditText) screen.findViewById(R.id.username)).setText(user);
			((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("app.password", ""));
			((Button) screen.findViewById(R.id.btn_login)).performClick();
			screen = Screens.next(screen);
			Screens.waitFor(() -> true);
			Thread.sleep(1500);
			Screens.waitFor(() -> true);
			show(screen, 3);
		}
	}

	private static void show(Activity screen, int n) throws Exception {
		String file = "target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png";
		Screens.png(screen, file);
		System.out.println("== screen " + n + ": " + screen.getClass().getSimpleName() + " (" + file + ")");
		for (String text : Screens.texts(screen)) {
			System.out.println("   " + text);
		}
	}
}
