package com.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quametor.app.ShareApplication;
import com.quametor.entity.Listitem;
import com.quametor.entity.part;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Local database of the older screens. Rows are plain objects whose public fields are the
 * columns: favourites (listitemfa) and calendar entries (listitem_date) hold Listitem rows, the
 * category tables part_list and t_list hold part rows, and listinfo caches list replies
 * (url = request key, infos = JSON text, listtype = the list it belongs to).
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String NAME = "quametor.db";
	private static final int VERSION = 1;
	private static DBHelper instance;

	public static synchronized DBHelper getDBHelper() {
		if (instance == null) {
			instance = new DBHelper(ShareApplication.share);
		}
		return instance;
	}

	private DBHelper(Context context) {
		super(context.getApplicationContext(), NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db, "listitemfa", Listitem.class);
		createTable(db, "listitem_date", Listitem.class);
		createTable(db, "part_list", part.class);
		createTable(db, "t_list", part.class);
		db.execSQL("CREATE TABLE IF NOT EXISTS listinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, infos TEXT, listtype TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/** Number of rows of table matching where (an SQL condition, or null for all rows). */
	public synchronized long counts(String table, String where) {
		Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table + clause(where), null);
		try {
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}

	public synchronized void delete(String table, String where, String[] args) {
		getWritableDatabase().delete(table, where, args);
	}

	/** Inserts the public fields of obj as one row of table. */
	public synchronized void insertObject(Object obj, String table) throws Exception {
		SQLiteDatabase db = getWritableDatabase();
		createTable(db, table, obj.getClass());
		db.insertOrThrow(table, null, values(obj));
	}

	/** Inserts every element of list (objects of clazz) into table in one transaction. */
	public synchronized void insert(List<?> list, String table, Class<?> clazz) throws Exception {
		SQLiteDatabase db = getWritableDatabase();
		createTable(db, table, clazz);
		db.beginTransaction();
		try {
			for (Object o : list) {
				db.insertOrThrow(table, null, values(o));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Caches a list reply: one listinfo row per url (an older row for the same url is replaced). */
	public synchronized void insert(String url, String infos, String listtype) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("listinfo", "url=?", new String[] { url });
		ContentValues cv = new ContentValues();
		cv.put("url", url);
		cv.put("infos", infos);
		cv.put("listtype", listtype);
		db.insert("listinfo", null, cv);
	}

	/** The value of column in the first matching row, or null when no row matches. */
	public synchronized String select(String table, String column, String where, String[] args) {
		Cursor c = getReadableDatabase().query(table, new String[] { column }, where, args, null, null, "_id");
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** Up to count matching rows of table from offset on, in insertion order, as objects of clazz. */
	public synchronized <T> ArrayList<T> select(String table, Class<T> clazz, String where, int offset, int count)
			throws Exception {
		ArrayList<T> result = new ArrayList<T>();
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT * FROM " + table + clause(where) + " ORDER BY _id LIMIT " + count + " OFFSET " + offset, null);
		try {
			while (c.moveToNext()) {
				T obj = clazz.newInstance();
				for (Field f : columns(clazz)) {
					int i = c.getColumnIndex(f.getName());
					if (i < 0 || c.isNull(i)) {
						continue;
					}
					Class<?> t = f.getType();
					if (t == String.class) {
						f.set(obj, c.getString(i));
					} else if (t == Integer.class || t == int.class) {
						f.set(obj, c.getInt(i));
					} else if (t == Long.class || t == long.class) {
						f.set(obj, c.getLong(i));
					} else if (t == Boolean.class || t == boolean.class) {
						f.set(obj, c.getInt(i) != 0);
					} else if (t == Double.class || t == double.class) {
						f.set(obj, c.getDouble(i));
					}
				}
				result.add(obj);
			}
		} finally {
			c.close();
		}
		return result;
	}

	/** Sets column col to val in the rows whose keyCol equals keyVal. */
	public synchronized void update(String table, String keyCol, String keyVal, String col, String val) {
		ContentValues cv = new ContentValues();
		cv.put(col, val);
		getWritableDatabase().update(table, cv, keyCol + "=?", new String[] { keyVal });
	}

	private static String clause(String where) {
		return where == null || where.trim().length() == 0 ? "" : " WHERE " + where;
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : clazz.getFields()) {
			int m = f.getModifiers();
			if (!Modifier.isStatic(m) && !Modifier.isFinal(m)) {
				fields.add(f);
			}
		}
		return fields;
	}

	private static void createTable(SQLiteDatabase db, String table, Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
				.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : columns(clazz)) {
			Class<?> t = f.getType();
			boolean number = t == Integer.class || t == int.class || t == Long.class || t == long.class
					|| t == Boolean.class || t == boolean.class;
			boolean real = t == Double.class || t == double.class;
			sql.append(", ").append(f.getName()).append(number ? " INTEGER" : real ? " REAL" : " TEXT");
		}
		db.execSQL(sql.append(")").toString());
	}

	private static ContentValues values(Object obj) throws IllegalAccessException {
		ContentValues cv = new ContentValues();
		for (Field f : columns(obj.getClass())) {
			Object v = f.get(obj);
			if (v == null) {
				cv.putNull(f.getName());
			} else if (v instanceof Integer) {
				cv.put(f.getName(), (Integer) v);
			} else if (v instanceof Long) {
				cv.put(f.getName(), (Long) v);
			} else if (v instanceof Boolean) {
				cv.put(f.getName(), (Boolean) v ? 1 : 0);
			} else if (v instanceof Double) {
				cv.put(f.getName(), (Double) v);
			} else {
				cv.put(f.getName(), v.toString());
			}
		}
		return cv;
	}
}
