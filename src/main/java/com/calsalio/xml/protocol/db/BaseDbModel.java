package com.calsalio.xml.protocol.db;

import android.content.ContentValues;

/**
 * 模型基类说明
 *
 */

public interface BaseDbModel<T> {

    /**
     * get ContentValues for database
     *
     * @return
     */
    public abstract ContentValues toContentValues();

}
