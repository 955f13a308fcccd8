/*
 * Stands in for LiteOrm (com.litesuits.orm; not served): a working replacement, an ORM over
 * Android SQLite. A bean class maps to the table named by @Table, one column per field that is
 * not static, final or @Ignore (named by @Column, else by the field); the table is created on the
 * class's first use. Values always go to SQLite as bound parameters.
 */
package com.litesuits.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.enums.AssignType;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiteOrm {
    private final SQLiteOpenHelper helper;
    private final Set<Class<?>> createdTables = new HashSet<>();

    private LiteOrm(final DataBaseConfig config) {
        helper = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (config.onUpdateListener != null) {
                    config.onUpdateListener.onUpdate(db, oldVersion, newVersion);
                }
            }
        };
    }

    public static LiteOrm newCascadeInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    /**
     * Inserts the bean, or replaces the row with the same primary key. An AUTO_INCREMENT key left
     * 0 gets the new row id.
     */
    public long save(Object entity) {
        SQLiteDatabase db = open(entity.getClass());
        Field key = primaryKey(entity.getClass());
        ContentValues values = values(entity);
        boolean assign = key.getAnnotation(PrimaryKey.class).value() == AssignType.AUTO_INCREMENT
                && ((Number) get(key, entity)).longValue() == 0;
        if (assign) {
            values.remove(column(key));
        }
        long id = db.insertWithOnConflict(table(entity.getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (assign && id != -1) {
            try {
                key.set(entity, key.getType() == long.class ? (Object) id : (Object) (int) id);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return id;
    }

    public int update(Object entity) {
        Field key = primaryKey(entity.getClass());
        return open(entity.getClass()).update(table(entity.getClass()), values(entity), column(key) + "=?",
                new String[]{String.valueOf(get(key, entity))});
    }

    public int delete(Object entity) {
        Field key = primaryKey(entity.getClass());
        return open(entity.getClass()).delete(table(entity.getClass()), column(key) + "=?",
                new String[]{String.valueOf(get(key, entity))});
    }

    public <T> int deleteAll(Class<T> claxx) {
        return open(claxx).delete(table(claxx), null, null);
    }

    public <T> ArrayList<T> query(Class<T> claxx) {
        return read(claxx, open(claxx).query(table(claxx), null, null, null, null, null, null));
    }

    public <T> ArrayList<T> query(QueryBuilder<T> qb) {
        Class<T> claxx = qb.getQueryClass();
        return read(claxx, open(claxx).query(table(claxx), null, qb.getWhere(), qb.getWhereArgs(), null, null, qb.getOrderBy()));
    }

    private synchronized SQLiteDatabase open(Class<?> claxx) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // A table is made only once per class, with CREATE TABLE IF NOT EXISTS, so a field added
        // to a bean later gets no column in an existing table, whereas LiteOrm itself adds missing
        // columns to an existing table.
        if (createdTables.add(claxx)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(claxx)).append(" (");
            for (Field field : fields(claxx)) {
                Class<?> type = field.getType();
                boolean integer = type == int.class || type == Integer.class || type == long.class || type == Long.class;
                // Only int and long fields become INTEGER columns and every other type is stored
                // as TEXT via toString, whereas LiteOrm gives types such as boolean, double and
                // byte[] their own column mapping.
                sql.append(column(field)).append(integer ? " INTEGER" : " TEXT");
                PrimaryKey key = field.getAnnotation(PrimaryKey.class);
                if (key != null) {
                    sql.append(key.value() == AssignType.AUTO_INCREMENT ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
                Default value = field.getAnnotation(Default.class);
                if (value != null) {
                    sql.append(" DEFAULT ").append(DatabaseUtils.sqlEscapeString(value.value()));
                }
                sql.append(", ");
            }
            sql.setLength(sql.length() - 2);
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    private static String table(Class<?> claxx) {
        Table table = claxx.getAnnotation(Table.class);
        return table != null ? table.value() : claxx.getSimpleName();
    }

    private static List<Field> fields(Class<?> claxx) {
        List<Field> fields = new ArrayList<>();
        for (Field field : claxx.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()
                    || field.isAnnotationPresent(Ignore.class)) {
                continue;
            }
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    private static String column(Field field) {
        Column column = field.getAnnotation(Column.class);
        return column != null ? column.value() : field.getName();
    }

    private static Field primaryKey(Class<?> claxx) {
        for (Field field : fields(claxx)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        throw new IllegalArgumentException(claxx.getName() + " has no @PrimaryKey field");
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        for (Field field : fields(entity.getClass())) {
            Object value = get(field, entity);
            if (value == null) {
                values.putNull(column(field));
            } else if (value instanceof Integer) {
                values.put(column(field), (Integer) value);
            } else if (value instanceof Long) {
                values.put(column(field), (Long) value);
            } else {
                values.put(column(field), value.toString());
            }
        }
        return values;
    }

    /**
     * Beans without a no-argument constructor are made with their first constructor, given null
     * or zero for each argument, before the columns are set.
     */
    private static <T> ArrayList<T> read(Class<T> claxx, Cursor cursor) {
        ArrayList<T> list = new ArrayList<>();
        List<Field> fields = fields(claxx);
        try {
            Constructor<?> constructor = claxx.getDeclaredConstructors()[0];
            for (Constructor<?> candidate : claxx.getDeclaredConstructors()) {
                if (candidate.getParameterTypes().length == 0) {
                    constructor = candidate;
                }
            }
            constructor.setAccessible(true);
            Class<?>[] types = constructor.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0) : null;
            }
            while (cursor.moveToNext()) {
                T entity = claxx.cast(constructor.newInstance(args));
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(column(field));
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == int.class || type == Integer.class) {
                        field.set(entity, cursor.getInt(index));
                    } else if (type == long.class || type == Long.class) {
                        field.set(entity, cursor.getLong(index));
                    } else {
                        // Any field that is not int or long is set from the column's string, with
                        // no conversion to the field's type as LiteOrm does.
                        field.set(entity, cursor.getString(index));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }
}
