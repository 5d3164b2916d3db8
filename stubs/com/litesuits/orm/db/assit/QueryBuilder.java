// Replaces LiteOrm's QueryBuilder (not served): a SELECT with its values as parameters.
package com.litesuits.orm.db.assit;

public class QueryBuilder<T> {

    public final Class<T> table;
    public boolean distinct;
    public String where;
    public Object[] args = new Object[0];
    public String orderBy;
    public String limit;

    public QueryBuilder(Class<T> table) {
        this.table = table;
    }

    public QueryBuilder<T> distinct(boolean distinct) {
        this.distinct = distinct;
        return this;
    }

    public QueryBuilder<T> where(String where, Object... args) {
        this.where = where;
        this.args = args;
        return this;
    }

    /**
     * In this stub whereGreaterThan replaces any earlier clause and its args, while LiteOrm's
     * appends its condition to the clause built so far.
     */
    public QueryBuilder<T> whereGreaterThan(String column, Object value) {
        return where(column + " > ?", value);
    }

    public QueryBuilder<T> limit(int start, int count) {
        limit = start + "," + count;
        return this;
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        orderBy = (orderBy == null ? "" : orderBy + ", ") + column + " DESC";
        return this;
    }
}
