// Stand-in for ActiveAndroid's Select (com.activeandroid.query): SELECT * of a Model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Only SELECT * here; ActiveAndroid's Select also takes a column list.
 */
public final class Select {
    public <T extends Model> From<T> from(Class<T> table) {
        return new From<>(table, false);
    }
}
