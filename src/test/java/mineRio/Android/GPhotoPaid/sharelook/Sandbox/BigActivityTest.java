/*
 * Robolectric tests for BigActivity, the full-size viewer. setUp takes three photos, so mShots[2]
 * is the newest. open() starts the viewer at a 1-based position counted from the newest and waits
 * until that project has loaded. The tests read the adapter through its private field "ba", the
 * gallery as the first child of middlelayout and the "n/3" counter. They cover loading the
 * neighbouring bitmaps, deleting a photo, sending a share by locale and showing the shared mark.
 * The default locale is saved when the test object is built and restored after each test.
 */
package mineRio.Android.GPhotoPaid.sharelook.Sandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import mineRio.Android.GPhotoPaid.Device;
import mineRio.Android.GPhotoPaid.GPhotoMain;
import mineRio.Android.GPhotoPaid.R;
import mineRio.Android.GPhotoPaid.Share.ShareMain;
import mineRio.Android.GPhotoPaid.Tools.SandBox;
import mineRio.Android.GPhotoPaid.Tools.SandBox.PhotoProject;
import mineRio.Android.GPhotoPaid.Tools.SandBox.SharedInfo;
import mineRio.Android.GPhotoPaid.Tools.SandBox.SharedWeb;
import mineRio.Android.GPhotoPaid.Views.TextToast;
import stubs.ShadowPictureCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPictureCamera.class)
public class BigActivityTest {
	/**
	 * The share test changes the JVM-wide default locale, so the value in place before it runs is
	 * kept here for tearDown.
	 */
	private final Locale mLocale = Locale.getDefault();
	/** Oldest first. */
	private PhotoProject[] mShots;

	@Rule
	public final Device mDevice = new Device();

	@Before
	public void setUp() {
		GPhotoMain main = Robolectric.buildActivity(GPhotoMain.class).setup().get();
		mShots = new PhotoProject[] { Device.shoot(main), Device.shoot(main), Device.shoot(main) };
	}

	@After
	public void tearDown() {
		Locale.setDefault(mLocale);
	}

	private static BigActivity open(int nowcount) {
		Intent intent = new Intent().putExtra("allcount", 3).putExtra("nowcount", nowcount);
		final BigActivity big = Robolectric.buildActivity(BigActivity.class, intent).setup().get();
		// nowcount is 1-based and the project list is 0-based, so open(2) waits for index 1.
		Device.waitFor(() -> adapter(big).getArraypp().get(nowcount - 1) != null);
		return big;
	}

	private static BigAdapter adapter(BigActivity big) {
		// The field is read by name through reflection, so renaming "ba" in BigActivity breaks
		// every test.
		return ReflectionHelpers.getField(big, "ba");
	}

	private static Gallery gallery(BigActivity big) {
		return (Gallery) ((ViewGroup) big.findViewById(R.id.middlelayout)).getChildAt(0);
	}

	private static String counter(BigActivity big) {
		return ((TextView) big.findViewById(R.id.gridmiddle)).getText().toString();
	}

	@Test
	public void showsTheNewestFirstAndLoadsTheNeighboursOfEachPosition() {
		final BigActivity big = open(1);
		final BigAdapter ba = adapter(big);
		assertEquals("1/3", counter(big));
		// Index 0 holds the newest shot.
		assertEquals(mShots[2].getTokenMillis(), ba.getArraypp().get(0).getTokenMillis());
		Device.waitFor(() -> ba.getArraypb().get(0) != null && ba.getArraypb().get(1) != null);
		// At position 0, only that bitmap and the one after it are loaded.
		assertNull(ba.getArraypb().get(2));

		gallery(big).setSelection(2);
		Device.waitFor(() -> "3/3".equals(counter(big)));
		Device.waitFor(() -> ba.getArraypb().get(1) != null && ba.getArraypb().get(2) != null);
		assertEquals(mShots[0].getTokenMillis(), ba.getArraypp().get(2).getTokenMillis());
		// After moving to index 2, the entry for index 0 is removed outright, not just set to
		// null.
		assertFalse(ba.getArraypb().containsKey(0));
	}

	@Test
	public void deleteRemovesTheProjectItsSharesAndItsFolder() throws InterruptedException {
		final SandBoxSql sql = new SandBoxSql(null);
		PhotoProject newest = mShots[2];
		SharedInfo info = new SharedInfo(0);
		info.setSharedWebs(new SharedWeb[] { new SharedWeb(1) });
		newest.setShareInfo(new SharedInfo[] { info });
		// The newest project is stored again with one share on web 1, so the delete must also
		// remove its share rows.
		sql.insertPhotoProject(newest);

		final BigActivity big = open(1);
		Device.waitFor(() -> ((BitmapDrawable) ((ImageView) gallery(big).getSelectedView().findViewById(R.id.image))
				.getDrawable()).getBitmap() != null);
		big.findViewById(R.id.deleteiv).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Only the click runs on the UI thread; the screen is drawn while the delete runs, before the
		// gallery is refreshed.
		while (ReflectionHelpers.getField(big, "pdialog") == null) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// This polls for at most 500 × 10 ms, about five seconds, for the adapter to drop to two
		// items.
		for (int i = 0; i < 500 && adapter(big).getCount() != 2; i++) {
			Thread.sleep(10);
		}
		Thread.sleep(200);
		Gallery shown = gallery(big);
		// Drawing into a bitmap of the gallery's own size makes it render its item views.
		// createBitmap rejects a zero width or height, so the gallery must already have a size.
		shown.draw(new Canvas(Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888)));
		Device.waitFor(() -> ShadowToast.getLatestToast() instanceof TextToast);

		assertEquals(2, sql.getCount());
		assertEquals(0, sql.getSharedInto(newest).length);
		assertFalse(new File(SandBox.ROOT + newest.getTokenMillis()).exists());
		assertEquals(2, adapter(big).getCount());
	}

	@Test
	public void deleteBeforeThePhotoIsLoadedFailsAndKeepsIt() {
		// Opened without open(), so Delete is pressed before any project has loaded.
		Intent intent = new Intent().putExtra("allcount", 3).putExtra("nowcount", 1);
		BigActivity big = Robolectric.buildActivity(BigActivity.class, intent).setup().get();
		big.findViewById(R.id.deleteiv).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String failed = big.getString(R.string.scene_toast_delele_fail);
		Device.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(3, new SandBoxSql(null).getCount());
		// The database still holds three rows, and the newest photo's folder is still there.
		assertTrue(new File(SandBox.ROOT + mShots[2].getTokenMillis()).exists());
	}

	@Test
	public void shareUsesTheChooserOrShareMainByLocaleAndNeedsThePhoto() {
		Locale.setDefault(Locale.ENGLISH);
		BigActivity big = open(1);
		big.findViewById(R.id.shareiv).performClick();
		Intent chooser = shadowOf(big).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.parse("file://" + GalleryThreadBig.getPath(mShots[2])),
				send.getParcelableExtra(Intent.EXTRA_STREAM));

		Locale.setDefault(Locale.CHINA);
		// The locale is set before this second viewer opens. Position 2 is mShots[1], and it is
		// passed to ShareMain as a serialized PhotoProject.
		big = open(2);
		big.findViewById(R.id.shareiv).performClick();
		Intent share = shadowOf(big).getNextStartedActivity();
		assertEquals(ShareMain.class.getName(), share.getComponent().getClassName());
		assertTrue(share.getBooleanExtra(SandBox.INTENT_HAS_DATA, false));
		PhotoProject pp = (PhotoProject) share.getSerializableExtra(SandBox.INTENT_DATA_OBJECT);
		assertEquals(mShots[1].getTokenMillis(), pp.getTokenMillis());

		new File(GalleryThreadBig.getPath(mShots[2])).delete();
		big = open(1);
		big.findViewById(R.id.shareiv).performClick();
		// Once the image file is gone, Share shows a toast and starts nothing.
		assertEquals(big.getString(R.string.no_image_no_share), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(big).getNextStartedActivity());
	}

	@Test
	public void aProjectWithSharesShowsTheSharedMark() {
		SharedInfo info = new SharedInfo(0);
		// A stored share with web id -1 is enough to mark the project as shared.
		info.setSharedWebs(new SharedWeb[] { new SharedWeb(-1) });
		mShots[2].setShareInfo(new SharedInfo[] { info });
		new SandBoxSql(null).insertPhotoProject(mShots[2]);

		final BigActivity big = open(1);
		Device.waitFor(() -> gallery(big).getSelectedView() != null
				&& gallery(big).getSelectedView().findViewById(R.id.shareimage).getVisibility() == View.VISIBLE);
		assertTrue(adapter(big).getArraypp().get(0).hasShared);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
