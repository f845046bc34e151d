/*
 * Robolectric tests of the camera screen with a shadow camera, each starting a fresh activity.
 * Shooting writes the JPEG and a normal-mode project with no effect. The album button shows a
 * toast when empty and otherwise opens BigActivity at 1 of 2. A picked folder receives the next
 * shot. The camera is released on pause and previews again after resume. Device supplies SDCARD,
 * the storage root for expected paths, and shoot, which returns the stored project.
 */
package mineRio.Android.GPhotoPaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import mineRio.Android.GPhotoPaid.Tools.SandBox;
import mineRio.Android.GPhotoPaid.Tools.SandBox.PhotoProject;
import mineRio.Android.GPhotoPaid.sharelook.Sandbox.BigActivity;
import stubs.ShadowPictureCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPictureCamera.class)
public class CameraTest {
	private ActivityController<GPhotoMain> mController;
	private GPhotoMain mMain;

	@Rule
	public final Device mDevice = new Device();

	@Before
	public void setUp() {
		// setup() runs create, start and resume, so onResume has already opened the camera.
		mController = Robolectric.buildActivity(GPhotoMain.class).setup();
		mMain = mController.get();
	}


	@Test
	public void shootWritesThePictureAndANormalProject() {
		PhotoProject pp = Device.shoot(mMain);

		// The default save path is DCIM/Camera under external storage, and the file is named by
		// the project's token.
		File picture = new File(Device.SDCARD, "DCIM/Camera/" + pp.getTokenMillis() + ".jpg");
		assertTrue(picture.length() > 0);
		// The project also keeps a share.jpg under SandBox.ROOT, in a folder named by the token.
		assertTrue(new File(SandBox.ROOT + pp.getTokenMillis() + "/share.jpg").length() > 0);
		// 4 and -1 are the defaults when no mode or effect was picked.
		assertEquals(4, pp.getCameraModeIndex());
		assertEquals(-1, pp.getEftIndex());
	}

	@Test
	public void albumOpensTheNewestOfAllProjectsAndNothingWhenEmpty() {
		// Clicked before any shot, so the database is empty.
		mMain.findViewById(R.id.main_btn_album).performClick();
		assertEquals(mMain.getString(R.string.album_empty), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(mMain).getNextStartedActivity());

		// Two shots give two projects, so allcount is 2 while nowcount stays 1.
		Device.shoot(mMain);
		Device.shoot(mMain);
		mMain.findViewById(R.id.main_btn_album).performClick();
		Intent album = shadowOf(mMain).getNextStartedActivity();
		assertEquals(BigActivity.class.getName(), album.getComponent().getClassName());
		assertEquals(2, album.getIntExtra("allcount", -1));
		assertEquals(1, album.getIntExtra("nowcount", -1));
	}

	@Test
	public void pathPicksTheFolderOfTheNextShot() {
		mMain.findViewById(R.id.main_btn_path).performClick();
		Intent pick = shadowOf(mMain).getNextStartedActivityForResult().intent;
		assertEquals(PicPathActivity.class.getName(), pick.getComponent().getClassName());

		File folder = new File(Device.SDCARD, "Pictures");
		// receiveResult delivers to onActivityResult; the trailing slash matches the form of the
		// default path.
		shadowOf(mMain).receiveResult(pick, PicPathActivity.RESULT_PIC_SAVE_PATH,
				new Intent().putExtra(PicPathActivity.PIC_SAVE_PATH, folder.getPath() + "/"));
		PhotoProject pp = Device.shoot(mMain);

		assertTrue(new File(folder, pp.getTokenMillis() + ".jpg").exists());
	}

	@Test
	public void thePreviewRunsWhileTheScreenIsShownAndTheCameraIsReleasedAfter() {
		// The surface callback is called by hand; the camera is already open, so this call starts
		// the preview.
		mMain.surfaceCreated(null);
		Camera camera = ReflectionHelpers.getField(mMain, "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());

		// pause releases the camera and nulls the field, so the earlier object is checked.
		mController.pause();
		assertTrue(shadowOf(camera).isReleased());
		mController.resume();
		// resume opens a new camera, and mSurfaceReady is still true, so the preview starts
		// without another surface callback.
		Camera reopened = ReflectionHelpers.getField(mMain, "mCamera");
		assertTrue(shadowOf(reopened).isPreviewing());
		assertFalse(shadowOf(reopened).isReleased());
	}
}
