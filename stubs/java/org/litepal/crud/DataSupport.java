// Stand-in for LitePal's DataSupport (org.litepal.crud): a model's fields of simple types are the
// columns of a SQLite table named after the model class (created and widened on first use), with
// an "id" primary key that is also written to a model field named id.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class DataSupport {
    private static final Map<SQLiteDatabase, Set<String>> sCheckedTables = new WeakHashMap<>();

    transient long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    public void clearSavedState() {
        baseObjId = 0;
    }

    /**
     * Inserts the model, or updates its row when it was saved or read before.
     */
    public synchronized boolean save() {
        try {
            SQLiteDatabase db = db(getClass());
            ContentValues values = toValues(this, false);
            if (isSaved()) {
                db.update(table(getClass()), values, "id = ?", new String[]{String.valueOf(baseObjId)});
            } else {
                long id = db.insert(table(getClass()), null, values);
                if (id == -1) return false;
                assignId(this, id);
            }
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void saveThrows() {
        if (!save()) throw new DataSupportException("save failed for " + getClass().getSimpleName());
    }

    /**
     * Saves as a new row unless a row matches the conditions, in which case those rows are updated.
     */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) return save();
        List<? extends DataSupport> found = query(getClass(), conditions, null, null);
        if (found.isEmpty()) return save();
        for (DataSupport d : found) {
            baseObjId = d.baseObjId;
            save();
        }
        return true;
    }

    public int delete() {
        if (!isSaved()) return 0;
        int rows = db(getClass()).delete(table(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    /**
     * Writes the fields that do not hold their type's default value (null, 0, false) to the row
     * with the given id.
     */
    public int update(long id) {
        // Default-valued fields can never be written by update here, because the stub has no
        // setToDefault; LitePal provides setToDefault to force named columns back to their
        // defaults.
        return db(getClass()).update(table(getClass()), toValues(this, true), "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Like update(id), for all rows matching the conditions ("col = ? and ...", args...).
     */
    public int updateAll(String... conditions) {
        ContentValues values = toValues(this, true);
        if (values.size() == 0) return 0;
        return db(getClass()).update(table(getClass()), values, whereClause(conditions), whereArgs(conditions));
    }

    // ---------------------------------------------------------------- static API

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    public static ClusterQuery limit(int value) {
        return new ClusterQuery().limit(value);
    }

    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return query(modelClass, null, null, null);
        }
        List<T> result = new ArrayList<>();
        for (long id : ids) {
            T t = find(modelClass, id);
            if (t != null) result.add(t);
        }
        return result;
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = query(modelClass, new String[]{"id = ?", String.valueOf(id)}, null, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, null, "id asc", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> T findLast(Class<T> modelClass) {
        List<T> list = query(modelClass, null, "id desc", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static int count(Class<?> modelClass) {
        return countWhere(modelClass, null);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return db(modelClass).delete(table(modelClass), whereClause(conditions), whereArgs(conditions));
    }

    public static int delete(Class<?> modelClass, long id) {
        return db(modelClass).delete(table(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return db(modelClass).update(table(modelClass), values, whereClause(conditions), whereArgs(conditions));
    }

    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        if (collection == null) return;
        SQLiteDatabase db = Connector.getWritableDatabase();
        db.beginTransaction();
        try {
            for (T t : collection) {
                t.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T max(Class<?> modelClass, String column, Class<T> columnType) {
        Cursor c = db(modelClass).rawQuery("select max(" + column + ") from " + table(modelClass), null);
        try {
            if (!c.moveToFirst() || c.isNull(0)) return numberDefault(columnType);
            if (columnType == Integer.class || columnType == int.class) return (T) Integer.valueOf(c.getInt(0));
            if (columnType == Long.class || columnType == long.class) return (T) Long.valueOf(c.getLong(0));
            if (columnType == Float.class || columnType == float.class) return (T) Float.valueOf(c.getFloat(0));
            if (columnType == Double.class || columnType == double.class) return (T) Double.valueOf(c.getDouble(0));
            return (T) c.getString(0);
        } finally {
            c.close();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T numberDefault(Class<T> type) {
        if (type == Integer.class || type == int.class) return (T) Integer.valueOf(0);
        if (type == Long.class || type == long.class) return (T) Long.valueOf(0);
        if (type == Float.class || type == float.class) return (T) Float.valueOf(0);
        if (type == Double.class || type == double.class) return (T) Double.valueOf(0);
        return null;
    }

    // ---------------------------------------------------------------- internals

    static int countWhere(Class<?> modelClass, String[] conditions) {
        Cursor c = db(modelClass).rawQuery("select count(*) from " + table(modelClass)
                + (whereClause(conditions) == null ? "" : " where " + whereClause(conditions)), whereArgs(conditions));
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        List<T> result = new ArrayList<>();
        Cursor c = db(modelClass).query(table(modelClass), null, whereClause(conditions), whereArgs(conditions),
                null, null, orderBy, limit);
        try {
            while (c.moveToNext()) {
                result.add(fromCursor(modelClass, c));
            }
        } finally {
            c.close();
        }
        return result;
    }

    private static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] whereArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static boolean isIdField(Field f) {
        return f.getName().equalsIgnoreCase("id") && (f.getType() == int.class || f.getType() == long.class
                || f.getType() == Integer.class || f.getType() == Long.class);
    }

    /** Fields stored as columns: non-static, non-transient, of a simple type. */
    static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (Class<?> k = modelClass; k != null && k != DataSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                // Fields of any other type are silently left out here, including associated models
                // and their collections, which LitePal maps as associations through foreign keys
                // or join tables.
                if (sqlType(f.getType()) == null || !names.add(f.getName().toLowerCase())) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class
                || t == Date.class) return "integer";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "real";
        if (t == String.class || t == char.class || t == Character.class) return "text";
        if (t == byte[].class) return "blob";
        return null;
    }

    static synchronized SQLiteDatabase db(Class<?> modelClass) {
        SQLiteDatabase db = Connector.getWritableDatabase();
        String table = table(modelClass);
        Set<String> checked = sCheckedTables.get(db);
        if (checked == null) {
            checked = new HashSet<>();
            sCheckedTables.put(db, checked);
        }
        if (checked.add(modelClass.getName())) {
            // Each model's table is created and widened here the first time that class is used,
            // whereas LitePal builds tables from the mapping list and version in litepal.xml.
            db.execSQL("create table if not exists " + table + " (id integer primary key autoincrement)");
            Set<String> existing = new HashSet<>();
            Cursor c = db.rawQuery("pragma table_info(" + table + ")", null);
            try {
                while (c.moveToNext()) existing.add(c.getString(c.getColumnIndex("name")).toLowerCase());
            } finally {
                c.close();
            }
            for (Field f : columns(modelClass)) {
                if (isIdField(f) || existing.contains(f.getName().toLowerCase())) continue;
                db.execSQL("alter table " + table + " add column \"" + f.getName() + "\" " + sqlType(f.getType()));
                existing.add(f.getName().toLowerCase());
            }
        }
        return db;
    }

    private static void assignId(DataSupport model, long id) {
        model.baseObjId = id;
        for (Field f : columns(model.getClass())) {
            if (!isIdField(f)) continue;
            try {
                if (f.getType() == int.class || f.getType() == Integer.class) f.set(model, (int) id);
                else f.set(model, id);
            } catch (IllegalAccessException e) {
                throw new DataSupportException(e.getMessage());
            }
        }
    }

    private static boolean isDefault(Object v) {
        if (v == null) return true;
        if (v instanceof Number) return ((Number) v).doubleValue() == 0;
        if (v instanceof Boolean) return !((Boolean) v);
        if (v instanceof Character) return (Character) v == 0;
        return false;
    }

    private static ContentValues toValues(DataSupport model, boolean skipDefaults) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(model.getClass())) {
                if (isIdField(f)) continue;
                Object v = f.get(model);
                if (skipDefaults && isDefault(v)) continue;
                String name = f.getName();
                if (v == null) values.putNull(name);
                else if (v instanceof Integer) values.put(name, (Integer) v);
                else if (v instanceof Long) values.put(name, (Long) v);
                else if (v instanceof Short) values.put(name, (Short) v);
                else if (v instanceof Byte) values.put(name, (Byte) v);
                else if (v instanceof Boolean) values.put(name, (Boolean) v ? 1 : 0);
                else if (v instanceof Float) values.put(name, (Float) v);
                else if (v instanceof Double) values.put(name, (Double) v);
                else if (v instanceof Date) values.put(name, ((Date) v).getTime());
                else if (v instanceof byte[]) values.put(name, (byte[]) v);
                else values.put(name, v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new DataSupportException(e.getMessage());
        }
        return values;
    }

    private static <T> T fromCursor(Class<T> modelClass, Cursor c) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            long id = c.getLong(c.getColumnIndex("id"));
            for (Field f : columns(modelClass)) {
                if (isIdField(f)) continue;
                int i = c.getColumnIndex(f.getName());
                if (i < 0 || c.isNull(i)) continue;
                Class<?> t = f.getType();
                if (t == int.class || t == Integer.class) f.set(model, c.getInt(i));
                else if (t == long.class || t == Long.class) f.set(model, c.getLong(i));
                else if (t == short.class || t == Short.class) f.set(model, c.getShort(i));
                else if (t == byte.class || t == Byte.class) f.set(model, (byte) c.getInt(i));
                else if (t == boolean.class || t == Boolean.class) f.set(model, c.getInt(i) != 0);
                else if (t == float.class || t == Float.class) f.set(model, c.getFloat(i));
                else if (t == double.class || t == Double.class) f.set(model, c.getDouble(i));
                else if (t == Date.class) f.set(model, new Date(c.getLong(i)));
                else if (t == byte[].class) f.set(model, c.getBlob(i));
                else if (t == char.class || t == Character.class) {
                    String s = c.getString(i);
                    if (s.length() > 0) f.set(model, s.charAt(0));
                } else f.set(model, c.getString(i));
            }
            if (model instanceof DataSupport) assignId((DataSupport) model, id);
            return model;
        } catch (ReflectiveOperationException e) {
            throw new DataSupportException(e.getMessage());
        }
    }
}
