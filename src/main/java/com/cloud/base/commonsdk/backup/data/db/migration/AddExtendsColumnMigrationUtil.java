/*
 * Adds the ten spare TEXT columns data_1 to data_10 to a table, each one through
 * BackupDatabaseBaseUtils.addColumnIfNotExists. The third_app variant first adds unpack_status as
 * a non-null INTEGER with default -1, then the ten spare columns. The incremental-data variant
 * applies the third_app step and then gives file_detail and group_info the same ten columns, so
 * all three tables end up with a matching set.
 */
package com.cloud.base.commonsdk.backup.data.db.migration;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.cloud.base.commonsdk.backup.data.db.utils.BackupDatabaseBaseUtils;

public class AddExtendsColumnMigrationUtil {
    private static final String DATA1 = "data_1";
    private static final String DATA2 = "data_2";
    private static final String DATA3 = "data_3";
    private static final String DATA4 = "data_4";
    private static final String DATA5 = "data_5";
    private static final String DATA6 = "data_6";
    private static final String DATA7 = "data_7";
    private static final String DATA8 = "data_8";
    private static final String DATA9 = "data_9";
    private static final String DATA10 = "data_10";

    public static void addExtendsColumn(@NonNull SupportSQLiteDatabase database, String table) {
        BackupDatabaseBaseUtils.addColumnIfNotExists(database, table, DATA1, "TEXT");
        BackupDatabaseBaseUtils.addColumnIfNotExists(database, table, DATA2, "TEXT");
        BackupDatabaseBaseUtils.addColumnIfNotExists(database, table, DATA3, "TEXT");
        BackupDatabaseBaseUtils.addColumnIfNotExists(database, table, DATA4, "TEXT");
        BackupDatabaseBaseUtils.addColumnIfNotExists(database, table, DATA5, "TEXT");
        BackupDatabaseBaseUtils.addColumnIfNotExists(database, table, DATA6, "TEXT");
        BackupDatabaseBaseUtils.addColumnIfNotExists(database, table, DATA7, "TEXT");
        BackupDatabaseBaseUtils.addColumnIfNotExists(database, table, DATA8, "TEXT");
        BackupDatabaseBaseUtils.addColumnIfNotExists(database, table, DATA9, "TEXT");
        BackupDatabaseBaseUtils.addColumnIfNotExists(database, table, DATA10, "TEXT");
    }

    public static void addThirdAppExtendsColumn(@NonNull SupportSQLiteDatabase database) {
        // The default is passed as the text "-1", so existing rows get -1 in the new non-null
        // column.
        BackupDatabaseBaseUtils.addColumnNotNull(database, "third_app", "unpack_status", "INTEGER", "-1");
        addExtendsColumn(database, "third_app");
    }

    public static void addThirdDataIncrementDbExtendsColumn(@NonNull SupportSQLiteDatabase database) {
        // Runs the third_app step first, then the two other tables; each step only adds columns.
        addThirdAppExtendsColumn(database);
        addExtendsColumn(database, "file_detail");
        addExtendsColumn(database, "group_info");
    }
}
