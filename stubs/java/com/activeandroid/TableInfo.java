// Part of the ActiveAndroid stand-in (com.activeandroid): table name and @Column fields of a Model class.
package com.activeandroid;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TableInfo {
    final String tableName;
    final String idName;
    final Map<String, Field> columns = new LinkedHashMap<>();

    private TableInfo(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        tableName = table != null ? table.name() : type.getSimpleName();
        idName = table != null ? table.id() : "Id";
        for (Class<?> k = type; k != null && k != Model.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                Column c = f.getAnnotation(Column.class);
                if (c == null) continue;
                f.setAccessible(true);
                columns.put(c.name().isEmpty() ? f.getName() : c.name(), f);
            }
        }
    }

    public static TableInfo of(Class<?> type) {
        return new TableInfo(type);
    }

    public String getTableName() {
        return tableName;
    }

    String createSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (")
                .append(idName).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            // Only the name and type are written here; Column's length, notNull and unique are
            // ignored, while ActiveAndroid adds them to the column definition.
            sb.append(", ").append(e.getKey()).append(' ').append(sqlType(e.getValue().getType()));
        }
        return sb.append(')').toString();
    }

    static String sqlType(Class<?> t) {
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t == String.class || t == char.class || t == Character.class) return "TEXT";
        if (t == byte[].class) return "BLOB";
        return "INTEGER";
    }
}
