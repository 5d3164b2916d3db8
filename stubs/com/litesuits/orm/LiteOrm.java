// Replaces LiteOrm (not served): stores annotated objects in SQLite, every value a bound parameter.
package com.litesuits.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.enums.AssignType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiteOrm {

    /** A class's table: its name, its column fields and its primary key. */
    private static class Entity {
        String name;
        List<Field> columns = new ArrayList<>();
        Field key;
        boolean autoKey;
    }

    private final SQLiteDatabase db;
    private final Map<Class<?>, Entity> entities = new HashMap<>();
    private boolean debugged;

    private LiteOrm(Context context, String name) {
        db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
    }

    public static LiteOrm newSingleInstance(Context context, String name) {
        return new LiteOrm(context.getApplicationContext(), name);
    }

    public void setDebugged(boolean debugged) {
        this.debugged = debugged;
    }

    /** Inserts the object, or replaces the row with its key; returns the rows written (1). */
    public long save(Object o) {
        Entity e = entity(o.getClass());
        List<Field> fields = new ArrayList<>(e.columns);
        Object id = get(e.key, o);
        if (e.autoKey && (id == null || ((Number) id).longValue() == 0)) {
            fields.remove(e.key);
        }
        StringBuilder names = new StringBuilder(), marks = new StringBuilder();
        for (Field f : fields) {
            names.append(names.length() > 0 ? "," : "").append(f.getName());
            marks.append(marks.length() > 0 ? ",?" : "?");
        }
        long row;
        try (SQLiteStatement s = statement("INSERT OR REPLACE INTO " + e.name + " (" + names + ") VALUES (" + marks + ")",
                values(fields, o))) {
            row = s.executeInsert();
        }
        if (row == -1) {
            return 0;
        }
        if (e.autoKey) {
            set(e.key, o, row);
        }
        return 1;
    }

    public int update(Object o) {
        Entity e = entity(o.getClass());
        List<Field> fields = new ArrayList<>(e.columns);
        fields.remove(e.key);
        StringBuilder sets = new StringBuilder();
        for (Field f : fields) {
            sets.append(sets.length() > 0 ? "," : "").append(f.getName()).append("=?");
        }
        fields.add(e.key);
        return change("UPDATE " + e.name + " SET " + sets + " WHERE " + e.key.getName() + "=?", values(fields, o));
    }

    public int delete(Object o) {
        Entity e = entity(o.getClass());
        return change("DELETE FROM " + e.name + " WHERE " + e.key.getName() + "=?", get(e.key, o));
    }

    public int delete(WhereBuilder where) {
        return change("DELETE FROM " + entity(where.table).name
                + (where.where == null ? "" : " WHERE " + where.where), where.args);
    }

    public int deleteAll(Class<?> c) {
        return change("DELETE FROM " + entity(c).name);
    }

    public long queryCount(Class<?> c) {
        try (SQLiteStatement s = statement("SELECT COUNT(*) FROM " + entity(c).name)) {
            return s.simpleQueryForLong();
        }
    }

    /** Takes a long or a String id. */
    public <T> T queryById(Object id, Class<T> c) {
        Entity e = entity(c);
        List<T> found = query(c, "SELECT * FROM " + e.name + " WHERE " + e.key.getName() + "=?", id);
        return found.isEmpty() ? null : found.get(0);
    }

    public <T> ArrayList<T> query(QueryBuilder<T> q) {
        return query(q.table, "SELECT " + (q.distinct ? "DISTINCT " : "") + "* FROM " + entity(q.table).name
                + (q.where == null ? "" : " WHERE " + q.where)
                + (q.orderBy == null ? "" : " ORDER BY " + q.orderBy)
                + (q.limit == null ? "" : " LIMIT " + q.limit), q.args);
    }

    private <T> ArrayList<T> query(Class<T> c, String sql, Object... args) {
        String[] params = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            params[i] = String.valueOf(args[i]);
        }
        log(sql);
        ArrayList<T> list = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, params)) {
            while (cursor.moveToNext()) {
                T o = c.getDeclaredConstructor().newInstance();
                for (Field f : entity(c).columns) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i >= 0 && !cursor.isNull(i)) {
                        set(f, o, read(cursor, i, f.getType()));
                    }
                }
                list.add(o);
            }
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
        return list;
    }

    private static Object read(Cursor cursor, int i, Class<?> t) {
        if (t == long.class || t == Long.class) return cursor.getLong(i);
        if (t == int.class || t == Integer.class) return cursor.getInt(i);
        if (t == float.class || t == Float.class) return cursor.getFloat(i);
        if (t == double.class || t == Double.class) return cursor.getDouble(i);
        return cursor.getString(i);
    }

    private int change(String sql, Object... args) {
        try (SQLiteStatement s = statement(sql, args)) {
            return s.executeUpdateDelete();
        }
    }

    private SQLiteStatement statement(String sql, Object... args) {
        log(sql);
        SQLiteStatement s = db.compileStatement(sql);
        for (int i = 0; i < args.length; i++) {
            Object v = args[i];
            if (v == null) {
                s.bindNull(i + 1);
            } else if (v instanceof Float || v instanceof Double) {
                s.bindDouble(i + 1, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                s.bindLong(i + 1, ((Number) v).longValue());
            } else {
                s.bindString(i + 1, v.toString());
            }
        }
        return s;
    }

    private void log(String sql) {
        if (debugged) {
            Log.d("LiteOrm", sql);
        }
    }

    private static Object[] values(List<Field> fields, Object o) {
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = get(fields.get(i), o);
        }
        return values;
    }

    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static void set(Field f, Object o, Object v) {
        try {
            f.set(o, f.getType() == Long.class || f.getType() == long.class ? ((Number) v).longValue() : v);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Reads the class's table from its annotations and creates the table on first use. */
    private synchronized Entity entity(Class<?> c) {
        Entity e = entities.get(c);
        if (e != null) {
            return e;
        }
        e = new Entity();
        Table table = c.getAnnotation(Table.class);
        // Without @Table the stub names the table by the simple class name, where LiteOrm uses the
        // full class name with its dots turned into underscores, so a table that one of them wrote
        // is not found by the other.
        e.name = table != null ? table.value() : c.getSimpleName();
        StringBuilder sql = new StringBuilder();
        for (Field f : c.getDeclaredFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || f.isAnnotationPresent(Ignore.class)) {
                continue;
            }
            f.setAccessible(true);
            e.columns.add(f);
            Class<?> t = f.getType();
            sql.append(sql.length() > 0 ? ", " : "").append(f.getName()).append(
                    t == float.class || t == double.class || t == Float.class || t == Double.class ? " REAL"
                            : t.isPrimitive() || Number.class.isAssignableFrom(t) ? " INTEGER" : " TEXT");
            PrimaryKey key = f.getAnnotation(PrimaryKey.class);
            if (key != null) {
                e.key = f;
                e.autoKey = key.value() == AssignType.AUTO_INCREMENT;
                sql.append(e.autoKey ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            if (f.isAnnotationPresent(NotNull.class)) {
                sql.append(" NOT NULL");
            }
        }
        String create = "CREATE TABLE IF NOT EXISTS " + e.name + " (" + sql + ")";
        log(create);
        db.execSQL(create);
        entities.put(c, e);
        return e;
    }
}
