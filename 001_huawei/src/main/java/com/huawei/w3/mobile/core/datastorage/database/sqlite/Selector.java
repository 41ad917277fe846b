package com.huawei.w3.mobile.core.datastorage.database.sqlite;

/**
 * A query of the rows of one entity class, optionally filtered by a {@link WhereBuilder}.
 */
public class Selector {

    private final Class<?> entityType;

    private WhereBuilder whereBuilder;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(WhereBuilder whereBuilder) {
        this.whereBuilder = whereBuilder;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public WhereBuilder getWhereBuilder() {
        return whereBuilder;
    }
}
