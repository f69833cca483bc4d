/*
 * Maps objects of one model class to rows of one SQLite table by reflection. The constructor finds
 * the model class from the subclass's type argument and caches its table name, annotated fields
 * and id field. Writes turn an object into ContentValues, and queries turn each cursor row into a
 * new object. The SQLiteDatabase handle is shared state: the start methods open it, every
 * operation reaches it through db(), and closeDatabase commits any open transaction and closes the
 * helper.
 */
package com.pelratra.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用 DAO：按模型类 T 的注解（@Table、@Column、@Id）读写一张表。
 * 使用前 startReadableDatabase / startWritableDatabase 打开数据库，用完 closeDatabase。
 * 所有值都通过 ContentValues 和 selectionArgs 传递。
 *
 * @param <T> 模型类，子类声明时给出，如 CarDao extends AbDBDaoImpl&lt;CarTable&gt;
 */
public class AbDBDaoImpl<T> {

	private final SQLiteOpenHelper dbHelper;
	private final Class<T> clazz;
	private final String tableName;
	private final List<Field> fields;
	private final Field idField;
	private SQLiteDatabase db;

	@SuppressWarnings("unchecked")
	public AbDBDaoImpl(SQLiteOpenHelper dbHelper) {
		this.dbHelper = dbHelper;
		// Needs a direct subclass that names its type argument, e.g. CarDao extends
		// AbDBDaoImpl<CarTable> gives CarTable. A subclass of CarDao, or an AbDBDaoImpl created
		// directly, has no parameterized superclass here and is rejected.
		Type type = getClass().getGenericSuperclass();
		if (!(type instanceof ParameterizedType)) {
			throw new IllegalStateException(getClass().getName() + " must give the model class of AbDBDaoImpl");
		}
		this.clazz = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
		String name = AbTableHelper.getTableName(clazz);
		// Without @Table the simple class name is used.
		this.tableName = name != null ? name : clazz.getSimpleName();
		this.fields = AbTableHelper.getColumnFields(clazz);
		this.idField = AbTableHelper.getIdField(fields);
	}

	/**
	 * 以只读方式打开数据库
	 */
	public void startReadableDatabase() {
		db = dbHelper.getReadableDatabase();
	}

	/**
	 * 以读写方式打开数据库
	 *
	 * @param transaction 是否开启事务，closeDatabase 时提交
	 */
	public void startWritableDatabase(boolean transaction) {
		db = dbHelper.getWritableDatabase();
		if (transaction) {
			db.beginTransaction();
		}
	}

	/**
	 * 提交未结束的事务并关闭数据库
	 */
	public void closeDatabase() {
		if (db != null && db.isOpen()) {
			if (db.inTransaction()) {
				// An open transaction is always marked successful, so closing commits rather than
				// rolls back.
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		// Closes the helper's database, which is shared by every DAO built on the same helper.
		dbHelper.close();
		db = null;
	}

	/**
	 * Lets every operation run without a prior start call; a missing or closed handle is replaced
	 * by a writable one.
	 */
	private SQLiteDatabase db() {
		if (db == null || !db.isOpen()) {
			db = dbHelper.getWritableDatabase();
		}
		return db;
	}

	/**
	 * 插入一行；主键为 0 时由数据库生成，并回写到对象
	 *
	 * @return 新行的 id，失败为 -1
	 */
	public long insert(T entity) {
		// An unset id (null or 0) leaves the id column out so SQLite assigns one; a set id such as
		// 7 is written as given.
		ContentValues values = toContentValues(entity, !isIdUnset(entity));
		long rowId = db().insert(tableName, null, values);
		// The new row id, e.g. 5, is copied into the object so later update or delete calls find
		// its row.
		if (rowId != -1 && idField != null) {
			setIdValue(entity, rowId);
		}
		return rowId;
	}

	/**
	 * 按主键更新一行
	 *
	 * @return 更新的行数
	 */
	public int update(T entity) {
		if (idField == null) {
			throw new IllegalStateException(clazz.getName() + " has no @Id field");
		}
		// The id is left out of the SET values and only matched, as a string, in the WHERE clause.
		ContentValues values = toContentValues(entity, false);
		return db().update(tableName, values, AbTableHelper.getColumnName(idField) + " = ?",
				new String[] { String.valueOf(getField(idField, entity)) });
	}

	/**
	 * 逐个按主键更新
	 *
	 * @return 更新的总行数
	 */
	public int updateList(List<T> entities) {
		int rows = 0;
		for (T entity : entities) {
			rows += update(entity);
		}
		return rows;
	}

	/**
	 * 按主键删除
	 *
	 * @return 删除的行数
	 */
	public int delete(int id) {
		if (idField == null) {
			throw new IllegalStateException(clazz.getName() + " has no @Id field");
		}
		return db().delete(tableName, AbTableHelper.getColumnName(idField) + " = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * 按条件删除
	 *
	 * @return 删除的行数
	 */
	public int delete(String whereClause, String[] whereArgs) {
		return db().delete(tableName, whereClause, whereArgs);
	}

	/**
	 * 删除全部
	 *
	 * @return 删除的行数
	 */
	public int deleteAll() {
		return db().delete(tableName, null, null);
	}

	/**
	 * 查询全部
	 */
	public List<T> queryList() {
		return queryList(null, null, null, null, null, null, null);
	}

	/**
	 * 按条件查询
	 */
	public List<T> queryList(String selection, String[] selectionArgs) {
		return queryList(null, selection, selectionArgs, null, null, null, null);
	}

	/**
	 * 按条件查询，参数同 SQLiteDatabase.query
	 */
	public List<T> queryList(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		List<T> list = new ArrayList<T>();
		// A null columns array selects all columns; fields whose column is not selected keep their
		// constructed value.
		Cursor cursor = db().query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		try {
			while (cursor.moveToNext()) {
				list.add(fromCursor(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Having no id field counts as unset; otherwise only null and numeric zero do.
	 */
	private boolean isIdUnset(T entity) {
		if (idField == null) {
			return true;
		}
		Object id = getField(idField, entity);
		return id == null || (id instanceof Number && ((Number) id).longValue() == 0);
	}

	private ContentValues toContentValues(T entity, boolean withId) {
		ContentValues values = new ContentValues();
		for (Field field : fields) {
			if (field == idField && !withId) {
				continue;
			}
			String column = AbTableHelper.getColumnName(field);
			Object value = getField(field, entity);
			if (value == null) {
				values.putNull(column);
			} else if (value instanceof Boolean) {
				// Booleans become 1 or 0, matching the INTEGER column and the != 0 read in
				// fromCursor.
				values.put(column, ((Boolean) value) ? 1 : 0);
			} else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
				values.put(column, ((Number) value).intValue());
			} else if (value instanceof Long) {
				values.put(column, (Long) value);
			} else if (value instanceof Float || value instanceof Double) {
				values.put(column, ((Number) value).doubleValue());
			} else {
				// Any other type, such as a Date, is stored as its toString() text, which
				// fromCursor does not read back.
				values.put(column, value.toString());
			}
		}
		return values;
	}

	private T fromCursor(Cursor cursor) {
		T entity = newEntity();
		for (Field field : fields) {
			int index = cursor.getColumnIndex(AbTableHelper.getColumnName(field));
			// A missing column or SQL NULL leaves the field as the no-arg constructor set it;
			// unsupported field types below are skipped the same way.
			if (index < 0 || cursor.isNull(index)) {
				continue;
			}
			Class<?> type = field.getType();
			Object value;
			if (type == String.class) {
				value = cursor.getString(index);
			} else if (type == int.class || type == Integer.class) {
				value = cursor.getInt(index);
			} else if (type == long.class || type == Long.class) {
				value = cursor.getLong(index);
			} else if (type == short.class || type == Short.class) {
				value = cursor.getShort(index);
			} else if (type == byte.class || type == Byte.class) {
				value = (byte) cursor.getInt(index);
			} else if (type == boolean.class || type == Boolean.class) {
				value = cursor.getInt(index) != 0;
			} else if (type == float.class || type == Float.class) {
				value = cursor.getFloat(index);
			} else if (type == double.class || type == Double.class) {
				value = cursor.getDouble(index);
			} else {
				continue;
			}
			setField(field, entity, value);
		}
		return entity;
	}

	/**
	 * Only int and long ids receive the row id; an int id keeps just the low 32 bits.
	 */
	private void setIdValue(T entity, long id) {
		Class<?> type = idField.getType();
		if (type == int.class || type == Integer.class) {
			setField(idField, entity, (int) id);
		} else if (type == long.class || type == Long.class) {
			setField(idField, entity, id);
		}
	}

	private T newEntity() {
		try {
			// setAccessible allows a private no-arg constructor; a model class without any no-arg
			// constructor fails with IllegalStateException.
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot create " + clazz.getName(), e);
		}
	}

	private static Object getField(Field field, Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void setField(Field field, Object entity, Object value) {
		try {
			field.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
