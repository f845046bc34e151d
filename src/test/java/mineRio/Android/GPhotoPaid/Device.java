package mineRio.Android.GPhotoPaid;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import mineRio.Android.GPhoto.GPaidVerify;
import mineRio.Android.GPhotoPaid.Tools.SandBox.PhotoProject;
import mineRio.Android.GPhotoPaid.sharelook.Sandbox.SandBoxSql;

/**
 * Test rule and helpers: a phone whose memory card is mounted at one fixed folder for the whole
 * run (the app keeps its paths in static fields), whose log goes to one file, and waiting for
 * background work.
 */
public final class Device extends ExternalResource {
	public static final File SDCARD = new File("target/sdcard").getAbsoluteFile();
	/** The device log that logcat (stubs/bin/logcat) reads. */
	public static final File DEVICE_LOG = new File("target/device.log");

	@Override
	protected void before() throws IOException {
		if (ShadowLog.stream == null) {
			ShadowLog.stream = new PrintStream(new FileOutputStream(DEVICE_LOG, true), true);
		}
		delete(SDCARD);
		SDCARD.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Override
	protected void after() {
		// GPaidVerify keeps its files in this folder; the paid package writes one there at every start.
		File verify = new File((String) ReflectionHelpers.getField(
				new GPaidVerify(RuntimeEnvironment.getApplication()), "mKeyPath"));
		delete(verify);
		verify.getParentFile().delete();
	}

	public static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Presses Shoot and waits until the sandbox holds the new project; returns the newest. */
	public static PhotoProject shoot(GPhotoMain main) {
		final SandBoxSql sql = new SandBoxSql(main);
		final int before = sql.getCount();
		main.findViewById(R.id.main_btn_shoot).performClick();
		Device.waitFor(() -> sql.getCount() == before + 1);
		return sql.getPhoto("select * from photoproject order by id desc limit ?,1", new String[] { "0" });
	}
}
