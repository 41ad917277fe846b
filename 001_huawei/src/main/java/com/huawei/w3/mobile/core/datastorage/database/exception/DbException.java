/*
 * Checked exception for failed table, insert, update, delete and query work in the database
 * manager, usually carrying the SQLite runtime exception as its cause.
 */
package com.huawei.w3.mobile.core.datastorage.database.exception;

/**
 * A failed database operation of {@link com.huawei.w3.mobile.core.datastorage.database.MPDbManager}.
 */
public class DbException extends Exception {

    private static final long serialVersionUID = 1L;

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
