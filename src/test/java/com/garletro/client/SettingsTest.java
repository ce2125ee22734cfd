/*
 * Drives the settings screens end to end under Robolectric, checking both the views and the
 * backend's in-memory Data that the requests change. Each test starts from a logged-in home screen
 * (StartTest.home or Screens.launch) and moves on by clicks and Screens.next, which runs the
 * looper until the next activity is started and then builds it. The helpers chain: drawer opens
 * the left drawer, hub clicks its first entry, and profile opens the profile screen from the hub.
 * Tests that change a user's fields put the old values back in a finally block, so a failed
 * assertion still restores them. State that depends on HTTP replies is read through
 * Screens.waitFor rather than checked at once.
 */
package com.garletro.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garletro.client.ui.activity.FeedBackActivity;
import com.garletro.client.ui.activity.LoginActivity;
import com.garletro.client.ui.activity.MainNewActivity;
import com.garletro.client.ui.activity.PsdmActivity;
import com.garletro.client.ui.activity.ResetPsdActivity;
import com.garletro.client.ui.activity.USIActivity;
import com.garletro.client.ui.fragment.FeatureSettingFragment;
import com.garletro.client.ui.fragment.SettingFragment;
import com.garletro.client.util.FileUtils;
import com.garletro.client.util.UserUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Data;

/** The settings hub from the drawer, the profile, passwords, feedback, cache, update check, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** A phone on Wi-Fi with its storage mounted (Robolectric's default network has no type name). */
	@Before
	public void phone() {
		// The shadow of this service is given the active network below, so any code asking for
		// connectivity gets the Wi-Fi network.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The arguments are detailed state, network type, subtype 0, availability and state, which
		// together make a connected, available Wi-Fi network.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		// The type name is written straight into the framework's field by reflection, so this line
		// depends on that field's name in the Android version under test.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setActiveNetworkInfo(wifi);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The showing alert (not a progress dialog) whose message matches. */
	static AlertDialog alert(String message) {
		// A one-element array lets the lambda hand the dialog back, because a lambda can only
		// capture effectively final locals.
		AlertDialog[] found = new AlertDialog[1];
		Screens.waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// ProgressDialog extends AlertDialog, so it is left out explicitly. The message is
				// a regular expression that must match the whole text, and a null message is
				// compared as the string "null".
				if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
						&& String.valueOf(shadowOf((AlertDialog) d).getMessage()).matches(message)) {
					found[0] = (AlertDialog) d;
					return true;
				}
			}
			return false;
		});
		// Never null here, because waitFor throws an AssertionError instead of returning when 30 s
		// pass without a match.
		return found[0];
	}

	/** Home's left title button opens the drawer; its entries. */
	static ListView drawer(MainNewActivity home) {
		home.getTitleBar().findViewById(R.id.btn_left).performClick();
		DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
		// no frames are drawn here, so the drawer's slide (run from computeScroll) is stepped by hand
		Screens.waitFor(() -> {
			drawer.computeScroll();
			return drawer.isDrawerOpen(Gravity.LEFT);
		});
		// The list is returned only after the drawer reports it is fully open on the left.
		return (ListView) home.findViewById(R.id.drawer_content_list);
	}

	/** Home → the drawer's first entry → the settings hub. */
	static FeatureSettingFragment hub(MainNewActivity home) throws Exception {
		ListView list = drawer(home);
		// The clicked child is the first visible row. That row is position 0 only while the list
		// sits at its top, which a freshly opened drawer does.
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The cast throws a ClassCastException if the first drawer entry ever opens a different
		// screen.
		return (FeatureSettingFragment) Screens.next(home);
	}

	static void toast(String text) {
		// Only the latest toast counts, so a matching toast followed by a different one keeps the
		// wait going until it times out.
		Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * setText fires the field's text watchers like typing would, but without key events.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static SettingFragment profile(FeatureSettingFragment hub) throws Exception {
		hub.findViewById(R.id.layout_setting).performClick();
		return (SettingFragment) Screens.next(hub);
	}

	@Test
	public void profileShowsAndEachFieldIsEditedThroughItsEndpoint() throws Exception {
		Data.User boss = Backend.start().data.userByName("boss");
		// The five original values are kept so the finally block can restore them.
		String[] kept = { boss.nickName, boss.mobile, boss.email, boss.skill, boss.introduce };
		try {
			FeatureSettingFragment hub = hub(StartTest.home());
			SettingFragment profile = profile(hub);
			assertEquals(boss.realName, text(profile, R.id.tv_username1));
			assertEquals(boss.email, text(profile, R.id.tv_bind_email));
			// The three arrays line up by index: clicking rows[i] opens the edit screen, values[i]
			// is typed there, and shown[i] displays the result.
			int[] rows = { R.id.layout_setting_nickname, R.id.layout_bind_mobile, R.id.layout_bind_email, R.id.layout_setting_adept, R.id.layout_setting_introduce };
			int[] shown = { R.id.setting_nickname, R.id.tv_bind_mobile, R.id.tv_bind_email, R.id.tv_follow_count, R.id.tv_friend_count };
			String[] values = { "Boss Wang", "13911112222", "boss@salon.example", "Colour and cut", "Twenty years in hair." };
			for (int i = 0; i < rows.length; i++) {
				profile.findViewById(rows[i]).performClick();
				// peek leaves the pending request in place so Screens.next can still consume it.
				// The request is kept so the result can be delivered later against its matching
				// request code.
				Intent request = shadowOf(profile).peekNextStartedActivityForResult().intent;
				USIActivity edit = (USIActivity) Screens.next(profile);
				// The edit screen opens with the value currently shown on the profile.
				assertEquals(text(profile, shown[i]), text(edit, R.id.content));
				type(edit, R.id.content, values[i]);
				edit.findViewById(R.id.btn_task_create).performClick();
				// Saving finishes the edit screen only once the backend has answered, so the test
				// waits for that.
				Screens.waitFor(edit::isFinishing);
				// Robolectric does not route a finished activity's result back by itself.
				// Delivering it here runs the profile's result handling, which updates the shown
				// text.
				shadowOf(profile).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
				assertEquals(values[i], text(profile, shown[i]));
			}
			// The backend's user now holds all five new values, each in its own field.
			assertArrayEquals(values, new String[] { boss.nickName, boss.mobile, boss.email, boss.skill, boss.introduce });
			// A freshly opened profile screen also shows the saved nickname.
			assertEquals("Boss Wang", text(profile(hub), R.id.setting_nickname));
		} finally {
			boss.nickName = kept[0];
			boss.mobile = kept[1];
			boss.email = kept[2];
			boss.skill = kept[3];
			boss.introduce = kept[4];
		}
	}

	@Test
	public void editRefusesAnEmptyValueAndABadEmail() throws Exception {
		SettingFragment profile = profile(hub(StartTest.home()));
		String email = Backend.start().data.userByName("boss").email;
		profile.findViewById(R.id.layout_bind_email).performClick();
		USIActivity edit = (USIActivity) Screens.next(profile);
		// A value made only of spaces is refused as empty.
		type(edit, R.id.content, "  ");
		edit.findViewById(R.id.btn_task_create).performClick();
		assertEquals(edit.getString(R.string.status_notnull), ShadowToast.getTextOfLatestToast());
		assertEquals("25", text(edit, R.id.tv_num));
		// An address without an at sign is refused as a bad email.
		type(edit, R.id.content, "boss.salon.example");
		edit.findViewById(R.id.btn_task_create).performClick();
		assertEquals(edit.getString(R.string.setting_mail_error), ShadowToast.getTextOfLatestToast());
		// After both refusals the screen is still open and the backend's email is unchanged.
		assertFalse(edit.isFinishing());
		assertEquals(email, Backend.start().data.userByName("boss").email);
	}

	@Test
	public void avatarFromGalleryOrCameraIsCroppedUploadedAndShown() throws Exception {
		Data d = Backend.start().data;
		Data.User boss = d.userByName("boss");
		String kept = boss.portrait;
		try {
			SettingFragment profile = profile(hub(StartTest.home()));
			profile.findViewById(R.id.layout_update_profile).performClick();
			// Item 1 of the chooser starts the gallery pick, and item 0 (used below) starts the
			// camera.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			Intent pick = shadowOf(profile).getNextStartedActivity();
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
			Intent crop = shadowOf(profile).getNextStartedActivity();
			assertEquals("com.android.camera.action.CROP", crop.getAction());
			Bitmap cropped = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
			// The cropped bitmap comes back in the "data" extra, which leads to the upload.
			shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
			// The wait ends when the user's portrait has changed and the image URL saved by
			// UserUtil points at the new portrait.
			Screens.waitFor(() -> !kept.equals(boss.portrait) && Data.imageUrl(boss.portrait).equals(UserUtil.getPROFILOIMAGEURL(profile)));
			assertTrue(d.uploads.get(boss.portrait).length > 0);

			profile.findViewById(R.id.layout_update_profile).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			Intent camera = shadowOf(profile).getNextStartedActivity();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			// The camera returns no data because the photo was written to the EXTRA_OUTPUT uri.
			// The crop must therefore read from that same uri.
			shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
			crop = shadowOf(profile).getNextStartedActivity();
			assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
		} finally {
			boss.portrait = kept;
		}
	}

	@Test
	public void aGalleryPictureIsNotTheCropOutput() throws Exception {
		SettingFragment profile = profile(hub(StartTest.home()));
		profile.findViewById(R.id.layout_update_profile).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(profile).getNextStartedActivity();
		assertEquals(picked, crop.getData());
		// The crop writes to its own output uri, so the picked gallery image is not overwritten.
		assertNotEquals(picked, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void aCropOnAHighResolutionScreenFitsInItsResult() throws Exception {
		SettingFragment profile = profile(hub(StartTest.home()));
		profile.findViewById(R.id.layout_update_profile).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// At 4 bytes per ARGB pixel, a 400×400 output needs 640,000 bytes and passes, while
		// 600×600 needs 1,440,000 bytes and fails.
		Intent crop = shadowOf(profile).getNextStartedActivity();
		// the cropped bitmap comes back in the result, which carries at most 1 MB
		assertTrue(crop.getIntExtra("outputX", 0) * crop.getIntExtra("outputY", 0) * 4 < 1024 * 1024);
	}

	@Test
	public void passwordChangeIsCheckedSentAndStored() throws Exception {
		Data.User boss = Backend.start().data.userByName("boss");
		try {
			FeatureSettingFragment hub = hub(StartTest.home());
			hub.findViewById(R.id.layout_update_password).performClick();
			PsdmActivity psd = (PsdmActivity) Screens.next(hub);
			assertEquals("boss", text(psd, R.id.email_verify_edit_accout));
			// Each row holds the old password, the new one, its confirmation and the expected
			// toast: an empty old password, a new one without digits, a mismatched confirmation,
			// and a wrong old password.
			String[][] wrong = { { "", "boss456", "boss456", "请输入旧密码" }, { "boss123", "bossboss", "bossboss", "新密码必须是数字和字母" },
					{ "boss123", "boss456", "boss457", "两次输入的密码不正确" }, { "boss124", "boss456", "boss456", "旧密码输入不正确" } };
			for (String[] w : wrong) {
				type(psd, R.id.email_verify_edit_pwd, w[0]);
				type(psd, R.id.verify_edit_new_pwd, w[1]);
				type(psd, R.id.verify_edit_comfig_pwd, w[2]);
				psd.findViewById(R.id.email_verify_btn_ok).performClick();
				assertEquals(w[3], ShadowToast.getTextOfLatestToast());
			}
			// None of the refused attempts reached the stored password.
			assertEquals("boss123", boss.password);
			type(psd, R.id.email_verify_edit_pwd, "boss123");
			// The new-password field still holds "boss456" from the last refused row, so only the
			// old password and the confirmation are typed again.
			type(psd, R.id.verify_edit_comfig_pwd, "boss456");
			psd.findViewById(R.id.email_verify_btn_ok).performClick();
			toast("修改密码成功");
			assertTrue(psd.isFinishing());
			assertEquals("boss456", boss.password);
			// the next start logs in by itself with the stored new password
			assertTrue(Screens.next(Screens.launch()) instanceof MainNewActivity);
		} finally {
			// The seed password is restored even if an assertion failed.
			boss.password = "boss123";
		}
	}

	@Test
	public void forgottenPasswordIsResetWithTheIssuedCode() throws Exception {
		Data d = Backend.start().data;
		Data.User lin = d.userByName("lin");
		try {
			Activity login = Screens.next(Screens.launch());
			login.findViewById(R.id.tv_register).performClick();
			ResetPsdActivity reset = (ResetPsdActivity) Screens.next(login);
			// With no username, no code is requested.
			reset.findViewById(R.id.reset_verification_code_btn).performClick();
			assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
			type(reset, R.id.reset_username, "lin");
			reset.findViewById(R.id.reset_verification_code_btn).performClick();
			toast("获取验证码成功！");
			// The code the backend issued for this user is read straight from its data.
			String code = d.codes.get("lin");
			// This picks a code that is sure to be wrong: if the issued code is 000000, 000001 is
			// used; otherwise 000000.
			type(reset, R.id.reset_verification_code, code.equals("000000") ? "000001" : "000000");
			type(reset, R.id.reset_new_password, "lin456");
			reset.findViewById(R.id.reset_textView).performClick();
			toast("重置密码失败！");
			type(reset, R.id.reset_verification_code, code);
			reset.findViewById(R.id.reset_textView).performClick();
			toast("重置密码成功！");
			assertTrue(reset.isFinishing());
			// A fresh login with the new password reaches home, which shows the reset was stored.
			assertTrue(Screens.next(StartTest.login("lin", "lin456")) instanceof MainNewActivity);
		} finally {
			// The seed password is restored even if an assertion failed.
			lin.password = "lin123";
		}
	}

	@Test
	public void feedbackIsSentWithThePhoneAndStored() throws Exception {
		Data d = Backend.start().data;
		FeatureSettingFragment hub = hub(StartTest.home());
		hub.findViewById(R.id.layout_feed_back).performClick();
		FeedBackActivity feedback = (FeedBackActivity) Screens.next(hub);
		// The contact field opens filled with the user's mobile number.
		assertEquals(d.userByName("boss").mobile, text(feedback, R.id.edit_feedback_contact));
		// The advice count is taken before sending so the new entry can be found at that index.
		int before = d.advices.size();
		// A message made only of spaces is refused and adds no advice.
		type(feedback, R.id.edit_feedback_content, "   ");
		feedback.getTitleBar().findViewById(R.id.btn_right).performClick();
		assertEquals("意见不能为空！", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.edit_feedback_content, "Please add a monthly export.");
		feedback.getTitleBar().findViewById(R.id.btn_right).performClick();
		toast("发表成功");
		assertEquals(before + 1, d.advices.size());
		// The new advice is appended at the old end of the list, index before.
		assertEquals("Please add a monthly export.", d.advices.get(before).get("content"));
		assertEquals(d.userByName("boss").mobile, d.advices.get(before).get("phone"));
		// The screen closes on its own after a successful send.
		Screens.waitFor(feedback::isFinishing);
	}

	@Test
	public void clearCacheShowsTheSizesAndEmptiesTheCaches() throws Exception {
		FeatureSettingFragment hub = hub(StartTest.home());
		// Files are written straight into the first cache directory so the sizes shown in the
		// dialog are known.
		File images = FileUtils.getCacheDirs()[0];
		Files.write(new File(images, "img1").toPath(), new byte[3000]);
		new File(images, "uil-images").mkdirs();
		// 3000 + 500 bytes makes 3500 bytes, which the expected message shows as 3.50 kB. So the
		// size counts files in subdirectories and uses 1000 bytes per kB (with 1024 it would be
		// 3.42).
		Files.write(new File(images, "uil-images/img2").toPath(), new byte[500]);
		hub.findViewById(R.id.layout_clear_cache).performClick();
		// The dot is escaped to match literally, and the document cache size may be anything.
		AlertDialog confirm = alert("预计清除3\\.50 kB图片缓存和.+文档缓存");
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("清除缓存成功");
		// The directory is emptied completely, subdirectory included.
		assertEquals(0, images.list().length);
	}

	@Test
	public void updateCheckSaysNoUpdate() throws Exception {
		FeatureSettingFragment hub = hub(StartTest.home());
		hub.findViewById(R.id.layout_about).performClick();
		// Pressing the about row checks for updates, and the test passes once the alert with this
		// message shows.
		alert("当前已是最新版本");
	}

	@Test
	public void logoutReturnsToLoginAndTheNextStartAsksAgain() throws Exception {
		MainNewActivity home = StartTest.home();
		FeatureSettingFragment hub = hub(home);
		hub.findViewById(R.id.logout).performClick();
		// Logging out opens the login screen.
		assertTrue(Screens.next(hub) instanceof LoginActivity);
		// The home screen is finished along with the hub.
		assertTrue(home.isFinishing());
		// Auto-login is turned off.
		assertFalse(UserUtil.getIsAutoLogin(hub));
		// The next start therefore stops at login instead of going home.
		assertTrue(Screens.next(Screens.launch()) instanceof LoginActivity);
	}
}
