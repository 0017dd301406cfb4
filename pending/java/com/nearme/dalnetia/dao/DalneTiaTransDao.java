/*
 * Contract for listing transfer records of one transfer type, where the list must not be null, and
 * deleting records by id set or all at once.
 */
package com.nearme.dalnetia.dao;

import androidx.annotation.NonNull;

import com.nearme.dalnetia.data.bean.list.CloudFileTransEntity;

import java.util.List;
import java.util.Set;

public interface DalneTiaTransDao {
    @NonNull
    List<CloudFileTransEntity> getDiskList(String transferType);

    Boolean deleteItems(Set<String> ids);

    Boolean deleteAllItems();
}
