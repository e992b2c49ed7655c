// Stand-in for ActiveAndroid's Model (com.activeandroid): a row of the table named by @Table,
// whose @Column fields are the columns; a field of another Model type holds that row's id.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.query.Select;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * No equals or hashCode in this stub, so two loads of one row are different objects;
 * ActiveAndroid's Model compares table name and id, and its cache gives one instance per row.
 */
public abstract class Model {
    private transient Long mId = null;

    public final Long getId() {
        return mId;
    }

    /** Inserts the row, or updates it when it was saved or loaded before; returns its id. */
    public final Long save() {
        TableInfo info = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.ensureTable(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> e : info.columns.entrySet()) {
                put(values, e.getKey(), e.getValue().get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (mId == null) {
            mId = db.insert(info.tableName, null, values);
        } else {
            db.update(info.tableName, values, info.idName + "=?", new String[]{String.valueOf(mId)});
        }
        // Returns without notifying content observers, unlike ActiveAndroid, whose save notifies
        // the ContentProvider URI of the table.
        return mId;
    }

    public final void delete() {
        if (mId == null) return;
        TableInfo info = TableInfo.of(getClass());
        ActiveAndroid.ensureTable(getClass()).delete(info.tableName, info.idName + "=?", new String[]{String.valueOf(mId)});
        mId = null;
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        TableInfo info = TableInfo.of(type);
        return new Select().from(type).where(info.idName + "=?", id).executeSingle();
    }

    /** Rows of the other model whose foreign key column holds this row's id. */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        if (mId == null) return new ArrayList<>();
        return new Select().from(type).where(foreignKey + "=?", mId).execute();
    }

    private static void put(ContentValues values, String name, Object v) {
        if (v == null) values.putNull(name);
        else if (v instanceof Model) values.put(name, ((Model) v).getId());
        else if (v instanceof Integer) values.put(name, (Integer) v);
        else if (v instanceof Long) values.put(name, (Long) v);
        else if (v instanceof Short) values.put(name, (Short) v);
        else if (v instanceof Byte) values.put(name, (Byte) v);
        else if (v instanceof Boolean) values.put(name, (Boolean) v ? 1 : 0);
        else if (v instanceof Float) values.put(name, (Float) v);
        else if (v instanceof Double) values.put(name, (Double) v);
        else if (v instanceof Date) values.put(name, ((Date) v).getTime());
        else if (v instanceof byte[]) values.put(name, (byte[]) v);
        else if (v instanceof Enum) values.put(name, ((Enum<?>) v).name());
        else values.put(name, v.toString());
    }

    /** Reads the current cursor row into a new model of the type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T extends Model> T fromCursor(Class<T> type, Cursor c) {
        TableInfo info = TableInfo.of(type);
        try {
            Constructor<T> k = type.getDeclaredConstructor();
            k.setAccessible(true);
            T model = k.newInstance();
            ((Model) model).mId = c.getLong(c.getColumnIndex(info.idName));
            for (Map.Entry<String, Field> e : info.columns.entrySet()) {
                int i = c.getColumnIndex(e.getKey());
                if (i < 0 || c.isNull(i)) continue;
                Field f = e.getValue();
                Class<?> t = f.getType();
                if (Model.class.isAssignableFrom(t)) f.set(model, load((Class<? extends Model>) t, c.getLong(i)));
                else if (t == int.class || t == Integer.class) f.set(model, c.getInt(i));
                else if (t == long.class || t == Long.class) f.set(model, c.getLong(i));
                else if (t == short.class || t == Short.class) f.set(model, c.getShort(i));
                else if (t == byte.class || t == Byte.class) f.set(model, (byte) c.getInt(i));
                else if (t == boolean.class || t == Boolean.class) f.set(model, c.getInt(i) != 0);
                else if (t == float.class || t == Float.class) f.set(model, c.getFloat(i));
                else if (t == double.class || t == Double.class) f.set(model, c.getDouble(i));
                else if (t == Date.class) f.set(model, new Date(c.getLong(i)));
                else if (t == byte[].class) f.set(model, c.getBlob(i));
                else if (t.isEnum()) f.set(model, Enum.valueOf((Class<Enum>) t, c.getString(i)));
                else f.set(model, c.getString(i));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
