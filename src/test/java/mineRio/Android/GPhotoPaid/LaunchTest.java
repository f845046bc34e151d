/*
 * Drives GBugTracker, the launcher entry, through its three outcomes under Robolectric, with a
 * mounted card from the Device rule. Whether the tracker shows its report depends on how the
 * previous GPhotoMain ended. So each test first runs the camera screen and leaves it normally or
 * not, then launches the tracker again. After a normal exit the tracker starts the camera for a
 * result. After an abnormal exit it shows the report: Close finishes it with an exit result, and
 * Feedback builds a mail chooser with device details and the log file.
 */
package mineRio.Android.GPhotoPaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.ShadowPictureCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPictureCamera.class)
public class LaunchTest {

	@Rule
	public final Device mDevice = new Device();

	private static Intent launcher() {
		// Names the tracker class directly, so no package manager lookup is needed.
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("mineRio.Android.GPhotoPaid", GBugTracker.class.getName());
	}

	/** Starts the camera screen the way GBugTracker asks for it, and leaves it with the back key. */
	private static void useCameraAndLeave(boolean normally) {
		ActivityController<GPhotoMain> main = Robolectric.buildActivity(GPhotoMain.class).setup();
		if (normally) {
			// With normally true the back key ends the screen the usual way; with false the
			// activity is torn down without it, and the next tracker launch shows the report.
			main.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(main.get().isFinishing());
		}
		main.pause().stop().destroy();
	}

	/** A launch whose report shows, closed; returns once its log writer, which clears the log last, is done. */
	private static GBugTracker closeTheReport() throws InterruptedException {
		GBugTracker tracker = Robolectric.buildActivity(GBugTracker.class, launcher()).setup().get();
		tracker.findViewById(R.id.bug_btn_close).performClick();
		((Thread) ReflectionHelpers.getField(tracker, "mLogWriter")).join();
		return tracker;
	}

	@Test
	public void afterNormalExitTheLauncherReachesTheCameraAndTrackerFinishesWithIt() {
		useCameraAndLeave(true);
		GBugTracker tracker = Robolectric.buildActivity(GBugTracker.class, launcher()).setup().get();
		// Pops the camera request. The tracker stays open while it waits, and only delivering the
		// camera's result finishes it.
		Intent camera = shadowOf(tracker).getNextStartedActivityForResult().intent;
		assertEquals(GPhotoMain.class.getName(), camera.getComponent().getClassName());
		assertFalse(tracker.isFinishing());

		shadowOf(tracker).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertTrue(tracker.isFinishing());
	}

	@Test
	public void afterAnAbnormalExitFeedbackMailsTheReportWithTheLog() throws Exception {
		closeTheReport();
		GBugTracker launch = Robolectric.buildActivity(GBugTracker.class, launcher()).setup().get();
		assertEquals(GPhotoMain.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
		useCameraAndLeave(false);
		GBugTracker tracker = Robolectric.buildActivity(GBugTracker.class, launcher()).setup().get();
		// Null here means the report is showing rather than the camera being started.
		assertEquals(null, shadowOf(tracker).getNextStartedActivity());

		tracker.findViewById(R.id.bug_btn_feed_back).performClick();
		// The first press only starts loading the log and shows the waiting toast.
		assertEquals(tracker.getString(R.string.bug_tracker_wait_load_log), ShadowToast.getTextOfLatestToast());

		File log = new File(GPhotoMain.mLogFileName);
		// The feedback path ends in System.exit. This manager allows every permission but turns
		// the exit into a SecurityException, so the JVM survives and the wait loop can stop;
		// finally restores the previous manager.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// Each pass presses Feedback again. While the log is still loading the press returns
			// normally; the press that reaches exit ends the wait.
			Device.waitFor(() -> {
				try {
					tracker.findViewById(R.id.bug_btn_feed_back).performClick();
				} catch (SecurityException exit) {
					return true;
				}
				return false;
			});
		} finally {
			System.setSecurityManager(before);
		}

		Intent chooser = shadowOf(tracker).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
		// The subject doubles as the failure message, so a mismatch shows the actual text.
		assertTrue(subject, subject.startsWith("v 1.0 - " + Build.MODEL));
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("TimeZone : " + TimeZone.getDefault().getID()));
		assertTrue(text.contains("Memory Info:availMem"));
		assertTrue(text.contains(GSystemInfo.fetch_cpu_info()));
		assertEquals(Uri.parse("file://" + log), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		// The device log since the first report: GLog's and MyLog's lines of the earlier launches.
		String lines = new String(Files.readAllBytes(log.toPath()));
		assertTrue(lines, lines.contains("GPhotoMain start") && lines.contains("report has been shown , goto Camera"));
	}

	@Test
	public void closeOnTheReportFinishesWithTheExitResult() throws InterruptedException {
		GBugTracker tracker = closeTheReport();

		assertTrue(tracker.isFinishing());
		assertEquals(111, shadowOf(tracker).getResultCode());
		assertTrue(shadowOf(tracker).getResultIntent().getBooleanExtra(GBugTracker.INTENT_NEED_EXIT_APP, false));
	}
}
