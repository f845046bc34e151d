/*
 * Robolectric tests for sharing a photo through ShareMain to a PhotoShareServer on port 80, with
 * ShadowPictureCamera standing in for the camera. setUp clears the cached UserInfo, sets an
 * Android id, starts the server and takes one photo through GPhotoMain. share() then opens
 * ShareMain on the newest stored project and presses Share. Each test checks what the server
 * received and what SandBoxSql recorded, and tearDown stops the server.
 */
package mineRio.Android.GPhotoPaid.Share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import mineRio.Android.GPhotoPaid.Device;
import mineRio.Android.GPhotoPaid.GPhotoMain;
import mineRio.Android.GPhotoPaid.R;
import mineRio.Android.GPhotoPaid.Share.Data.HttpToServer;
import mineRio.Android.GPhotoPaid.Share.Data.Location;
import mineRio.Android.GPhotoPaid.Share.Tool.DES;
import mineRio.Android.GPhotoPaid.Tools.SandBox;
import mineRio.Android.GPhotoPaid.Tools.SandBox.PhotoProject;
import mineRio.Android.GPhotoPaid.Tools.SandBox.SharedInfo;
import mineRio.Android.GPhotoPaid.sharelook.Sandbox.GalleryThreadBig;
import mineRio.Android.GPhotoPaid.sharelook.Sandbox.SandBoxSql;
import stubs.PhotoShareServer;
import stubs.ShadowPictureCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPictureCamera.class)
public class ShareMainTest {
	/**
	 * Picks one photoproject row by offset, newest id first, together with the number of its
	 * sharedweb rows as "count". Offset "0" gives the newest, so with ids 1 to 3 it returns id 3.
	 */
	private static final String COUNT_QUERY =
			"select *,(select count(*) from sharedweb where id=p.id) count from photoproject p order by id desc limit ?,1";
	private PhotoShareServer mServer;
	private PhotoProject mProject;

	@Rule
	public final Device mDevice = new Device();

	@Before
	public void setUp() throws Exception {
		// A fresh install on a phone that gives no IMEI, only its Android id: nobody has read the user yet.
		ReflectionHelpers.setStaticField(UserInfo.class, "UNIQ_USERINFO", null);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"9774d56d682e549c");
		mServer = new PhotoShareServer(80);
		// The PhotoProject returned for the shot is kept so that tests can find its image file and
		// its stored shares.
		mProject = Device.shoot(Robolectric.buildActivity(GPhotoMain.class).setup().get());
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** Opens ShareMain as BigActivity does and presses Share with the description. */
	private ShareMain share(String desc) {
		Intent intent = new Intent().putExtra(SandBox.INTENT_HAS_DATA, true).putExtra(SandBox.INTENT_DATA_OBJECT,
				new SandBoxSql(null).getPhoto(COUNT_QUERY, new String[] { "0" }));
		ShareMain main = Robolectric.buildActivity(ShareMain.class, intent).setup().get();
		// The photo must be decoded before Share is pressed.
		assertNotNull(((ImageView) main.findViewById(R.id.share_photo)).getDrawable());
		((EditText) main.findViewById(R.id.share_desc)).setText(desc);
		main.findViewById(R.id.share_btn).performClick();
		return main;
	}

	@Test
	public void shareRegistersOnceUploadsThePhotoAndRecordsTheShare() throws Exception {
		final ShareMain first = share("Sunset at the pier");
		Device.waitFor(first::isFinishing);

		// Exactly one registration reached the server before the upload.
		assertEquals(1, mServer.registrations());
		PhotoShareServer.Share held = mServer.shares().get(0);
		// The uploaded bytes must equal the photo file on disk.
		assertArrayEquals(Files.readAllBytes(new File(GalleryThreadBig.getPath(mProject)).toPath()), held.media);
		assertEquals("Sunset at the pier", held.fields.get("PICDES"));
		assertEquals("Normal", held.fields.get("EFFECT"));
		assertTrue(held.shared);
		PhotoProject recorded = new SandBoxSql(null).getPhoto(COUNT_QUERY, new String[] { "0" });
		assertTrue(recorded.hasShared);
		SharedInfo[] infos = new SandBoxSql(null).getSharedInto(recorded);
		assertEquals("Sunset at the pier", infos[0].getShareDesrc());
		// With no site bound, the recorded share web has id -1; a bound site 0 is recorded as 0 in
		// the next test.
		assertEquals(-1, infos[0].getSharedWebs()[0].getNameId());

		// The next start reads the saved user and does not register again.
		ReflectionHelpers.setStaticField(UserInfo.class, "UNIQ_USERINFO", null);
		final ShareMain second = share("Again");
		Device.waitFor(second::isFinishing);
		// The second share reads the saved user from preferences, so the count stays at 1 and the
		// uid is the same.
		assertEquals(1, mServer.registrations());
		assertEquals(held.uid, mServer.shares().get(1).uid);
	}

	@Test
	public void aBoundSiteIsSharedToWithItsTokenAndSecretAsGiven() throws Exception {
		UserInfo.getInstancefromPref(RuntimeEnvironment.getApplication())
				.setWebSite(0, true, true, "Tok3nAbC", "S3cretXyZ", "me");
		final ShareMain main = share("Bound");
		Device.waitFor(main::isFinishing);

		// The command is "sina:" + token + "\n" + secret, encoded with DES. Comparing the encoded
		// strings relies on DES.encode giving the same output for the same input.
		assertEquals(DES.encode("sina:Tok3nAbC\nS3cretXyZ"), mServer.shares().get(0).command);
		SharedInfo[] infos = new SandBoxSql(null).getSharedInto(mProject);
		assertEquals(0, infos[0].getSharedWebs()[0].getNameId());
	}

	@Test
	public void withTheServiceStoppedShareShowsTheUploadFailureAndRecordsNothing() {
		mServer.stop();
		ShareMain main = share("Lost");
		String failed = main.getString(R.string.share_upload_failed);
		Device.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));

		assertFalse(main.isFinishing());
		// A failed upload leaves the screen open and the project unmarked as shared.
		assertFalse(new SandBoxSql(null).getPhoto(COUNT_QUERY, new String[] { "0" }).hasShared);
	}

	@Test
	public void getLocationAnswersTheSharedPlacesNearestFirst() throws Exception {
		HttpToServer http = new HttpToServer(RuntimeEnvironment.getApplication());
		// These calls do the session setup by hand, without ShareMain: first request, unique id,
		// then an empty site list.
		http.firstRequst();
		http.initUniqueId("356938035643809");
		http.initShareToken(new ArrayList<UserInfo.ShareSite>());
		String photo = GalleryThreadBig.getPath(mProject);
		assertTrue(http.imagePost(false, "Bund", "far", "Normal", "phone", "", "me", "normal", photo, "1", ""));
		http.imageShare("far", 31.24, 121.49);
		assertTrue(http.imagePost(false, "Park", "near", "Normal", "phone", "", "me", "normal", photo, "2", ""));
		http.imageShare("near", 31.2001, 121.4001);

		// "near" is 0.0001 away in both latitude and longitude, and "far" is 0.04 and 0.09 away,
		// so "near" is listed first. The distances come back as whole-number strings, which is why
		// they are parsed as long.
		Location[] places = HttpToServer.getLocation("31.2", "121.4", null, null);
		assertEquals(2, places.length);
		assertEquals("near", places[0].getName());
		assertEquals("Park", places[0].getAddress());
		assertEquals("far", places[1].getName());
		assertTrue(Long.parseLong(places[0].getDistance()) < Long.parseLong(places[1].getDistance()));
	}
}
