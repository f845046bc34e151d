/*
 * Launches the paid package's launcher activity under Robolectric, draws each screen it reaches
 * into a PNG under target, and prints the activity's class and file. The first launch shows
 * GBugTracker's report, which is closed. The same intent is then launched again, and if that
 * tracker starts another activity, that activity is reached too. The Device rule gives each run an
 * empty mounted card, and mScreens numbers the screenshots in the order they were taken.
 */
package mineRio.Android.GPhotoPaid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.ShadowPictureCamera;

/**
 * The start (README): a tap on the launcher icon of a fresh install, under Robolectric with the
 * camera stand-in. Not one of the tests; run it with -Dtest=LaunchDemo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPictureCamera.class)
public class LaunchDemo {
	@Rule
	public final Device mDevice = new Device();
	/**
	 * Counts the screens drawn so far, so each PNG name starts with its own number: the first
	 * reach writes launch-1-..., the second launch-2-...
	 */
	private int mScreens;

	@Test
	public void tapTheLauncherIcon() throws IOException {
		Intent launcher = getLaunchIntent();
		// A fresh install has no safe exit recorded, so GBugTracker shows its report first.
		Activity tracker = reach(launcher);
		tracker.findViewById(R.id.bug_btn_close).performClick();
		System.out.println("closed " + tracker.getClass().getSimpleName());

		tracker = reach(launcher);
		// Pops the first intent the tracker started, or null when it started none, so a third
		// screen is drawn only when an activity was started.
		Intent next = shadowOf(tracker).getNextStartedActivity();
		if (next != null) {
			reach(next);
		}
	}

	private static Intent getLaunchIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("mineRio.Android.GPhotoPaid");
		// Resolves the intent through the package manager and takes the first match's component,
		// so get(0) throws when the package has no launcher activity; reach needs this component
		// to load the class.
		intent.setComponent(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(intent, 0).get(0).getComponentInfo().getComponentName());
		return intent;
	}

	private Activity reach(Intent intent) throws IOException {
		Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
		View root = activity.getWindow().getDecorView();
		// After setup() the decor view is laid out, and its size sizes the bitmap;
		// Bitmap.createBitmap throws on a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/launch-" + (++mScreens) + "-" + activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("reached " + activity.getClass().getName() + ", screen: " + png);
		return activity;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// The class is loaded by the component's name; ClassNotFoundException is rethrown
			// unchecked so callers need not declare it.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
