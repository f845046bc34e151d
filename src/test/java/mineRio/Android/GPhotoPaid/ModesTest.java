/*
 * Drives GPhotoMain's mode button and its dialogs under Robolectric, with the Device rule's
 * mounted card, then checks what the next shot stores. pick taps a row in the latest dialog's
 * PropertyList. pickMode opens the mode dialog and taps the row whose camermode_values entry
 * matches. Device.shoot presses Shoot and reads back the newest sandbox project, so each assertion
 * runs from a choice in the UI to the stored mode and effect index. Further tests cover the
 * summary bar, the tilt-shift and colour-shift dialogs, scene templates on the card, white
 * balance, the shortcut config, the promotion notification and the ad dialog.
 */
package mineRio.Android.GPhotoPaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabHost;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import mineRio.Android.GPhotoPaid.Scene.bean.tool.LocalInfoHelper;
import mineRio.Android.GPhotoPaid.Tools.SandBox;
import mineRio.Android.GPhotoPaid.Tools.SandBox.PhotoProject;
import stubs.ShadowPictureCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPictureCamera.class)
public class ModesTest {

	@Rule
	public final Device mDevice = new Device();

	/**
	 * setup() runs create through resume, so the screen is laid out and its buttons accept clicks.
	 */
	private static GPhotoMain start() {
		return Robolectric.buildActivity(GPhotoMain.class).setup().get();
	}

	/** Taps a row of the list in the dialog that shows now. */
	private static void pick(int position) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.PropertyList);
		// populateItems makes the ListView create its row views, which getChildAt needs; idling
		// the main looper afterwards runs whatever the click posted.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Mode, then the row whose value in camermode_values is mode. */
	private static void pickMode(GPhotoMain main, String mode) {
		main.findViewById(R.id.main_btn_mode).performClick();
		// Finds the row by its value, not its position; indexOf gives -1 for a value that is not
		// in the list.
		pick(java.util.Arrays.asList(main.getResources().getStringArray(R.array.camermode_values)).indexOf(mode));
	}

	private static View summery(GPhotoMain main) {
		// The parent of the summary title is the bar whose visibility the tests check.
		return (View) main.findViewById(R.id.dialog_summery_title).getParent();
	}

	private static void back(GPhotoMain main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void anEffectOrFunnyPickIsTheModeAndIndexOfTheNextShot() {
		GPhotoMain main = start();
		pickMode(main, "0");
		// For modes 0 and 2 the mode pick opens a second list, and the row tapped there becomes
		// the shot's effect index.
		pick(3);
		PhotoProject effect = Device.shoot(main);
		assertEquals(0, effect.getCameraModeIndex());
		assertEquals(3, effect.getEftIndex());

		pickMode(main, "2");
		pick(5);
		PhotoProject funny = Device.shoot(main);
		assertEquals(2, funny.getCameraModeIndex());
		assertEquals(5, funny.getEftIndex());

		// The same mode closed unpicked keeps its pick; another mode starts with none.
		pickMode(main, "2");
		// Cancelling the list of the mode already chosen keeps effect 5; switching to mode 0 and
		// cancelling leaves the shot without an effect.
		ShadowDialog.getLatestDialog().cancel();
		assertEquals(5, Device.shoot(main).getEftIndex());
		pickMode(main, "0");
		ShadowDialog.getLatestDialog().cancel();
		PhotoProject none = Device.shoot(main);
		assertEquals(0, none.getCameraModeIndex());
		assertEquals(-2, none.getEftIndex()); // SandBox's mark for a value outside its list: no effect
	}

	@Test
	public void aPickShowsTheSummaryWhichCloseAndBackHide() {
		GPhotoMain main = start();
		pickMode(main, "4");
		assertEquals(View.VISIBLE, summery(main).getVisibility());
		// Mode 4's summary title reads Normal.
		assertEquals("Normal", ((android.widget.TextView) main.findViewById(R.id.dialog_summery_title)).getText());
		// At its own height above the preview, which the buttons follow.
		View preview = main.findViewById(R.id.main_preview);
		assertTrue(summery(main).getBottom() <= preview.getTop() && preview.getHeight() > 0);
		main.findViewById(R.id.dialog_summery_close).performClick();
		assertEquals(View.GONE, summery(main).getVisibility());

		pickMode(main, "4");
		// The first back hides the summary and keeps the activity; only the second back finishes
		// it.
		back(main);
		assertEquals(View.GONE, summery(main).getVisibility());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void tiltShiftAndColourShiftKeepTheirValuesForTheNextShow() {
		GPhotoMain main = start();
		pickMode(main, "5");
		Dialog tilt = ShadowDialog.getLatestDialog();
		((RadioButton) tilt.findViewById(R.id.rbBlur01)).setChecked(true);
		((SeekBar) tilt.findViewById(R.id.SeekBarBlurStep)).setProgress(40);
		tilt.findViewById(R.id.btnTsOK).performClick();
		pickMode(main, "5");
		// The same Dialog object shows again, still holding the radio choice and seek value from
		// OK.
		assertTrue(tilt.isShowing());
		assertTrue(((RadioButton) tilt.findViewById(R.id.rbBlur01)).isChecked());
		assertEquals(40, ((SeekBar) tilt.findViewById(R.id.SeekBarBlurStep)).getProgress());
		tilt.findViewById(R.id.btnTsCancel).performClick();

		pickMode(main, "6");
		Dialog colour = ShadowDialog.getLatestDialog();
		((RadioButton) colour.findViewById(R.id.rb_scdlg_selarea)).setChecked(true);
		((SeekBar) colour.findViewById(R.id.scdlg_seekRange)).setProgress(70);
		colour.findViewById(R.id.btn_scdlg_ok).performClick();
		pickMode(main, "6");
		assertTrue(((RadioButton) colour.findViewById(R.id.rb_scdlg_selarea)).isChecked());
		assertEquals(70, ((SeekBar) colour.findViewById(R.id.scdlg_seekRange)).getProgress());

		PhotoProject pp = Device.shoot(main);
		// Colour shift, the last mode picked, is stored as mode 6.
		assertEquals(6, pp.getCameraModeIndex());
	}

	@Test
	public void sceneListsTheTemplateFoldersAndKeepsThePick() throws IOException {
		// SceneDialog reads the card's folder of the same name as LocalInfoHelper's.
		File template = new File(LocalInfoHelper.PATH_TEMPLATE);
		// Builds the folder on the mounted card from the last two parts of PATH_TEMPLATE. It holds
		// a complete template, rose, and lily with only its png.
		File folder = new File(Device.SDCARD, template.getParentFile().getName() + "/" + template.getName() + "/Flowers");
		folder.mkdirs();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "rose.png"));
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(folder, "rose_ef.jpg"));
		FileWriter xml = new FileWriter(new File(folder, "rose.xml"));
		xml.write("<template><param>frame=rose</param><name>Rose</name></template>");
		xml.close();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "lily.png"));

		GPhotoMain main = start();
		// The scene list may not be ready at once, so the mode pick is repeated until a
		// SceneDialog is showing.
		Device.waitFor(() -> {
			pickMode(main, "1");
			return ShadowDialog.getLatestDialog() instanceof SceneDialog && ShadowDialog.getLatestDialog().isShowing();
		});
		SceneDialog scene = (SceneDialog) ShadowDialog.getLatestDialog();
		TabHost tabs = (TabHost) scene.findViewById(R.id.tabhostScene);
		// Flowers is the only sort folder, so it is the only tab.
		assertEquals("Flowers", shadowOf(shadowOf(tabs).getSpecByTag("tab_0")).getIndicatorLabel());
		assertNull(shadowOf(tabs).getSpecByTag("tab_1"));
		Gallery gallery = (Gallery) scene.findViewById(R.id.GallerySceneView01);
		// Only rose is complete, so the gallery holds one item.
		assertEquals(1, gallery.getAdapter().getCount());

		// Tapping the item closes the dialog and keeps the pick: rose's png path and the param
		// text from rose.xml.
		gallery.performItemClick(null, 0, 0);
		assertFalse(scene.isShowing());
		assertTrue(scene.mSelected);
		assertEquals(new File(folder, "rose.png").getPath(), scene.mSelTemplatePngFileName);
		assertEquals("frame=rose", scene.mSelTemplateParam);
		assertEquals(1, Device.shoot(main).getCameraModeIndex());
	}

	@Test
	public void whiteBalanceListsOnlyTheSupportedValuesAndSetsThePick() {
		GPhotoMain main = start();
		main.findViewById(R.id.main_btn_whitebalance).performClick();
		assertEquals(main.getString(R.string.not_support_function), ShadowToast.getTextOfLatestToast());

		Camera camera = ReflectionHelpers.getField(main, "mCamera");
		// The camera starts with no white balance list, so the button shows the not-supported
		// toast. With three values set, the dialog lists two rows, and row 1 sets cloudy-daylight.
		camera.getParameters().set("whitebalance-values", "auto,cloudy-daylight,shade");
		main.findViewById(R.id.main_btn_whitebalance).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.PropertyList);
		assertEquals(2, list.getAdapter().getCount());
		pick(1);
		assertEquals("cloudy-daylight", camera.getParameters().getWhiteBalance());
	}

	@Test
	public void theShortcutIntentOpensTheCameraInItsModeAndEffect() {
		Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT);
		GShortcutConfig config = Robolectric.buildActivity(GShortcutConfig.class, create).setup().get();
		((Spinner) config.findViewById(R.id.sc_list_mode1)).setSelection(3);
		// The second spinner becomes visible only some time after the first is selected, so the
		// test waits for it before selecting in it.
		Device.waitFor(() -> config.findViewById(R.id.sc_list_mode2).getVisibility() == View.VISIBLE);
		((Spinner) config.findViewById(R.id.sc_list_mode2)).setSelection(4);
		config.findViewById(R.id.sc_btnOK).performClick();
		// The result carries the shortcut's launch intent, and starting GPhotoMain with it applies
		// that mode and effect.
		Intent shortcut = shadowOf(config).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

		GPhotoMain main = Robolectric.buildActivity(GPhotoMain.class, shortcut).setup().get();
		PhotoProject pp = Device.shoot(main);
		// Position 3 in the first spinner gives camera mode 2, and position 4 in the second gives
		// effect 4, which SandBox.obtainParams maps to FUNNY_VALUES[4].
		assertEquals(2, pp.getCameraModeIndex());
		assertEquals(4, pp.getEftIndex());
		assertEquals(SandBox.FUNNY_VALUES[4], SandBox.obtainParams(2, pp.getEftIndex()));
	}

	@Test
	public void thePromotionNotificationOpensTuiguangUntilNeverAgain() {
		NotificationManager nm = (NotificationManager) Robolectric.setupActivity(GPhotoMain.class)
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by its id, which here is the drawable id.
		Notification notification = shadowOf(nm).getNotification(R.drawable.gfan);
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(GTuiguang.class.getName(), opens.getComponent().getClassName());

		GTuiguang tuiguang = Robolectric.buildActivity(GTuiguang.class, opens).setup().get();
		// Opening GTuiguang removes the notification.
		assertNull(shadowOf(nm).getNotification(R.drawable.gfan));
		tuiguang.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tuiguang.isFinishing());

		start();
		assertNull(shadowOf(nm).getNotification(R.drawable.gfan));
	}

	@Test
	public void adDialogOkBuyAndCancel() {
		GPhotoMain main = start();
		GAdDialog ad = new GAdDialog(main);
		ad.show();
		// OK sets mSelOK and Cancel clears it, and both close the dialog; Buy sets mSelOK and
		// starts a VIEW intent whose data uses the market scheme.
		ad.findViewById(R.id.addlg_ok).performClick();
		assertTrue(ad.mSelOK);
		assertFalse(ad.isShowing());

		ad.show();
		ad.findViewById(R.id.addlg_cancel).performClick();
		assertFalse(ad.mSelOK);
		assertFalse(ad.isShowing());

		ad.show();
		ad.findViewById(R.id.addlg_buy).performClick();
		assertTrue(ad.mSelOK);
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market", market.getData().getScheme());
	}
}
