/*
 * Marks a field as a column for OrmOpenHelper. Integer-typed fields ignore length and become
 * INTEGER columns.
 */
package com.belbetro.jianai.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A stored field; length is the VARCHAR size of text columns. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name();

    int length() default 255;
}
