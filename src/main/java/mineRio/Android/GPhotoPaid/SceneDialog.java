/*
 * Builds a tabbed dialog for choosing a scene template from the folders under Camera360/Template
 * on external storage. BuildWithThread scans once on a background thread. A subfolder with .png
 * files can become a tab, and each .png with a matching .xml and _ef.jpg becomes a Gallery item
 * showing that preview and the name read from the XML. View changes are posted through mUiHandler
 * to the UI thread, which also sets mIsComplete at the end. ShowDialog shows the dialog only after
 * that and only if templates were found; tapping an item leaves its png path and param text in
 * public fields, sets mSelected and dismisses.
 */
package mineRio.Android.GPhotoPaid;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.TabHost;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SceneDialog extends Dialog {

	private Context mContext;
	private TabHost tabHost;
	// SD卡上的模板根目录
	private String mTemplateRootPath;
	private final String TAG = "GPhoto";

	private final String tag_tempalte = "template";
	private final String tag_param = "param";
	private final String tag_name = "name";
	private final String tag_name_cn = "name_cn";
	private final String tag_pngfile = "pngfile";
	
	/**
	 * Guards BuildWithThread so the folder scan and tab building run only once per dialog.
	 */
	private boolean mHadBuild;
	// The build thread hands its view changes and its end to the UI thread, which made the dialog.
	private final Handler mUiHandler = new Handler();

	// 效果选择的日志输出
	private void Log_i(String tag, String text) {
	}

	public SceneDialog(Context context) {
		super(context);
		mContext = context;

		// The no-title feature must be requested before setContentView, which is why it comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tabscenedialog);

		tabHost = (TabHost) findViewById(R.id.tabhostScene);
		// setup() must run before any tab is added, since this TabHost is found by id instead of
		// coming from a TabActivity.
		tabHost.setup();

		mHadBuild = false;
		mHadTemplateData = false;
		mIsComplete = false;
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * Resets mSelected, then shows one of three things: a building toast until the build is done,
	 * the dialog if any template loaded, or a none-found toast otherwise.
	 */
	public void ShowDialog() {
		mSelected = false;
		if (mIsComplete == false) {
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.tips_SceneBuilding),
					Toast.LENGTH_LONG).show();
		} else if (mHadTemplateData == true) {
			show();
		} else {
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.tips_SceneNone),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The build runs at most once, on a background thread. ShowDialog() only shows a "building"
	 * toast until mIsComplete is set on the UI thread, after the view changes DoBuild() posted.
	 */
	public void BuildWithThread() {
		if (mHadBuild == false) {
			mHadBuild = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					DoBuild();
					mUiHandler.post(new Runnable() {
						public void run() {
							mIsComplete = true;
						}
					});
				}
			}).start();
		}
	}

	/**
	 * Runs on the build thread. A folder's tab index is its position in the listing, so a folder
	 * without .png files leaves its index unused instead of shifting later folders down.
	 */
	private void DoBuild() {
		if (CheckSDCard()) {
			mTemplateRootPath = Environment.getExternalStorageDirectory()
					.toString() + "/Camera360/Template/";

			ArrayList<String> myDirList = new ArrayList<String>();
			getFolderList(myDirList, mTemplateRootPath);
			ArrayList<String> myFileList = new ArrayList<String>();
			if (!myDirList.isEmpty()) {
				for (int i = 0; i < myDirList.size(); i++) {
					String strName = myDirList.get(i);
					String strPath = mTemplateRootPath + strName;

					// The list is reused for each folder; clearing is fine because SetData copies
					// each path into its own maps before returning.
					myFileList.clear();
					getFileList(myFileList, strPath, "png");
					if (!myFileList.isEmpty()) {
						MakeTabLayout(i, strName, myFileList);
						// Set as soon as one folder has a .png, even if SetData then skips every
						// file in it.
						mHadTemplateData = true;
					}
				}
			}
		} else {
			// No mounted card: nothing is scanned, so ShowDialog will report that no templates
			// exist.
			mTemplateRootPath = null;
			mHadTemplateData = false;
		}
	}

	// 生成TabLayout
	private void MakeTabLayout(int Index, String tabName,
			ArrayList<String> myFileList) {
		// Index must be below the number of tab content children and within 0-8, the nine layout
		// and Gallery pairs the switch knows; any other folder gets no tab.
		FrameLayout tabFrameLayout = (FrameLayout) findViewById(android.R.id.tabcontent);
		int iMaxTabCount = tabFrameLayout.getChildCount();
		if (Index < iMaxTabCount) {
			final TabHost.TabSpec tabSpec = tabHost.newTabSpec("tab_"
					+ Integer.toString(Index));
			Gallery myGallery = null;
			switch (Index) {
			case 0:
				tabSpec.setContent(R.id.layoutSceneTab_1);
				myGallery = (Gallery) findViewById(R.id.GallerySceneView01);
				break;
			case 1:
				tabSpec.setContent(R.id.layoutSceneTab_2);
				myGallery = (Gallery) findViewById(R.id.GallerySceneView02);
				break;
			case 2:
				tabSpec.setContent(R.id.layoutSceneTab_3);
				myGallery = (Gallery) findViewById(R.id.GallerySceneView03);
				break;
			case 3:
				tabSpec.setContent(R.id.layoutSceneTab_4);
				myGallery = (Gallery) findViewById(R.id.GallerySceneView04);
				break;
			case 4:
				tabSpec.setContent(R.id.layoutSceneTab_5);
				myGallery = (Gallery) findViewById(R.id.GallerySceneView05);
				break;
			case 5:
				tabSpec.setContent(R.id.layoutSceneTab_6);
				myGallery = (Gallery) findViewById(R.id.GallerySceneView06);
				break;
			case 6:
				tabSpec.setContent(R.id.layoutSceneTab_7);
				myGallery = (Gallery) findViewById(R.id.GallerySceneView07);
				break;
			case 7:
				tabSpec.setContent(R.id.layoutSceneTab_8);
				myGallery = (Gallery) findViewById(R.id.GallerySceneView08);
				break;
			case 8:
				tabSpec.setContent(R.id.layoutSceneTab_9);
				myGallery = (Gallery) findViewById(R.id.GallerySceneView09);
				break;
			}
			if (myGallery != null) {
				tabSpec.setIndicator(tabName);
				// addTab changes the view tree, so it is posted to the UI thread, queued ahead of
				// SetData's adapter post.
				mUiHandler.post(new Runnable() {
					public void run() {
						tabHost.addTab(tabSpec);
					}
				});
				SetData(myGallery, myFileList);
			}
		}
	}

	/**
	 * Written by the build thread when a folder has .png files; read by ShowDialog.
	 */
	public boolean mHadTemplateData;
	/**
	 * Set from the tapped item: the template's .png path and the text of its param element.
	 */
	public String mSelTemplatePngFileName;
	public String mSelTemplateParam;
	/**
	 * Set on the UI thread once the build thread finishes.
	 */
	public boolean mIsComplete;
	/**
	 * True only after an item was tapped since the last ShowDialog.
	 */
	public boolean mSelected;

	// Gallery赋值操作
	private void SetData(final Gallery myGallery, ArrayList<String> myFileList) {
		// Each .png's companions come from its name without the extension, e.g. Love/a.png needs
		// Love/a.xml and the preview Love/a_ef.jpg. The file is skipped if either is missing or
		// the preview won't decode.
		int iCount = myFileList.size();
		String strFile, strPngFile, strOrigFile;
		final List<Map<String, String>> gallItems = new ArrayList<Map<String, String>>();
		final List<Map<String, Object>> myItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < iCount; i++) {
			strPngFile = myFileList.get(i);

			strFile = strPngFile.substring(0, strPngFile.lastIndexOf("."));
			strFile += ".xml";
			
			strOrigFile = strPngFile.substring(0, strPngFile.lastIndexOf(".")) + "_ef" + ".jpg";

			File file1 = new File(strFile);
			File file2 = new File(strOrigFile);
			if (file1.exists() == false || file2.exists() == false)
				continue;

			Map<String, Object> myItem = new HashMap<String, Object>();

			Bitmap bm = null;
			try {
				bm = BitmapFactory.decodeFile(strOrigFile);
			} catch (Exception e) {
			}
			if (bm == null) continue;

			Map<String, String> myInfo = new HashMap<String, String>();
			readXMLFile(strFile, myInfo);

			// myItems and gallItems grow together and only after every check passes, so a Gallery
			// position indexes the same template in both.
			myItem.put("ItemText", myInfo.get("name"));
			myItem.put("ItemImage", bm);
			myItems.add(myItem);
			myInfo.put("pngfile", strPngFile);
			gallItems.add(myInfo);
		}

		// add and bind; the adapter is set on the UI thread
		final IconSimpleAdapter adapter = new IconSimpleAdapter(mContext,
				new String[] { "ItemImage", "ItemText" }, myItems);

		mUiHandler.post(new Runnable() {
			public void run() {
				myGallery.setAdapter(adapter);
			}
		});
		// The click looks up gallItems by position; param may be null if the XML had no param
		// element or failed to parse.
		myGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				mSelTemplatePngFileName = gallItems.get(position).get(
						tag_pngfile);
				mSelTemplateParam = gallItems.get(position).get(
						tag_param);
				Toast.makeText(mContext,
						mContext.getString(R.string.tips_LoadTemplate),
						Toast.LENGTH_SHORT).show();
				mSelected = true;
				dismiss();
			}
		});
	}

	// xml分析
	private void readXMLFile(String xmlFile, final Map<String, String> myInfo) {
		// Fills myInfo from the template XML: the param text goes under "param", and the display
		// name goes under "name". The name is read from name_cn when the device language is
		// Chinese, else from name. Parse errors are logged and leave keys missing.
		RootElement root = new RootElement(tag_tempalte);
		root.getChild(tag_param)
				.setEndTextElementListener(new EndTextElementListener() {
					public void end(String body) {
						myInfo.put(tag_param, body);
					}
				});
		Locale locale = mContext.getResources().getConfiguration().locale;
		if (locale != null && Locale.CHINESE.getLanguage().equals(locale.getLanguage())) {
			root.getChild(tag_name_cn)
					.setEndTextElementListener(new EndTextElementListener() {
						public void end(String body) {
							myInfo.put(tag_name, body);
						}
					});
		} else {
			root.getChild(tag_name)
					.setEndTextElementListener(new EndTextElementListener() {
						public void end(String body) {
							myInfo.put(tag_name, body);
						}
					});
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// android.sax matches elements by local name, which only a namespace-aware parser gives.
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlreader = parser.getXMLReader();
			xmlreader.setContentHandler(root.getContentHandler());
			InputSource is = new InputSource(new FileInputStream(xmlFile));
			xmlreader.parse(is);
		} catch (Exception e) {
			Log.e(TAG, xmlFile + ":" + e.toString());
		}
	}

	// 检测SDCard是否存在
	private boolean CheckSDCard() {
		// Counts the card only when it is mounted writable; a read-only mount reports false.
		boolean status;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			status = true;
		} else {
			status = false;
		}
		return status;
	}

	// 列出path路径中的extension结尾的文件
	public void getFileList(ArrayList<String> myList, String sPath,
			String extension) {
		// Adds the full paths of plain files whose names end with "." plus extension, ignoring
		// case, so "png" also matches a.PNG.
		File file = new File(sPath);
		Log_i(TAG, "Get Path Files:" + sPath);
		if (file.exists()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				File f = files[i];
				if (f.isFile()) {
					String strFileName = f.getName();
					if (strFileName.toLowerCase().endsWith(
							"." + extension.toLowerCase())) {
						myList.add(f.getPath());
						Log_i(TAG, f.getName());
					}
				}
			}
		}
	}

	// 列出Path路径下面的文件夹
	public void getFolderList(ArrayList<String> myList, String sPath) {
		// Adds only directory names, not paths; DoBuild joins each to mTemplateRootPath.
		Log_i(TAG, "List Scene Template Path:");
		File file = new File(sPath);
		if (file.exists()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				File f = files[i];
				if (f.isDirectory()) {
					myList.add(f.getName());
					Log_i(TAG, f.getName());
				}
			}
		}
	}

	/**
	 * Returns the files in dir whose names end with "." and any given extension, ignoring case;
	 * directories are always rejected, and with no extensions nothing matches.
	 */
	public static List getFilesByNameExtensions(final File dir, final String... extensions) {
        return Arrays.asList(dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                File file = new File(dir, name);
                boolean test = false;
                for (String s : extensions) {
                    if (file.isDirectory()) {
                        test = false;
                        break;
                    }
                    test = name.toLowerCase().endsWith("." + s.toLowerCase());
                    if (test == true) {
                        break;
                    }
                }
                return test;
            }
        }));
    }
	
}
