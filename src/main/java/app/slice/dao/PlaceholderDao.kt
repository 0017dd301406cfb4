/*
 * Declares a Room DAO interface with no queries or other members.
 */
package app.slice.dao

import androidx.room.Dao

@Dao
interface PlaceholderDao
