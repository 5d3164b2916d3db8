// Replaces LiteOrm's WhereBuilder (not served): a WHERE clause with its values as parameters.
package com.litesuits.orm.db.assit;

public class WhereBuilder {

    public final Class<?> table;
    public String where;
    public Object[] args = new Object[0];

    public WhereBuilder(Class<?> table) {
        this.table = table;
    }

    public WhereBuilder where(String where, Object... args) {
        this.where = where;
        this.args = args;
        return this;
    }

    public WhereBuilder equals(String column, Object value) {
        return where(column + " = ?", value);
    }

    public WhereBuilder lessThan(String column, Object value) {
        return where(column + " < ?", value);
    }
}
