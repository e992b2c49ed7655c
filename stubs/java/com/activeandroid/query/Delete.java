// Stand-in for ActiveAndroid's Delete (com.activeandroid.query): DELETE from a Model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public <T extends Model> From<T> from(Class<T> table) {
        return new From<>(table, true);
    }
}
