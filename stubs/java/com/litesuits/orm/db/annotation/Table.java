/*
 * Stands in for LiteOrm's @Table annotation (com.litesuits.orm; not served): a working replacement,
 * read by LiteOrm when it maps a bean to its table.
 */
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String value();
}
