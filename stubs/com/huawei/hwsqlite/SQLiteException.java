/*
 * Stand-in for the Huawei framework class com.huawei.hwsqlite.SQLiteException, which no registry
 * serves: the error of Huawei's SQLite, an android.database.SQLException.
 */
package com.huawei.hwsqlite;

import android.database.SQLException;

public class SQLiteException extends SQLException {
    public SQLiteException(String message) {
        super(message);
    }
}
