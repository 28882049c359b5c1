/*
 * Uses a prebuilt SQLite file shipped in assets instead of creating tables. createDataBase copies
 * the asset byte for byte to dir/name. onCreate and onUpgrade are empty, so opening the database
 * never builds or alters tables. For the tables to be there, the copy has to happen before the
 * database is first opened at that path.
 */
package com.dalnobex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 预置数据库帮助类：数据库随应用放在assets中，首次使用时复制到数据目录
 */
public class SQLiteDataBaseHelper extends SQLiteOpenHelper {
	private Context mContext;

	public SQLiteDataBaseHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
		mContext = context;
	}

	/**
	 * 把assets/name复制为dir/name；文件已存在时不复制，除非overwrite为true
	 */
	public void createDataBase(boolean overwrite, String dir, String name) throws IOException {
		File dbDir = new File(dir);
		// If the directory still can't be made, opening the output stream fails with an
		// IOException.
		if (!dbDir.exists()) {
			dbDir.mkdirs();
		}
		File dbFile = new File(dbDir, name);
		// An existing copy is kept unless overwrite is true, so local changes to it survive later
		// calls.
		if (dbFile.exists() && !overwrite) {
			return;
		}
		InputStream in = mContext.getAssets().open(name);
		OutputStream out = new FileOutputStream(dbFile);
		try {
			byte[] buffer = new byte[4096];
			int length;
			// The loop stops at end of stream, when read returns -1.
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		} finally {
			// Both streams are closed even if the copy fails partway through, with the output
			// closed first.
			out.close();
			in.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 表随预置数据库而来，无需创建
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 预置数据库只有一个版本
	}
}
