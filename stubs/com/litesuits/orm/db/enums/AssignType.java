// Replaces LiteOrm's AssignType (not served): who gives a primary key its value.
package com.litesuits.orm.db.enums;

public enum AssignType {
    /** The database assigns it on insert. */
    AUTO_INCREMENT,
    /** The caller sets it before saving. */
    BY_MYSELF
}
