/*
 * Robolectric tests drive six parts of the app through their views, clicks, key events and
 * touches: the shortcut builder, the save-folder picker, the PayPal purchase screen, the promotion
 * screen, the background service's command broadcast and the paid-user check. Each test builds its
 * own activity or service and reads the outcome back through shadows: result codes and result
 * intents, the latest toast or dialog, started activities, shared preferences and the log. Work
 * that a dialog button or a broadcast posts to the main looper runs only when idle() drains it, so
 * any check that depends on that work comes after the call.
 */
package mineRio.Android.GPhotoPaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.paypal.android.MEP.PayPalActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import mineRio.Android.GPhoto.GPaidVerify;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * JUnit applies this rule around every test in the class; the picker test also takes its SD
	 * card folder from Device.
	 */
	@Rule
	public final Device mDevice = new Device();

	/**
	 * Runs the tasks queued on the main looper, so work posted by a dialog button or a broadcast
	 * has finished before the next assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * setup() takes the activity through create, start, postCreate, resume and visible, so its
	 * spinners and buttons are live; the intent carries ACTION_CREATE_SHORTCUT.
	 */
	private static GShortcutConfig shortcutConfig() {
		return Robolectric.buildActivity(GShortcutConfig.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
	}

	@Test
	public void shortcutModePickRefillsTheEffectsAndOkReturnsTheShortcut() {
		final GShortcutConfig config = shortcutConfig();
		final Spinner effects = (Spinner) config.findViewById(R.id.sc_list_mode2);
		// Before any mode is picked, the effects spinner is invisible.
		assertEquals(View.INVISIBLE, effects.getVisibility());

		((Spinner) config.findViewById(R.id.sc_list_mode1)).setSelection(1);
		Device.waitFor(() -> effects.getVisibility() == View.VISIBLE);
		// Mode index 1 offers 14 effects, and picking effect 6 fills the name field with "Lomo".
		assertEquals(14, effects.getAdapter().getCount());
		effects.setSelection(6);
		final EditText name = (EditText) config.findViewById(R.id.sc_edName);
		Device.waitFor(() -> "Lomo".equals(name.getText().toString()));

		config.findViewById(R.id.sc_btnOK).performClick();
		assertTrue(config.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		Intent result = shadowOf(config).getResultIntent();
		assertEquals("Lomo", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(GPhotoMain.class.getName(), shortcut.getComponent().getClassName());
		// The defaults 0 and -1 cannot pass these checks, so a missing extra fails them; the
		// marker must be 100 and the effect index must match the pick of 6.
		assertEquals(100, shortcut.getIntExtra(GShortcutConfig.CFGKEY_ISSHORTCUT, 0));
		assertEquals(0, shortcut.getIntExtra(GShortcutConfig.CFGKEY_MODE1_IDX, -1));
		assertEquals(6, shortcut.getIntExtra(GShortcutConfig.CFGKEY_MODE2_IDX, -1));
	}

	@Test
	public void shortcutModeWithoutEffectsHidesThemABlankNameStaysAndCancelCancels() {
		final GShortcutConfig config = shortcutConfig();
		// A phone with no hardware keyboard, turned on its side, stays on its side.
		Configuration turned = new Configuration(config.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		turned.keyboard = Configuration.KEYBOARD_NOKEYS;
		turned.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_YES;
		// The activity gets the changed configuration directly and is not recreated, so its
		// requested orientation shows how it reacts to the turn.
		config.onConfigurationChanged(turned);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, config.getRequestedOrientation());

		((Spinner) config.findViewById(R.id.sc_list_mode1)).setSelection(3);
		final Spinner effects = (Spinner) config.findViewById(R.id.sc_list_mode2);
		Device.waitFor(() -> effects.getVisibility() == View.VISIBLE);
		((Spinner) config.findViewById(R.id.sc_list_mode1)).setSelection(4);
		// Mode 3 shows the effects spinner and mode 4 hides it again, naming the shortcut "Tilt
		// shift".
		Device.waitFor(() -> effects.getVisibility() == View.INVISIBLE);
		assertEquals("Tilt shift", ((EditText) config.findViewById(R.id.sc_edName)).getText().toString());

		((EditText) config.findViewById(R.id.sc_edName)).setText("  ");
		// Two spaces count as a blank name, so OK shows the toast and leaves the activity open.
		config.findViewById(R.id.sc_btnOK).performClick();
		assertEquals("Please Input Name", ShadowToast.getTextOfLatestToast());
		assertFalse(config.isFinishing());

		config.findViewById(R.id.sc_btnCancel).performClick();
		assertTrue(config.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
	}

	private static ListView folderList(PicPathActivity activity) {
		// The folder list is the first child of the list frame, and the helper looks it up again
		// on every call. populateItems makes the shadow ListView build its item views, so
		// performItemClick and the adapter reads below work.
		ListView list = (ListView) ((FrameLayout) activity.findViewById(R.id.save_path_list_body)).getChildAt(0);
		shadowOf(list).populateItems();
		return list;
	}

	private static List<Object> names(ListView list) {
		// Each adapter item is a Map, and its "name" values are collected in list order, for
		// example ["art", "Travel"].
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("name"));
		}
		return names;
	}

	@Test
	public void picPathBrowsesVisibleFoldersAndReturnsTheSelectedOne() {
		new File(Device.SDCARD, "Travel/Paris").mkdirs();
		new File(Device.SDCARD, "art").mkdirs();
		new File(Device.SDCARD, ".hidden").mkdirs();
		PicPathActivity activity = Robolectric.buildActivity(PicPathActivity.class).setup().get();
		// The hidden folder is left out. In plain String order "Travel" would come first, because
		// 'T' sorts before 'a', so this order proves the names are not sorted case-sensitively.
		assertEquals(List.of("art", "Travel"), names(folderList(activity)));
		assertEquals(View.GONE, activity.findViewById(R.id.save_path_select).getVisibility());

		// Position 1 is "Travel". Inside a folder, the first entry is "......." and the subfolders
		// follow it, while the path line shows the folder relative to the card.
		folderList(activity).performItemClick(null, 1, 1);
		assertEquals(List.of(".......", "Paris"), names(folderList(activity)));
		assertEquals("/Travel", ((TextView) activity.findViewById(R.id.save_path_text)).getText().toString());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key returns to the card's top level rather than closing the screen.
		assertEquals(List.of("art", "Travel"), names(folderList(activity)));

		// A folder removed since it was listed opens empty.
		new File(Device.SDCARD, "art").delete();
		folderList(activity).performItemClick(null, 0, 0);
		// "art" was deleted after the list was built, so clicking position 0 still opens it and
		// shows only the up entry.
		assertEquals(List.of("......."), names(folderList(activity)));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The top level is read again on the way back, so the deleted folder is gone from the
		// list.
		assertEquals(List.of("Travel"), names(folderList(activity)));

		folderList(activity).performItemClick(null, 0, 0);
		activity.findViewById(R.id.save_path_select).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// The expected path ends in "/", because both the dialog and the result give the folder
		// with a trailing separator.
		String path = new File(Device.SDCARD, "Travel").getPath() + "/";
		assertEquals("Save photos to " + path, shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's work is posted, so the finish and the result only appear after the
		// looper is drained.
		idle();

		assertTrue(activity.isFinishing());
		assertEquals(PicPathActivity.RESULT_PIC_SAVE_PATH, shadowOf(activity).getResultCode());
		assertEquals(path, shadowOf(activity).getResultIntent().getStringExtra(PicPathActivity.PIC_SAVE_PATH));
		// The chosen folder is also stored under "manual_pic_save_path" in the "GPhoto_PREF"
		// preferences.
		assertEquals(path, activity.getSharedPreferences("GPhoto_PREF", Context.MODE_PRIVATE)
				.getString("manual_pic_save_path", null));
	}

	@Test
	public void buyWithPayPalIsUnpaidUnlessATestPaysAndNeedsStorage() {
		GBuy buy = Robolectric.buildActivity(GBuy.class).setup().get();
		buy.findViewById(R.id.buy_btn_paypal).performClick();
		// The checkout is started for a result, so it is taken from the for-result queue.
		Intent checkout = shadowOf(buy).getNextStartedActivityForResult().intent;
		assertEquals(PayPalActivity.class.getName(), checkout.getComponent().getClassName());

		PayPalActivity paypal = Robolectric.buildActivity(PayPalActivity.class, checkout).setup().get();
		assertTrue(paypal.isFinishing());
		// The PayPal activity finishes as soon as it is set up. Its result code and intent go back
		// to GBuy's onActivityResult, and the outcome is the canceled toast.
		shadowOf(buy).receiveResult(checkout, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
		assertEquals(buy.getString(R.string.buy_canceled), ShadowToast.getTextOfLatestToast());

		// Paid: set by this test alone; the stand-in never pays.
		shadowOf(buy).receiveResult(checkout, Activity.RESULT_OK,
				new Intent().putExtra("com.paypal.android.TRANSACTION_ID", "T-1"));
		AlertDialog success = (AlertDialog) ShadowDialog.getLatestDialog();
		// A RESULT_OK with transaction ID "T-1" shows the success text followed by "\nID:T-1".
		assertEquals(buy.getString(R.string.buy_succeeded) + "\nID:T-1", shadowOf(success).getMessage().toString());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		buy.findViewById(R.id.buy_btn_paypal).performClick();
		// With the card removed, the button shows the needs-SD-card dialog instead.
		assertEquals(buy.getString(R.string.buy_needsdcard),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void tuiguangTouchPromptsTheDownloadAndByeStopsTheAds() {
		GTuiguang tuiguang = Robolectric.buildActivity(GTuiguang.class).setup().get();
		tuiguang.findViewById(R.id.tui_guang_bye).performClick();
		// getBoolean defaults to true, so only a stored false passes this check.
		assertFalse(tuiguang.getSharedPreferences("GPhoto_PREF", Context.MODE_PRIVATE).getBoolean("mPushAd", true));

		// The arguments are down time 0, event time 0, a press at x 1 and y 1, and no meta state.
		tuiguang.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The download opens as an ACTION_VIEW activity after the positive button, and the
		// promotion screen closes.
		assertEquals(Intent.ACTION_VIEW, shadowOf(tuiguang).getNextStartedActivity().getAction());
		assertTrue(tuiguang.isFinishing());
	}

	@Test
	public void serviceReceivesCommandsOnlyWhileItRuns() {
		// The service is created only, with no start command, so any broadcast it gets must come
		// through a receiver it holds while alive.
		ServiceController<GPhotoService> service = Robolectric.buildService(GPhotoService.class).create();
		Context context = RuntimeEnvironment.getApplication();
		context.sendBroadcast(new Intent(GPhotoService.ACTION_COMMAND).putExtra("cmd", "shoot"));
		// Robolectric delivers broadcasts on the main looper, so each send is followed by idle()
		// before the service changes state.
		idle();
		service.destroy();
		context.sendBroadcast(new Intent(GPhotoService.ACTION_COMMAND).putExtra("cmd", "after"));
		idle();

		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GPhoto")) {
			logged.add(item.msg);
		}
		assertTrue(logged.contains("Cmd:shoot"));
		// After destroy no receiver is left, so the "after" command never reaches the "GPhoto" log
		// tag.
		assertFalse(logged.contains("Cmd:after"));
	}

	private static GPaidVerify.EnumUserType userType(final String packageName, String simOperator) {
		Context context = RuntimeEnvironment.getApplication();
		// The SIM operator is set on the shadow TelephonyManager of the application context that
		// GPaidVerify is given.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(simOperator);
		// The wrapper changes only getPackageName, so one process can act as the paid, lite or AD
		// package.
		return new GPaidVerify(new ContextWrapper(context) {
			@Override
			public String getPackageName() {
				return packageName;
			}
		}).GetUserType();
	}

	@Test
	public void paidVerifyPaysThePaidPackageAndLiteOnlyWithAChinaSim() {
		assertEquals(GPaidVerify.EnumUserType.emUserPaid, userType("mineRio.Android.GPhotoPaid", "310260"));
		assertEquals(GPaidVerify.EnumUserType.emUserLite, userType("mineRio.Android.GPhoto", "310260"));
		// With operator "310260" the GPhoto package is lite, but with "46001" the same package
		// counts as paid; the Paid and AD packages keep their own types.
		assertEquals(GPaidVerify.EnumUserType.emUserPaid, userType("mineRio.Android.GPhoto", "46001"));
		assertEquals(GPaidVerify.EnumUserType.emUserAD, userType("mineRio.Android.GPhotoAD", "310260"));
	}
}
