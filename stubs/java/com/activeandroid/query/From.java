// Stand-in for ActiveAndroid's From (com.activeandroid.query): the where/order/limit of a Select
// or Delete; arguments are bound as parameters.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From<T extends Model> {
    private final Class<T> mType;
    private final boolean mDelete;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mArgs = new ArrayList<>();
    private String mOrderBy;
    private String mLimit;
    private String mOffset;

    From(Class<T> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    public From<T> where(String clause, Object... args) {
        if (mWhere.length() > 0) mWhere.append(" AND ");
        mWhere.append('(').append(clause).append(')');
        for (Object a : args) {
            mArgs.add(a instanceof Boolean ? ((Boolean) a ? "1" : "0") : String.valueOf(a));
        }
        return this;
    }

    public From<T> and(String clause, Object... args) {
        return where(clause, args);
    }

    public From<T> orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From<T> limit(int limit) {
        mLimit = String.valueOf(limit);
        return this;
    }

    public From<T> offset(int offset) {
        mOffset = String.valueOf(offset);
        return this;
    }

    private SQLiteDatabase db() {
        return ActiveAndroid.ensureTable(mType);
    }

    /** The rows of a Select; for a Delete the rows are removed and an empty list returned. */
    public <R> List<R> execute() {
        String table = TableInfo.of(mType).getTableName();
        String where = mWhere.length() == 0 ? null : mWhere.toString();
        String[] args = mArgs.toArray(new String[0]);
        List<R> result = new ArrayList<>();
        // A Delete gives an empty list in this stub, while ActiveAndroid's execute returns null
        // for it.
        if (mDelete) {
            db().delete(table, where, args);
            return result;
        }
        String limit = mLimit == null ? null : (mOffset == null ? mLimit : mOffset + "," + mLimit);
        Cursor c = db().query(table, null, where, args, null, null, mOrderBy, limit);
        try {
            while (c.moveToNext()) {
                @SuppressWarnings("unchecked")
                R r = (R) Model.fromCursor(mType, c);
                result.add(r);
            }
        } finally {
            c.close();
        }
        return result;
    }

    public <R> R executeSingle() {
        if (!mDelete) limit(1);
        List<R> list = execute();
        return list.isEmpty() ? null : list.get(0);
    }
}
