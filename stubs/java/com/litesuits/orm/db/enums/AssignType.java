/*
 * Stands in for LiteOrm's AssignType (com.litesuits.orm; not served): a working replacement. A
 * BY_MYSELF key is set by the app; an AUTO_INCREMENT key left 0 is assigned by SQLite on save.
 */
package com.litesuits.orm.db.enums;

public enum AssignType {
    BY_MYSELF,
    AUTO_INCREMENT
}
