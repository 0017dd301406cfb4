/*
 * Empty Room DAO interface that SystemAppDownDao extends; it declares no queries.
 */
package com.cloud.base.commonsdk.backup.data.db.dao;

import androidx.room.Dao;

@Dao
public interface BaseDao {
}
