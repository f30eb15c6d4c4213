// Stand-in for afinal's net.tsz.afinal.FinalDb (the afinal library is served by no registry
// reachable here): a small object store over android.database.sqlite with only the methods the
// app calls. As in afinal, an entity's table is its @Table name (else the class name with '.'
// replaced by '_'), its key is the @Id field (else the field named "id" or "_id"; an int key is
// AUTOINCREMENT), every other plain field is a column of the same name, and a missing table is
// created on first use.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {

	private static final Map<String, FinalDb> DAO_MAP = new HashMap<String, FinalDb>();

	private final SQLiteDatabase db;
	private final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();
	private final Set<String> checkedTables = new HashSet<String>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	/** Opens (or creates) the database file targetDirectory/dbName. */
	public static synchronized FinalDb create(Context context, String targetDirectory, String dbName) {
		File file = new File(targetDirectory, dbName);
		String key = file.getAbsolutePath();
		FinalDb dao = DAO_MAP.get(key);
		if (dao == null || !dao.db.isOpen()) {
			file.getParentFile().mkdirs();
			dao = new FinalDb(SQLiteDatabase.openOrCreateDatabase(file, null));
			DAO_MAP.put(key, dao);
		}
		return dao;
	}

	public void save(Object entity) {
		TableInfo table = checkTable(entity.getClass());
		ContentValues values = toValues(table, entity, !table.autoIncrement);
		db.insert(table.name, null, values);
	}

	public void update(Object entity) {
		TableInfo table = checkTable(entity.getClass());
		ContentValues values = toValues(table, entity, false);
		Object id = table.get(table.id, entity);
		db.update(table.name, values, quote(table.idColumn) + " = ?", new String[]{String.valueOf(id)});
	}

	public void deleteById(Class<?> clazz, Object id) {
		TableInfo table = checkTable(clazz);
		db.delete(table.name, quote(table.idColumn) + " = ?", new String[]{String.valueOf(id)});
	}

	public void deleteAll(Class<?> clazz) {
		TableInfo table = checkTable(clazz);
		db.delete(table.name, null, null);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		TableInfo table = checkTable(clazz);
		return findAllBySql(clazz, "SELECT * FROM " + quote(table.name));
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		TableInfo table = checkTable(clazz);
		return findAllBySql(clazz, "SELECT * FROM " + quote(table.name) + " ORDER BY " + orderBy);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		TableInfo table = checkTable(clazz);
		return findAllBySql(clazz, "SELECT * FROM " + quote(table.name) + " WHERE " + strWhere);
	}

	/** Runs the query and fills one entity per row, matching columns to fields by name. */
	public <T> List<T> findAllBySql(Class<T> clazz, String strSQL) {
		TableInfo table = checkTable(clazz);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(strSQL, null);
		try {
			while (cursor.moveToNext()) {
				T entity = clazz.newInstance();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					Field field = table.columns.get(cursor.getColumnName(i));
					if (field != null && !cursor.isNull(i)) {
						setField(field, entity, cursor, i);
					}
				}
				list.add(entity);
			}
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	private synchronized TableInfo checkTable(Class<?> clazz) {
		TableInfo table = tables.get(clazz);
		if (table == null) {
			table = new TableInfo(clazz);
			tables.put(clazz, table);
		}
		if (!checkedTables.contains(table.name)) {
			Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
					new String[]{table.name});
			boolean exists;
			try {
				exists = c.moveToFirst() && c.getInt(0) > 0;
			} finally {
				c.close();
			}
			if (!exists) {
				StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name))
						.append(" ( ").append(quote(table.idColumn))
						.append(table.autoIncrement ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
				for (String column : table.columns.keySet()) {
					if (!column.equals(table.idColumn)) {
						sql.append(", ").append(quote(column));
					}
				}
				db.execSQL(sql.append(" )").toString());
			}
			checkedTables.add(table.name);
		}
		return table;
	}

	private static ContentValues toValues(TableInfo table, Object entity, boolean withId) {
		ContentValues values = new ContentValues();
		for (Map.Entry<String, Field> e : table.columns.entrySet()) {
			if (e.getValue() == table.id && !withId) {
				continue;
			}
			Object value = table.get(e.getValue(), entity);
			if (value == null) {
				values.putNull(e.getKey());
			} else if (value instanceof Boolean) {
				values.put(e.getKey(), (Boolean) value ? 1 : 0);
			} else if (value instanceof Double || value instanceof Float) {
				values.put(e.getKey(), ((Number) value).doubleValue());
			} else if (value instanceof Number) {
				values.put(e.getKey(), ((Number) value).longValue());
			} else {
				values.put(e.getKey(), value.toString());
			}
		}
		return values;
	}

	private static void setField(Field field, Object entity, Cursor cursor, int i) throws IllegalAccessException {
		Class<?> type = field.getType();
		if (type == String.class) {
			field.set(entity, cursor.getString(i));
		} else if (type == int.class || type == Integer.class) {
			field.set(entity, cursor.getInt(i));
		} else if (type == long.class || type == Long.class) {
			field.set(entity, cursor.getLong(i));
		} else if (type == double.class || type == Double.class) {
			field.set(entity, cursor.getDouble(i));
		} else if (type == float.class || type == Float.class) {
			field.set(entity, cursor.getFloat(i));
		} else if (type == boolean.class || type == Boolean.class) {
			String s = cursor.getString(i);
			field.set(entity, "1".equals(s) || "true".equalsIgnoreCase(s));
		}
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	private static boolean isColumnType(Class<?> type) {
		return type == String.class || type.isPrimitive() && type != char.class && type != byte.class
				|| type == Integer.class || type == Long.class || type == Double.class
				|| type == Float.class || type == Boolean.class || type == Short.class;
	}

	private static final class TableInfo {
		final String name;
		final Field id;
		final String idColumn;
		final boolean autoIncrement;
		final Map<String, Field> columns = new java.util.LinkedHashMap<String, Field>();

		TableInfo(Class<?> clazz) {
			Table t = clazz.getAnnotation(Table.class);
			name = t != null && t.name().length() > 0 ? t.name() : clazz.getName().replace('.', '_');
			Field idField = null;
			String idCol = null;
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int m = f.getModifiers();
					if (Modifier.isStatic(m) || Modifier.isTransient(m) || !isColumnType(f.getType())
							|| columns.containsKey(f.getName())) {
						continue;
					}
					f.setAccessible(true);
					Id idAnn = f.getAnnotation(Id.class);
					String column = f.getName();
					if (idAnn != null) {
						if (idAnn.column().length() > 0) {
							column = idAnn.column();
						}
						idField = f;
						idCol = column;
					}
					columns.put(column, f);
				}
			}
			if (idField == null) {
				idField = columns.containsKey("id") ? columns.get("id") : columns.get("_id");
				idCol = columns.containsKey("id") ? "id" : "_id";
			}
			if (idField == null) {
				throw new IllegalArgumentException(clazz.getName() + " has no @Id, id or _id field");
			}
			id = idField;
			idColumn = idCol;
			Class<?> type = idField.getType();
			autoIncrement = type == int.class || type == Integer.class || type == long.class || type == Long.class;
		}

		Object get(Field f, Object entity) {
			try {
				return f.get(entity);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
