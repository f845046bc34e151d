/*
 * Tests the app's helper classes one by one under Robolectric, without the Device rule. They cover
 * local template folders and their listing, a DOM XML wrapper, an HTTP form post, turning objects
 * into adapter maps, a list dialog, a worker thread that ends on the main thread, per-model
 * settings, running-task checks, view logging and view scaling. Tests that use LocalInfoHelper's
 * folders write under its static paths, and tearDown removes that root and its parent after each
 * test so the next one starts empty. The template and write helpers create just the files each
 * case needs, with chosen ones left out.
 */
package mineRio.Android.GPhotoPaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import mineRio.Android.GPhoto.VersionControl;
import mineRio.Android.GPhotoPaid.Abs.AbsUiThread;
import mineRio.Android.GPhotoPaid.Scene.bean.tool.HttpHelper;
import mineRio.Android.GPhotoPaid.Scene.bean.tool.LocalInfoHelper;
import mineRio.Android.GPhotoPaid.Scene.bean.tool.TDomXmlControl;
import mineRio.Android.GPhotoPaid.Share.AdapterHelper;
import mineRio.Android.GPhotoPaid.Share.ListDialog;
import mineRio.Android.GPhotoPaid.Share.UserInfo;
import mineRio.Android.GPhotoPaid.Tools.PrivateSetting;
import mineRio.Android.GPhotoPaid.Tools.ProgressInfo;
import mineRio.Android.GPhotoPaid.Tools.SandBox;
import mineRio.Android.GPhotoPaid.Tools.ToString;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	/**
	 * The Robolectric application, passed wherever a helper needs resources, system services or
	 * the package name.
	 */
	private final Context mContext = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		// Deletes LocalInfoHelper's root recursively, then tries its parent, which File.delete
		// removes only if it is empty.
		Device.delete(new File(LocalInfoHelper.PATH_ROOT));
		new File(LocalInfoHelper.PATH_ROOT).getParentFile().delete();
	}

	/** Writes the files of one template; suffixes are those to leave out. */
	private static String template(File sort, String name, String... leaveOut) throws IOException {
		// Creates the sort folder, then writes each of name_ef.jpg, name.png and name.xml unless
		// its suffix is passed: template(f, "lily", ".xml") writes only lily_ef.jpg and lily.png.
		// The returned path has no suffix, the form the helpers under test take.
		sort.mkdirs();
		List<String> missing = Arrays.asList(leaveOut);
		if (!missing.contains("_ef.jpg")) {
			ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", new File(sort, name + "_ef.jpg"));
		}
		if (!missing.contains(".png")) {
			ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(sort, name + ".png"));
		}
		if (!missing.contains(".xml")) {
			write(new File(sort, name + ".xml"), "<template><name>" + name + "</name></template>");
		}
		return new File(sort, name).getPath();
	}

	private static void write(File file, String text) throws IOException {
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}

	/**
	 * Collects each map's key_text value in list order; a map without that key adds null.
	 */
	private static List<Object> texts(List<HashMap<String, Object>> maps) {
		List<Object> texts = new ArrayList<Object>();
		for (HashMap<String, Object> map : maps) {
			texts.add(map.get("key_text"));
		}
		return texts;
	}

	@Test
	public void localTemplatesListOnlyCompleteOnesAndSortsByInfoOrFolderName() throws IOException {
		File flowers = new File(LocalInfoHelper.PATH_TEMPLATE + "flowers");
		String rose = template(flowers, "rose");
		template(flowers, "lily", ".xml");
		write(new File(flowers, "sort_info.xml"), "<sort><sort-name>Flowers</sort-name></sort>");
		template(new File(LocalInfoHelper.PATH_TEMPLATE + "cats"), "tom");
		File broken = new File(LocalInfoHelper.PATH_TEMPLATE + "broken");
		template(broken, "x");
		write(new File(broken, "sort_info.xml"), "<sort");

		// lily lacks its xml, so only rose counts as a complete child of the folder.
		List<HashMap<String, Object>> children = LocalInfoHelper.getLocalChildTemp(flowers.getPath());
		assertEquals(1, children.size());
		// The helper returns canonical paths, so the expected path is made canonical too.
		assertEquals(new File(rose).getCanonicalPath(), children.get(0).get("key_file_path"));

		List<HashMap<String, Object>> sorts = LocalInfoHelper.getLocalParentTemp(mContext);
		// The first entry is the default template named from resources, and it has no folder path.
		assertEquals(mContext.getString(R.string.scene_default_template), sorts.get(0).get("key_text"));
		assertNull(sorts.get(0).get("key_file_path"));
		// The unreadable sort_info.xml is deleted, so that sort is listed by its folder.
		assertTrue(texts(sorts).containsAll(List.of("Flowers", "cats**", "broken**")));
		// The default plus Flowers, cats and broken gives four entries; Flowers is named from
		// sort_info.xml, the others by folder name with **.
		assertEquals(4, sorts.size());
		assertFalse(new File(broken, "sort_info.xml").exists());
	}

	@Test
	public void deletingATemplateOrASortAndCuttingPaths() throws IOException {
		File cats = new File(LocalInfoHelper.PATH_TEMPLATE + "cats");
		String tom = template(cats, "tom");
		String felix = template(cats, "felix", "_ef.jpg");
		// tom has all three files; felix lacks _ef.jpg, so it does not count as existing.
		assertTrue(LocalInfoHelper.isTemplateComplete(tom));
		assertFalse(LocalInfoHelper.isTemplateExist(felix));

		assertTrue(LocalInfoHelper.deleteTemplate(tom));
		assertFalse(LocalInfoHelper.isTemplateComplete(tom));
		// A second delete of the same template returns false, because nothing is left to delete;
		// deleteAllTemplate behaves the same way on a removed sort folder.
		assertFalse(LocalInfoHelper.deleteTemplate(tom));

		assertTrue(LocalInfoHelper.deleteAllTemplate(cats.getPath()));
		assertFalse(cats.exists());
		assertFalse(LocalInfoHelper.deleteAllTemplate(cats.getPath()));

		// getSimplePath cuts the given suffix from the end, so "/t/a/b_ef.jpg" less "_ef.jpg"
		// gives "/t/a/b". A path without that suffix throws IndexOutOfBoundsException rather than
		// coming back unchanged.
		assertEquals("/t/a/b", LocalInfoHelper.getSimplePath("/t/a/b_ef.jpg", "_ef.jpg"));
		try {
			LocalInfoHelper.getSimplePath("/t/a/b.png", "_ef.jpg");
			fail();
		} catch (IndexOutOfBoundsException expected) {
		}
	}

	@Test
	public void domXmlReadsAttributesAndDescendantsAndKeepsTheLastGoodDocument() {
		TDomXmlControl xml = new TDomXmlControl();
		// There are two suc elements, one nested inside x, so lookups by name search every
		// descendant, not only the root's children.
		assertTrue(xml.LoadXmlFromString("<rsp status=\"OK\"><suc a=\"1\"/><x><suc a=\"2\"/></x></rsp>"));
		assertEquals("OK", xml.GetParamFromRoot("status"));
		assertEquals(2, xml.GetNodeListFromRootWithName("suc").getLength());
		// item(1) is the nested element, in document order.
		assertEquals("2", xml.getNodeParam(xml.GetNodeListFromRootWithName("suc").item(1), "a"));
		assertEquals("1", xml.GetElementParam(xml.GetNodeWithNameFromRoot("suc"), "a"));
		assertNull(xml.GetNodeWithNameFromRoot("none"));

		// A failed parse returns false but keeps the previous document, so the root attribute
		// still reads OK; a missing file also returns false.
		assertFalse(xml.LoadXmlFromString("<rsp"));
		assertEquals("OK", xml.GetParamFromRoot("status"));
		assertFalse(xml.LoadXmlFromFile("/no/such/file.xml"));
	}

	@Test
	public void httpHelperPostsTheFormAndGivesNullWhenNobodyListens() throws IOException {
		final String[] body = new String[1];
		// Port 0 lets the system pick a free port. The handler stores the raw request body and
		// answers 200 with no body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/form", ex -> {
			body[0] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/form";
		List<NameValuePair> params = List.of(new BasicNameValuePair("a", "1"), new BasicNameValuePair("b", "x y"));
		try {
			HttpResponse response = HttpHelper.getResponse(url, params);
			assertEquals(200, response.getStatusLine().getStatusCode());
			// The form is URL-encoded, so the space in "x y" arrives as +.
			assertEquals("a=1&b=x+y", body[0]);
		} finally {
			server.stop(0);
		}
		// Once the server has stopped, nothing listens on that port, and getResponse returns null
		// rather than throwing.
		assertNull(HttpHelper.getResponse(url, params));
	}

	@Test
	public void adapterHelperKeepsTheLowerCaseSimpleFieldsThatHoldValues() {
		UserInfo.ShareSite site = new UserInfo.ShareSite(2, "renren", "bob", true, false, "t", "s", null, "", "42");
		SandBox.SharedInfo info = new SandBox.SharedInfo(3);
		List<HashMap<String, Object>> maps = AdapterHelper.obtainAdapter(new ArrayList<Object>(List.of(site, info)));

		// The site's map holds titile, share and id. It has no upper-case TITILE key and no
		// nickName key. The info's map holds eftParamIndex but not sharedWebs.
		assertEquals("renren", maps.get(0).get("titile"));
		assertEquals(true, maps.get(0).get("share"));
		assertEquals(2, maps.get(0).get("id"));
		assertFalse(maps.get(0).containsKey("TITILE"));
		assertFalse(maps.get(0).containsKey("nickName"));
		assertEquals(3, maps.get(1).get("eftParamIndex"));
		assertFalse(maps.get(1).containsKey("sharedWebs"));
	}

	@Test
	public void listDialogBindsTheListAndReadsTheCheckBox() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				List.of("sina", "qq"));
		ListDialog dialog = new ListDialog(activity, adapter);
		// A null item listener is accepted before show.
		dialog.setOnItemClickListener(null);
		dialog.setTitle(R.string.tips);
		dialog.show();

		assertTrue(dialog.isShowing());
		assertSame(adapter, dialog.getList().getAdapter());
		assertTrue(dialog.getList().getTag() instanceof Dialog);
		// getisattention follows the checkbox in the dialog body: false until it is checked.
		assertFalse(dialog.getisattention());
		((CheckBox) dialog.getBody().findViewById(R.id.checkbox)).setChecked(true);
		assertTrue(dialog.getisattention());
		dialog.cancel();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void uiThreadRunsItsWorkAwayAndItsEndOnTheMainThread() throws InterruptedException {
		final Thread main = Thread.currentThread();
		final List<String> steps = new ArrayList<String>();
		AbsUiThread thread = new AbsUiThread() {
			@Override
			public void runInThread() {
				// Each callback records whether it ran on the test's thread, which is the main
				// looper's thread under Robolectric.
				steps.add(Thread.currentThread() == main ? "work on main" : "work");
			}

			@Override
			public void runOnMainThread() {
				steps.add(Thread.currentThread() == main ? "end" : "end away");
			}
		};
		thread.start();
		thread.join();
		// After join only the worker part has run; the main-thread part is queued on the main
		// looper and runs only when the test idles it.
		assertEquals(List.of("work"), steps);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("work", "end"), steps);
	}

	@Test
	public void privateSettingsMatchTheirModels() {
		// The lower-case model name turns the shortcut off, while the same name in upper case and
		// a null model both turn it on, so the match is case-sensitive.
		assertFalse(PrivateSetting.shouldCreateShortCut("meizu_m9"));
		assertTrue(PrivateSetting.shouldCreateShortCut("MEIZU_M9"));
		assertFalse(PrivateSetting.shouldCreateShortCut("a116cbcn"));
		assertTrue(PrivateSetting.shouldCreateShortCut(null));
		assertTrue(PrivateSetting.needCompatibleModeUICheckBox("X10I"));
		assertFalse(PrivateSetting.needCompatibleModeUICheckBox("x10"));
		assertTrue(PrivateSetting.needCompModeHardware("MB525"));
		assertFalse(PrivateSetting.needDisableSound());
		assertNull(PrivateSetting.getPhotoSavePreAdapter("meizu_m9", mContext).path);
		// The save-path list in resources has two entries.
		assertEquals(2, mContext.getResources().getStringArray(R.array.pref_photo_save_path_list).length);
	}

	private void tasks(String topActivity, int running) {
		// Replaces the activity manager's task list with one task, with the given top activity and
		// running count.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = ComponentName.unflattenFromString(topActivity);
		task.numRunning = running;
		shadowOf((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
	}

	@Test
	public void progressInfoReadsTheRecentTasks() {
		String big = "mineRio.Android.GPhotoPaid/mineRio.Android.GPhotoPaid.sharelook.Sandbox.BigActivity";
		tasks(big, 1);
		// With one of the package's activities on top and running, not all activities are
		// destroyed and the sharelook check is true. At zero running both results flip. Another
		// app's task on top counts as all destroyed.
		assertFalse(ProgressInfo.hasAllActivityDestroy(mContext));
		assertTrue(ProgressInfo.hassharelook(mContext));
		tasks(big, 0);
		assertTrue(ProgressInfo.hasAllActivityDestroy(mContext));
		assertFalse(ProgressInfo.hassharelook(mContext));
		tasks("other.app/other.app.Main", 1);
		assertTrue(ProgressInfo.hasAllActivityDestroy(mContext));
		assertFalse(ProgressInfo.hassharelook(mContext));
	}

	@Test
	public void toStringLogsViewsOnly() {
		// Neither null nor a String produces an "Object is" line; only the TextView does, and the
		// line names its class.
		ToString.perform(null);
		ToString.perform("text");
		ToString.perform(new TextView(mContext));
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.contains("Object is")) {
				logged.add(item.msg);
			}
		}
		assertEquals(1, logged.size());
		assertTrue(logged.get(0).contains("Object is android.widget.TextView"));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void versionControlKnowsThePaidPackageAndScalesAViewTree() {
		// The test application is the paid package, and for it canUpdate is false.
		assertTrue(VersionControl.isPaid(mContext));
		assertFalse(VersionControl.canUpdate(mContext));

		DisplayMetrics dm = new DisplayMetrics();
		dm.density = 2.0f;
		dm.widthPixels = 720;
		dm.heightPixels = 1280;
		LinearLayout root = new LinearLayout(mContext);
		View child = new View(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(90, 80);
		lp.leftMargin = 10;
		root.addView(child, lp);
		TextView text = new TextView(mContext);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
		root.addView(text);
		// The static setConfiguration leaves the child's 90 px width as it was.
		VersionControl.setConfiguration(dm, root);
		assertEquals(90, child.getLayoutParams().width);

		// Sizes for 480 x 800 at density 1.5, on 720 x 1280 at density 2.
		new VersionControl(dm).configuration(root);
		// Width and height scale by different factors, 90 to 101 and 80 to 96, while the margin
		// shrinks from 10 to 8 and the text size from 30 to 22.5.
		ViewGroup.MarginLayoutParams scaled = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
		assertEquals(101, scaled.width);
		assertEquals(96, scaled.height);
		assertEquals(8, scaled.leftMargin);
		assertEquals(22.5f, text.getTextSize(), 0.01f);
		// The form with true scales this one view again, taking its width from 101 to 76.
		new VersionControl(dm).configuration(child, true);
		assertEquals(76, child.getLayoutParams().width);

		View button = new View(mContext);
		root.addView(button, new ViewGroup.LayoutParams(10, 10));
		new VersionControl(dm).configShareCleraBtn(button);
		// configShareCleraBtn replaces the 10 px size and sets the width to 45.
		assertEquals(45, button.getLayoutParams().width);
		assertNotNull(button.getLayoutParams());
	}
}
