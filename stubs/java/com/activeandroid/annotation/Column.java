// Stand-in for ActiveAndroid's @Column (com.activeandroid.annotation): a field stored as a column.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name() default "";

    int length() default -1;

    boolean notNull() default false;

    boolean unique() default false;
}
