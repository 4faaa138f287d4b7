// Part of the stand-in for LitePal 2.x (org.litepal), which no registry here serves: stores
// LitePalSupport objects in Android's SQLite, one table per class (named after it, one column per
// field), created when the class is first used. Conditions are an SQL where clause with ?
// placeholders; the values are always bound as parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class DataHandler {

    /**
     * The database name is fixed here, while LitePal takes it from the dbname in
     * assets/litepal.xml, along with the version and the mapped classes.
     */
    private static final String DB_NAME = "litepal.db";
    private static Context sContext;
    private static SQLiteOpenHelper sHelper;
    private static final Set<String> sCreatedTables = new HashSet<>();

    private DataHandler() {
    }

    public static synchronized void initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sHelper != null) {
            sHelper.close();
            sHelper = null;
        }
        sCreatedTables.clear();
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = database(modelClass);
        return db.delete(tableName(modelClass), whereClause(conditions), whereArgs(conditions));
    }

    public static <T extends LitePalSupport> void saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        SQLiteDatabase db = database(collection.iterator().next().getClass());
        db.beginTransaction();
        try {
            for (T model : collection) {
                model.saveThrows();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static <T> List<T> query(Class<T> modelClass, String[] conditions) {
        SQLiteDatabase db = database(modelClass);
        List<T> result = new ArrayList<>();
        // Rows come back sorted by id here, where LitePal's where().find() gives them in no set
        // order unless order() is called.
        try (Cursor cursor = db.query(tableName(modelClass), null, whereClause(conditions), whereArgs(conditions),
                null, null, "id")) {
            List<Field> fields = columns(modelClass);
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(model, read(cursor, index, field.getType()));
                    }
                }
                if (model instanceof LitePalSupport) {
                    LitePalSupport.assignId((LitePalSupport) model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read " + modelClass.getName(), e);
        }
        return result;
    }

    public static long insert(LitePalSupport model) {
        return database(model.getClass()).insertOrThrow(tableName(model.getClass()), null, values(model));
    }

    public static int update(LitePalSupport model, String whereClause, String[] whereArgs) {
        return database(model.getClass()).update(tableName(model.getClass()), values(model), whereClause, whereArgs);
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] whereArgs(String[] conditions) {
        return conditions == null || conditions.length <= 1 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static synchronized SQLiteDatabase database(Class<?> modelClass) {
        if (sContext == null) {
            throw new IllegalStateException("LitePal.initialize(context) has not been called");
        }
        if (sHelper == null) {
            sHelper = new SQLiteOpenHelper(sContext, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = sHelper.getWritableDatabase();
        String table = tableName(modelClass);
        // Each table is created once per process from the fields the class has at that moment and
        // is never altered afterwards, even if a model later gains a field; LitePal instead
        // upgrades its tables when the version in litepal.xml goes up.
        if (sCreatedTables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(modelClass)) {
                sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    /** The stored fields: instance fields of a type SQLite holds, of the class and its superclasses. */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || sqlType(field.getType()) == null || "id".equalsIgnoreCase(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Any other field type, such as Date, byte[], short or char, gets null here and so no column,
     * and is neither saved nor read back; LitePal maps those types as well.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return null;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        return cursor.getFloat(index);
    }

    /** The model's non-null field values. */
    private static ContentValues values(LitePalSupport model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                Object value = field.get(model);
                if (value == null) {
                    continue;
                }
                if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof String) {
                    values.put(field.getName(), (String) value);
                } else if (value instanceof Integer || value instanceof Long) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    values.put(field.getName(), ((Number) value).doubleValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot read " + model.getClass().getName(), e);
        }
        return values;
    }
}
