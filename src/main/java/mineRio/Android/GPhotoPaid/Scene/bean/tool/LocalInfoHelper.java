/*
 * Reads and removes templates stored under a Template folder, with one subdirectory per category.
 * A template is a base path plus three files sharing it: an effect preview ending _ef.jpg, a .png
 * and a .xml. A category directory may hold a sort_info.xml naming it, and directories without one
 * are listed as older categories. getLocalParentTemp builds category rows and getLocalChildTemp
 * builds template rows, each row a map from key names to paths, text and drawables.
 */
package mineRio.Android.GPhotoPaid.Scene.bean.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import mineRio.Android.GPhotoPaid.R;

public class LocalInfoHelper {
	public static final String PATH_ROOT = "/sdcard/Camera360/";
	public static final String PATH_TEMPLATE = PATH_ROOT + "Template/";
	public static final String PATH_TEMP_DATA = PATH_ROOT + "TempData/";
	
	private static final String POSTFIX_EFFECT = "_ef.jpg";
	private static final String SORT_INFO = "sort_info.xml";
	private static final String[] POSTFIXES = {POSTFIX_EFFECT, ".png", ".xml"};
	
	/**
	 * Lists each _ef.jpg preview in the category directory and keeps it only when its .png and
	 * .xml siblings also exist. sortPath must name a readable directory, since a null listing is
	 * not caught. In each row, key_file_path holds the base path, file_path holds the preview, and
	 * key_image is left null.
	 */
	public static ArrayList<HashMap<String, Object>> getLocalChildTemp(String sortPath) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		File dirSort = new File(sortPath);
		File[] previewArray = dirSort.listFiles(new JpgFilter());
		
		for (int i = 0; i < previewArray.length; i++) {
			try {
				File preview = previewArray[i];
				String path = preview.getCanonicalPath();
				// For /T/s/a_ef.jpg this gives /T/s/a, the base from which the other two files are
				// found.
				String simplePath = getSimplePath(path, POSTFIX_EFFECT);

				if (isTemplateComplete(simplePath)) {
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("key_file_path", simplePath);
					hashMap.put("file_path", path);
					hashMap.put("key_image", null);
					hashMap.put("key_preview_frame",
							R.drawable.scene_item_frame);
					data.add(hashMap);
				}
			} catch (IOException e) {
				continue;
			}
		}
		return data;
	}
	
	/**
	 * Always starts with a built-in default row whose paths are null. It then adds one row per
	 * category with a sort_info.xml and one per older directory. Any row whose preview, XML or
	 * name cannot be read is skipped.
	 */
	public static ArrayList<HashMap<String, Object>> getLocalParentTemp(Context context) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		
		ArrayList<File> sortInfoList = getLocalSortInfoList();
		TDomXmlControl xmlReader = new TDomXmlControl();
		
		HashMap<String, Object> defaultTmp = new HashMap<String, Object>();
		defaultTmp.put("file_path", null);
		defaultTmp.put("key_text", context.getString(R.string.scene_default_template));
		defaultTmp.put("key_image", context.getResources().getDrawable(R.drawable.default_template));
		defaultTmp.put("key_preview_frame", R.drawable.scene_item_frame);
		defaultTmp.put("key_file_path", null);
		data.add(defaultTmp);
		
		for (File sortInfo : sortInfoList) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			try {
				String sortXmlPath = sortInfo.getCanonicalPath();
				String sortPath = getSimplePath(sortXmlPath, SORT_INFO);
				String randomPreviewPath = getRandomPreviewPath(sortPath);
				map.put("file_path", randomPreviewPath);
				Drawable d = Drawable.createFromPath(randomPreviewPath);
				// An unparsable sort_info.xml is deleted, so on the next scan that directory is
				// listed as an older category.
				if(!xmlReader.LoadXmlFromFile(sortXmlPath)) {
					new File(sortXmlPath).delete();
					continue;
				}
				Element eSortName = xmlReader.GetNodeWithNameFromRoot("sort-name");
				NodeList sortNameNodeList = eSortName.getChildNodes();
				String sortName = null;
				// Either sort-name wraps a child element whose text is the name, or the first
				// child of sort-name is that text itself.
				if(sortNameNodeList.item(0).getChildNodes().getLength() > 0) {
					sortName = sortNameNodeList.item(0).getChildNodes().item(0).getNodeValue();
				} else {
					sortName = eSortName.getChildNodes().item(0).getNodeValue();
				}
				map.put("key_text", sortName);
				map.put("key_image", d);
				map.put("key_preview_frame", R.drawable.scene_item_frame);
				map.put("key_file_path", sortPath);
			} catch (Exception e) {
				continue;
			}
			data.add(map);
		}
		
		// add old templates
		ArrayList<File> oldTmpDirList = getLocalSortInfoListOld();
		for(File sortDir : oldTmpDirList) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			try {
				// Older categories are named after their folder with ** appended, and they get no
				// file_path or frame entry.
				String sortName = sortDir.getName() + "**";
				String sortPath = sortDir.getCanonicalPath();
				String randomPreviewPath = getRandomPreviewPath(sortPath);
				Drawable d = Drawable.createFromPath(randomPreviewPath);
				map.put("key_text", sortName);
				map.put("key_image", d);
				map.put("key_file_path", sortPath);
			} catch (Exception e) {
				continue;
			}
			data.add(map);
		}
		return data;
	}
	
	/**
	 * Checks all three suffixes without stopping early and is true only if every file exists. For
	 * base /T/s/a those files are a_ef.jpg, a.png and a.xml.
	 */
	public static boolean isTemplateComplete(String simplePath) {
		boolean result = true;
		boolean exist = true;
		for (int i = 0; i < POSTFIXES.length; i++) {
			String fileName = simplePath + POSTFIXES[i];
			try {
				exist = new File(fileName).exists();
			} catch (Exception e) {
				return false;
			}
			result = (result && exist);
		}
		return result;
	}
	
	public static boolean isTemplateExist(String path) {
		boolean exist = false;
		for(int i = 0; i < POSTFIXES.length; i++) {
			exist = new File(path + POSTFIXES[i]).exists();
			if(!exist) {
				return false;
			}
		}
		return exist;
	}

	/**
	 * Collects the sort_info.xml of each subdirectory of the template root. A subdirectory without
	 * one gives an empty or null listing, which throws on index 0 and is skipped.
	 */
	private static ArrayList<File> getLocalSortInfoList() {
		File dirParent = new File(PATH_TEMPLATE);
		ArrayList<File> sortInfoList = new ArrayList<File>();
		if(dirParent == null || !dirParent.exists() || !dirParent.isDirectory()) {
			return sortInfoList;
		}
		
		// get sort list
		File[] sortDirs = dirParent.listFiles(new DirFilter());
		for (int i = 0; i < sortDirs.length; i++) {
			File[] sortInfoFiles = sortDirs[i].listFiles(new SortInfoFilter());
			try {
				File f = sortInfoFiles[0];
				if(f != null) {
					sortInfoList.add(f);
				}
			} catch(Exception e) {
				// no file exists
				continue;
			}
		}
		return sortInfoList;
	}
	
	/**
	 * Takes every entry of the template root whose listing holds no sort_info.xml. list() yields
	 * null for plain files, so they are counted as well.
	 */
	private static ArrayList<File> getLocalSortInfoListOld() {
		ArrayList<File> oldDirList = new ArrayList<File>();
		File rootDir = new File(PATH_TEMPLATE);
		if(!rootDir.exists()) {
			return oldDirList;
		}
		File[] sortFiles = rootDir.listFiles();
		int length = sortFiles.length;
		for(int i = 0; i < length; i++) {
			String[] files = sortFiles[i].list(new SortInfoFilter());
			if(files == null || files.length == 0) {
				oldDirList.add(sortFiles[i]);
			}
		}
		return oldDirList;
	}

	/**
	 * Picks a random _ef.jpg. An empty directory makes nextInt(0) throw IllegalArgumentException,
	 * which the callers catch to drop the row.
	 */
	private static String getRandomPreviewPath(String sortPath) throws IOException,
			ArrayIndexOutOfBoundsException, IllegalArgumentException {
		File dirSort = new File(sortPath);
		File[] previewArray = dirSort.listFiles(new JpgFilter());
		Random r = new Random();
		return previewArray[r.nextInt(previewArray.length)].getCanonicalPath();
	}
	
	/**
	 * Deletes the files directly inside sortPath, then the directory itself. The result comes from
	 * that final directory delete, which fails if any entry, such as a nested directory, could not
	 * be removed.
	 */
	public static boolean deleteAllTemplate(String sortPath) {
		boolean isDeleted = false;
		try {
			isDeleted = true;
			File dirSort = new File(sortPath);
			if (dirSort == null || !dirSort.exists() || !dirSort.isDirectory()) {
				isDeleted = false;
			} else {
				File[] files = dirSort.listFiles();
				for(int i = 0; i < files.length; i++) {
					File f = files[i];
					if(f.exists()) {
						boolean flag = f.delete();
						isDeleted = isDeleted && flag;
					} else {
						isDeleted = false;
					}
				}
				isDeleted = dirSort.delete();
			}
		} catch (Exception e) {
			isDeleted = false;
		}
		return isDeleted;
	}

	/**
	 * True if at least one of the three template files was removed, and false when none existed.
	 */
	public static boolean deleteTemplate(String path) {
		boolean isDeleted = false;
		for(int i = 0; i < POSTFIXES.length; i++) {
			try {
				File f = new File(path + POSTFIXES[i]);
				if (f != null && f.exists() && f.isFile()) {
					boolean flag = f.delete();
					isDeleted = isDeleted || flag;
				}
			} catch (Exception e) {
			}
		}
		return isDeleted;
	}

	/**
	 * Cuts path at the last occurrence of key. If key is absent, lastIndexOf gives -1 and
	 * substring throws. For /T/s/sort_info.xml with key sort_info.xml, the result is /T/s/ with
	 * its trailing slash.
	 */
	public static String getSimplePath(String path, String key) throws IndexOutOfBoundsException {
		int index = path.lastIndexOf(key);
		String simplePath = path.substring(0, index);
		return simplePath;
	}
	
	static class DirFilter implements FileFilter {
		@Override
		public boolean accept(File pathname) {
			return pathname == null ? false : pathname.isDirectory();
		}
	}
	
	static class JpgFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String filename) {
			return filename.endsWith(POSTFIX_EFFECT);
		}
	}
	
	static class SortInfoFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String filename) {
			return filename.equals(SORT_INFO);
		}
	}
}
