// Stand-in for LitePal's ClusterQuery (org.litepal.crud): a query built from where/order/limit/offset.
package org.litepal.crud;

import java.util.List;

/**
 * Unlike LitePal's ClusterQuery, it has no select, so find always loads every column.
 */
public class ClusterQuery {
    String[] mConditions;
    String mOrderBy;
    String mLimit;
    String mOffset;

    public ClusterQuery where(String... conditions) {
        mConditions = conditions;
        return this;
    }

    public ClusterQuery order(String column) {
        mOrderBy = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        mLimit = String.valueOf(value);
        return this;
    }

    public ClusterQuery offset(int value) {
        mOffset = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, mConditions, mOrderBy, limitClause());
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = DataSupport.query(modelClass, mConditions, mOrderBy == null ? "id asc" : mOrderBy,
                mOffset == null ? "1" : mOffset + ",1");
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> T findLast(Class<T> modelClass) {
        List<T> list = DataSupport.query(modelClass, mConditions, mOrderBy, limitClause());
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public int count(Class<?> modelClass) {
        return DataSupport.countWhere(modelClass, mConditions);
    }

    private String limitClause() {
        if (mLimit == null) return null;
        return mOffset == null ? mLimit : mOffset + "," + mLimit;
    }
}
