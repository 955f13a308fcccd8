/*
 * Stands in for LiteOrm's @Ignore annotation (com.litesuits.orm; not served): a working
 * replacement; LiteOrm stores no column for a field marked with it.
 */
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
}
