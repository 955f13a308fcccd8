/*
 * Stands in for LiteOrm's QueryBuilder (com.litesuits.orm; not served): a working replacement. It
 * collects a WHERE clause with '?' placeholders, its values and an ORDER BY for LiteOrm.query.
 */
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder<T> {
    private final Class<T> queryClass;
    private final StringBuilder where = new StringBuilder();
    private final List<String> whereArgs = new ArrayList<>();
    private String orderBy;

    public QueryBuilder(Class<T> queryClass) {
        this.queryClass = queryClass;
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        return whereAppend(column + "=?", value);
    }

    /**
     * Appends where as written; its '?' take whereArgs in order.
     */
    public QueryBuilder<T> whereAppend(String where, Object... whereArgs) {
        this.where.append(where);
        for (Object arg : whereArgs) {
            this.whereArgs.add(String.valueOf(arg));
        }
        return this;
    }

    public QueryBuilder<T> whereAppendAnd() {
        where.append(" AND ");
        return this;
    }

    public QueryBuilder<T> whereAnd(String where, Object... whereArgs) {
        return whereAppendAnd().whereAppend(where, whereArgs);
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        orderBy = (orderBy == null ? "" : orderBy + ", ") + column + " DESC";
        return this;
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }

    public String getWhere() {
        return where.length() == 0 ? null : where.toString();
    }

    public String[] getWhereArgs() {
        return whereArgs.toArray(new String[0]);
    }

    public String getOrderBy() {
        return orderBy;
    }
}
