/*
 * Lets the user walk the non-hidden folders below external storage and pick one as the picture
 * save path. Each folder entered gets a freshly built ListView, tagged with its directory, that
 * replaces the previous one in the frame. getPath, the item clicks and the back key all read the
 * current folder from that tag. Below the storage root a back row sits at position 0, and the Back
 * key clicks it. The select button opens a confirm dialog; its Yes returns the path as the
 * activity result, saves it to preferences and finishes.
 */
package mineRio.Android.GPhotoPaid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import mineRio.Android.GPhotoPaid.Bean.FileExplorerAdapter;

public class PicPathActivity extends Activity {

    private File mSelectedFile;
    private AlertDialog mDlgNotifyEixt;
    private TextView mTextView;
    public static final String SD_CARD_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    public static final String ROOT_PATH = Environment.getRootDirectory()
            .getAbsolutePath();
    private FrameLayout mListBody;
    /**
     * True while the storage root is shown; then Back falls through to the default handling and
     * the select button is hidden.
     */
    private boolean mIsRoot = true;
    private Button mBtnSelect;

    /**
     * Accepts only directories whose names don't start with '.', so plain files and hidden folders
     * never appear.
     */
    static FileFilter mFielFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            return pathname.isDirectory() && !pathname.getName().startsWith(".");
        }
    };
    private ListView mCurrListView;
    private Toast mToast;

    /**
     * Orders rows by their "name" value only; obtainListView keeps the back row out of the sorted
     * range.
     */
    static Comparator<HashMap<String, Object>> mFileComparator = new Comparator<HashMap<String, Object>>() {

        @Override
        public int compare(HashMap<String, Object> object1,
                HashMap<String, Object> object2) {
            return compare(object1.get("name").toString(), object2.get("name")
                    .toString());
        }

        // Compares the first characters case-insensitively, then as-is, then compares the rest by
        // recursion. Examples: "ab" vs "ac" recurses to "b" vs "c" and gives -1; "apple" vs
        // "Apple" gives -1 because 'a' is above 'A'; "a" vs "ab" gives -1, so the shorter comes
        // first.
        public int compare(String str1, String str2) {
            int res = 0;
            char[] c1 = str1.toLowerCase().toCharArray();
            char[] c2 = str2.toLowerCase().toCharArray();

            if (c2[0] < c1[0]) {
                res = 1;
            } else if (c2[0] == c1[0]) {
                // Same letter ignoring case: the raw characters decide, and since lowercase codes
                // are higher, the lowercase name sorts first.
                c1 = str1.toCharArray();
                c2 = str2.toCharArray();
                if (c2[0] < c1[0]) {
                    res = -1;
                } else if (c2[0] == c1[0]) {
                    // the first char is upper and lower both.
                    if (str1.length() == 1 || str2.length() == 1) {
                        // return the shorter length.
                        if (str1.length() < str2.length()) {
                            res = -1;
                        } else {
                            res = 1;
                        }
                    } else {
                        res = compare(str1.substring(1), str2.substring(1));
                    }
                } else {
                    res = 1;
                }
            } else {
                res = -1;
            }

            return res;
        }

    };

    public static final String PIC_SAVE_PATH = "pic_save_path";
    public static final int RESULT_PIC_SAVE_PATH = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_save_path_main);
        // One Toast is reused, so a new long-press replaces the text on screen instead of queuing
        // another toast.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        mListBody = (FrameLayout) findViewById(R.id.save_path_list_body);

        mTextView = (TextView) findViewById(R.id.save_path_text);

        mBtnSelect = (Button) findViewById(R.id.save_path_select);

        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                usePath();
            }

        };

        mDlgNotifyEixt = new AlertDialog.Builder(this)
                .setTitle(R.string.tips)
                .setPositiveButton(R.string.yes, listener)
                .setNegativeButton(R.string.cancel, null).create();

        // The message is rebuilt on each click so the dialog names the folder shown now; a click
        // while the dialog is open does nothing.
        mBtnSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!mDlgNotifyEixt.isShowing()) {
                    mDlgNotifyEixt.setMessage(getDlgMessage());
                    mDlgNotifyEixt.show();
                }
            }
        });

        final File root = Environment.getExternalStorageDirectory();

        enterDir(root);
    }

    private String getDlgMessage() {

        final StringBuilder sb = new StringBuilder(
                getString(R.string.pic_save_dlg_notify_use_path));
        sb.append(getPath());

        return sb.toString();
    }

    /**
     * Takes the folder from the current list's tag and ensures a trailing separator, e.g.
     * /sdcard/DCIM becomes /sdcard/DCIM/.
     */
    private String getPath() {
        File file = (File) mCurrListView.getTag();
        String path = file.getAbsolutePath();
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }
        return path;
    }

    /**
     * Returns the chosen path as the result, with code RESULT_PIC_SAVE_PATH and the path under
     * PIC_SAVE_PATH, and also stores it under manual_pic_save_path in GPhoto_PREF.
     */
    private void usePath() {

        final String path = getPath();

        final Intent intent = new Intent();

        intent.putExtra(PIC_SAVE_PATH, path);

        setResult(RESULT_PIC_SAVE_PATH, intent);

        // commit writes synchronously, so the saved path is on disk before finish() closes the
        // activity.
        getSharedPreferences("GPhoto_PREF", MODE_PRIVATE).edit()
                .putString("manual_pic_save_path", path).commit();

        finish();
    }

    /**
     * Replaces the shown list with one for dir and updates the title, mIsRoot and the select
     * button to match.
     */
    private void enterDir(final File dir) {
        mListBody.removeAllViews();

        final boolean isRoot = isRootDir(dir);
        mIsRoot = isRoot;
        mListBody.addView(mCurrListView = obtainListView(this, dir, isRoot));
        if (isRoot) {
            mTextView.setText(dir.getName());
        } else {
            final File currDir = (File) mCurrListView.getTag();
            // Below the root the title is the path with the storage prefix cut, e.g.
            // /sdcard/DCIM/Camera shows as /DCIM/Camera when the storage path is /sdcard.
            mTextView.setText(currDir.getAbsolutePath().replaceFirst(
                    SD_CARD_PATH, ""));
        }
        // Hiding the button at the root means the storage root itself can't be chosen.
        mBtnSelect.setVisibility(isRoot ? View.GONE : View.VISIBLE);

    }

    private boolean isRootDir(final File dir) {
        return dir.getAbsolutePath().equalsIgnoreCase(SD_CARD_PATH);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Clicking position 0 hits the back row, whose null path makes mOnItemClick enter the
        // parent folder.
        if (keyCode == KeyEvent.KEYCODE_BACK && !mIsRoot) {
            // first position is back
            mCurrListView.performItemClick(null, 0, 0);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {

            // The Menu key is consumed and does nothing.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Long-press records the row's folder in mSelectedFile and toasts its name; returning false
     * leaves the event unconsumed.
     */
    AdapterView.OnItemLongClickListener mItemLongClick = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                int position, long id) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> item = (HashMap<String, Object>) (parent
                    .getItemAtPosition(position));

            String sTitle = String.valueOf(item.get("name"));
            mSelectedFile = (File) item.get("path");
            showToast(sTitle);

            return false;
        }
    };

    private void showToast(CharSequence msg) {

        mToast.setText(msg);
        mToast.show();
    }

    AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> item = (HashMap<String, Object>) parent
                    .getItemAtPosition(position);

            // Only the back row has a null path; for it, the list's tag (the folder shown) gives
            // the parent to enter.
            File file = (File) item.get("path");
            if (null == file) {
                // enter parent dir
                file = (File) parent.getTag();
                file = file.getParentFile();
                enterDir(file);
            } else {
                enterDir(file);
            }

        }
    };

    /**
     * Builds the ListView for dir: the back row unless dir is the root, then one map per listed
     * folder with "name" and "path", sorted and wrapped in a FileExplorerAdapter.
     */
    private ListView obtainListView(Context context, File dir, boolean isRoot) {

        final File[] files = dir.listFiles(mFielFilter);

        final ArrayList<HashMap<String, Object>> fileList = new ArrayList<HashMap<String, Object>>();

        HashMap<String, Object> item;
        // The back entry is added first and stays out of the sort, so it is always at position 0.
        if (!isRoot) {
            item = new HashMap<String, Object>();

            item.put("name", ".......");
            item.put("path", null);
            fileList.add(item);
        }

        // listFiles gives null for a folder that is gone or can't be read: it lists as empty
        for (int i = 0; files != null && i < files.length; i++) {
            File file = files[i];

            item = new HashMap<String, Object>();

            item.put("name", file.getName());
            item.put("path", file);

            fileList.add(item);

        }

        // Only the folders are sorted; a name starting with a space, '-' or '(' would sort before
        // the back entry.
        Collections.sort(isRoot ? fileList : fileList.subList(1, fileList.size()), mFileComparator);

        final ListView listView = new ListView(context);

        final FileExplorerAdapter adapter = FileExplorerAdapter.obtain(context,
                fileList);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(mOnItemClick);

        listView.setOnItemLongClickListener(mItemLongClick);

        // The tag is how getPath, enterDir and the back row find which folder this list shows.
        listView.setTag(dir);
        return listView;
    }

}
