/*
 * Reads the @Table, @Column and @Id annotations of model classes to give table names, column
 * fields and column types, and builds CREATE and DROP statements from them. AbDBDaoImpl uses the
 * lookups and AbDBHelper uses the two SQL builders. Both builders skip classes without @Table.
 */
package com.pelratra.android.db;

import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 按模型类的注解建表、删表，并给出表名、列和主键字段
 */
class AbTableHelper {

	/**
	 * 表名；没有 @Table 的类返回 null
	 */
	static String getTableName(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		return table == null ? null : table.name();
	}

	/**
	 * 有 @Column 或 @Id 的字段（含父类的），已设为可访问
	 */
	static List<Field> getColumnFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		// Walks up to, but not including, Object, so inherited annotated fields follow the class's
		// own.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				if (field.isAnnotationPresent(Column.class) || field.isAnnotationPresent(Id.class)) {
					// Made accessible here so AbDBDaoImpl can read and write private fields.
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	/**
	 * 主键字段，没有时返回 null
	 */
	static Field getIdField(List<Field> fields) {
		for (Field field : fields) {
			if (field.isAnnotationPresent(Id.class)) {
				// The first @Id found wins, and subclass fields come first in the list.
				return field;
			}
		}
		return null;
	}

	static String getColumnName(Field field) {
		Column column = field.getAnnotation(Column.class);
		// An @Id field without @Column uses its Java field name as the column name.
		return column == null ? field.getName() : column.name();
	}

	/**
	 * 列类型：注解指定的，否则按字段类型
	 */
	static String getColumnType(Field field) {
		Column column = field.getAnnotation(Column.class);
		if (column != null && column.type().length() > 0) {
			return column.type();
		}
		Class<?> type = field.getType();
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == byte.class || type == Byte.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return "TEXT";
	}

	static void createTables(SQLiteDatabase db, Class<?>[] classes) {
		for (Class<?> clazz : classes) {
			String tableName = getTableName(clazz);
			if (tableName == null) {
				continue;
			}
			// Example: @Table(name="car") with an @Id field id and a @Column(name="name") String
			// gives CREATE TABLE IF NOT EXISTS "car" ("id" INTEGER PRIMARY KEY AUTOINCREMENT,
			// "name" TEXT).
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName).append("\" (");
			boolean first = true;
			for (Field field : getColumnFields(clazz)) {
				if (!first) {
					sql.append(", ");
				}
				first = false;
				sql.append('"').append(getColumnName(field)).append("\" ");
				if (field.isAnnotationPresent(Id.class)) {
					// Used whatever the field's type or any type given in @Column.
					sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
				} else {
					sql.append(getColumnType(field));
				}
			}
			sql.append(")");
			db.execSQL(sql.toString());
		}
	}

	static void dropTables(SQLiteDatabase db, Class<?>[] classes) {
		for (Class<?> clazz : classes) {
			String tableName = getTableName(clazz);
			if (tableName != null) {
				db.execSQL("DROP TABLE IF EXISTS \"" + tableName + "\"");
			}
		}
	}
}
