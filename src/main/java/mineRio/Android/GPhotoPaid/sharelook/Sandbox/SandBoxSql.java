/*
 * Stores photo projects in three SQLite tables: photoproject, sharedinfo linked by projectId, and
 * sharedweb linked by infoId and project id. Every method opens the database through open(), which
 * creates the folder and tables if they are absent, and closes it before returning, so no
 * connection lives between calls. insertPhotoProject writes a project and its infos, getPhoto and
 * getSharedInto read them back, and delete removes all three levels.
 */
package mineRio.Android.GPhotoPaid.sharelook.Sandbox;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import mineRio.Android.GPhotoPaid.Tools.SandBox;
import mineRio.Android.GPhotoPaid.Tools.SandBox.PhotoProject;
import mineRio.Android.GPhotoPaid.Tools.SandBox.SharedInfo;
import mineRio.Android.GPhotoPaid.Tools.SandBox.SharedWeb;

/**
 * The sandbox database at SandBox.DB_PATH. A sharedweb row's id is the id of its project.
 */
public class SandBoxSql {

	/**
	 * Table names, shared by open() and every query below.
	 */
	private static final String PROJECT = "photoproject";
	private static final String INFO = "sharedinfo";
	private static final String WEB = "sharedweb";

	public SandBoxSql(Context context) {
	}

	private SQLiteDatabase open() {
		// Creates the sandbox folder first, since openOrCreateDatabase does not create missing
		// parent folders.
		new File(SandBox.DB_PATH).getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(SandBox.DB_PATH, null);
		// "if not exists" lets this run on every open; an existing table keeps its old columns.
		db.execSQL("create table if not exists " + PROJECT + " (id integer primary key autoincrement,"
				+ " cameraModeIndex integer, eftIndex integer, eftClassIndex integer, tokenMillis integer,"
				+ " lat real, lon real)");
		db.execSQL("create table if not exists " + INFO + " (infoId integer primary key autoincrement,"
				+ " projectId integer, shareStyleIndex integer, eftParamIndex integer, shareDesrc text,"
				+ " location text, tags text)");
		db.execSQL("create table if not exists " + WEB + " (webId integer primary key autoincrement,"
				+ " id integer, infoId integer, nameId integer)");
		return db;
	}

	/**
	 * Adds the project and gives it its new id.
	 */
	public void insert(PhotoProject pp) {
		SQLiteDatabase db = open();
		try {
			ContentValues values = new ContentValues();
			values.put("cameraModeIndex", pp.getCameraModeIndex());
			values.put("eftIndex", pp.getEftIndex());
			values.put("eftClassIndex", pp.getEftClassIndex());
			values.put("tokenMillis", pp.getTokenMillis());
			values.put("lat", pp.getLat());
			values.put("lon", pp.getLon());
			// The new rowid, or -1 if the insert fails, becomes the project's id, cast to int.
			pp.setId((int) db.insert(PROJECT, null, values));
		} finally {
			db.close();
		}
	}

	/**
	 * Adds the project when it has no id yet, then each of its share infos with their sites.
	 */
	public void insertPhotoProject(PhotoProject pp) {
		// -1 marks a project never stored; a stored one only gets new share rows, so sharing a
		// saved photo twice leaves one project row and two sharedinfo rows.
		if (pp.getId() == -1) {
			insert(pp);
		}
		SharedInfo[] infos = pp.getShareInfo();
		if (infos == null) {
			return;
		}
		SQLiteDatabase db = open();
		try {
			for (SharedInfo info : infos) {
				ContentValues values = new ContentValues();
				values.put("projectId", pp.getId());
				values.put("shareStyleIndex", info.getShareStyleIndex());
				values.put("eftParamIndex", info.getEftParamIndex());
				values.put("shareDesrc", info.getShareDesrc());
				values.put("location", info.getLocation());
				values.put("tags", info.getTags());
				// The info's id must be set before its sites are written, because each sharedweb
				// row stores it.
				info.setId((int) db.insert(INFO, null, values));
				SharedWeb[] webs = info.getSharedWebs();
				for (int i = 0; webs != null && i < webs.length; i++) {
					ContentValues web = new ContentValues();
					web.put("id", pp.getId());
					web.put("infoId", info.getId());
					web.put("nameId", webs[i].getNameId());
					db.insert(WEB, null, web);
					// Each site takes the project id, matching the id column just written.
					webs[i].setId(pp.getId());
				}
			}
		} finally {
			db.close();
		}
	}

	/**
	 * The first row of the query as a project, or null; hasShared is its column count above 0.
	 */
	public PhotoProject getPhoto(String sql, String[] args) {
		SQLiteDatabase db = open();
		Cursor c = null;
		try {
			c = db.rawQuery(sql, args);
			// An empty result gives null, not an exception.
			if (!c.moveToFirst()) {
				return null;
			}
			PhotoProject pp = new PhotoProject(c.getInt(c.getColumnIndexOrThrow("eftIndex")),
					c.getInt(c.getColumnIndexOrThrow("eftClassIndex")),
					c.getLong(c.getColumnIndexOrThrow("tokenMillis")),
					c.getInt(c.getColumnIndexOrThrow("cameraModeIndex")),
					c.getDouble(c.getColumnIndexOrThrow("lat")),
					c.getDouble(c.getColumnIndexOrThrow("lon")));
			pp.setId(c.getInt(c.getColumnIndexOrThrow("id")));
			// getColumnIndex returns -1 when the query has no count column, which leaves hasShared
			// false; a count column of 2 sets it true.
			int count = c.getColumnIndex("count");
			pp.hasShared = count != -1 && c.getInt(count) > 0;
			return pp;
		} finally {
			if (c != null) {
				c.close();
			}
			db.close();
		}
	}

	public SharedInfo[] getSharedInto(PhotoProject pp) {
		SQLiteDatabase db = open();
		try {
			// Infos come back in insertion order by infoId.
			Cursor c = db.rawQuery("select * from " + INFO + " where projectId=? order by infoId",
					new String[] { String.valueOf(pp.getId()) });
			// The array is sized from the row count, so each moveToNext fills the next slot.
			SharedInfo[] infos = new SharedInfo[c.getCount()];
			for (int i = 0; c.moveToNext(); i++) {
				SharedInfo info = new SharedInfo(c.getInt(c.getColumnIndexOrThrow("eftParamIndex")));
				info.setId(c.getInt(c.getColumnIndexOrThrow("infoId")));
				info.setShareStyleIndex(c.getInt(c.getColumnIndexOrThrow("shareStyleIndex")));
				info.setShareDesrc(c.getString(c.getColumnIndexOrThrow("shareDesrc")));
				info.setLocation(c.getString(c.getColumnIndexOrThrow("location")));
				info.setTags(c.getString(c.getColumnIndexOrThrow("tags")));
				// One query per info for its sites; a nameId of -1 comes back as the SharedWeb(-1)
				// that recordShare writes when no site was bound.
				Cursor w = db.rawQuery("select nameId from " + WEB + " where infoId=?",
						new String[] { String.valueOf(info.getId()) });
				SharedWeb[] webs = new SharedWeb[w.getCount()];
				for (int j = 0; w.moveToNext(); j++) {
					webs[j] = new SharedWeb(w.getInt(0));
					webs[j].setId(pp.getId());
				}
				w.close();
				info.setSharedWebs(webs);
				infos[i] = info;
			}
			c.close();
			return infos;
		} finally {
			db.close();
		}
	}

	/**
	 * Removes the project's row, its share infos and their sites.
	 */
	public void delete(PhotoProject pp) {
		String[] id = new String[] { String.valueOf(pp.getId()) };
		SQLiteDatabase db = open();
		try {
			// Child tables go first; all three deletes use the same project id.
			db.delete(WEB, "id=?", id);
			db.delete(INFO, "projectId=?", id);
			db.delete(PROJECT, "id=?", id);
		} finally {
			db.close();
		}
	}

	public int getCount() {
		SQLiteDatabase db = open();
		try {
			Cursor c = db.rawQuery("select count(*) from " + PROJECT, null);
			// count(*) always returns one row, so moveToFirst finds it; an empty table gives 0.
			c.moveToFirst();
			int count = c.getInt(0);
			c.close();
			return count;
		} finally {
			db.close();
		}
	}
}
