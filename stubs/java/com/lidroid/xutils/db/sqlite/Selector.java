// Stand-in for xUtils 2 (com.lidroid.xutils), written from this project's calls.
package com.lidroid.xutils.db.sqlite;

/** Rows of one entity class matching a where-clause: from(cls), a = where, b = and. */
public class Selector {

    final Class<?> entityType;
    g where;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** WHERE column op value. */
    public Selector a(String column, String op, Object value) {
        where = g.a(column, op, value);
        return this;
    }

    /** AND column op value. */
    public Selector b(String column, String op, Object value) {
        where.b(column, op, value);
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public g getWhere() {
        return where;
    }
}
