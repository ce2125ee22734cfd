package com.garletro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.garletro.client.ui.activity.CustomerNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C1-C13: customers and members, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class CustomersTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void homeCustomerTileShowsTheOverview() throws Exception {
		Activity home = StartTest.home();
		home.findViewById(R.id.customer_relat_layout).performClick();
		CustomerNewActivity overview = (CustomerNewActivity) Screens.next(home);
		Screens.waitFor(() -> overview.findViewById(R.id.total_members_number) != null && text(overview, R.id.total_members_number).length() > 0);
		System.out.println(Screens.texts(overview));
		assertEquals("25", text(overview, R.id.total_members_number));
	}
}
