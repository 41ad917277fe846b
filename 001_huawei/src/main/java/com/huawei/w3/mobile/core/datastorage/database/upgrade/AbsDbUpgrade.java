package com.huawei.w3.mobile.core.datastorage.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

/**
 * Upgrade of a database to a new version, told to its owner through the three outcomes. The
 * default upgrade keeps every table and row; tables gain the columns of their entity classes when
 * they are next used. Override {@link #onUpgrade} for anything more.
 */
public abstract class AbsDbUpgrade {

    protected final String TAG = getClass().getSimpleName();

    /**
     * Changes the stored data from the old version to the new one; runs inside a transaction.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The database was upgraded to the new version. */
    public abstract void upgradeSuccess();

    /** The upgrade failed; the database keeps its old version. */
    public abstract void upgradeFail();

    /** The database already had the requested version. */
    public abstract void upgradeNeedless();
}
