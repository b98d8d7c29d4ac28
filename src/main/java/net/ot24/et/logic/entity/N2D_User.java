/*
 * Reads one uid row from the private SQLite database n2d.db. It creates the n2d_user table first,
 * so a fresh install returns null rather than a query error.
 */
package net.ot24.et.logic.entity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.ot24.et.utils.Runtimes;

public class N2D_User {
	public String uid;

	/** 本地数据库中已登录的用户，没有时为 null */
	public static N2D_User getFromDB() {
		// Runtimes must already hold a context; otherwise getContext returns null and this line
		// throws.
		SQLiteDatabase db = Runtimes.getContext().openOrCreateDatabase("n2d.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS n2d_user (uid TEXT PRIMARY KEY)");
		Cursor c = db.rawQuery("SELECT uid FROM n2d_user LIMIT 1", null);
		N2D_User user = null;
		if (c.moveToFirst()) {
			user = new N2D_User();
			user.uid = c.getString(0);
		}
		c.close();
		db.close();
		return user;
	}
}
