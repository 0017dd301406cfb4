/*
 * Implements the transfer contract by delegating each call to the shared database helper
 * singleton. Only deleting by id also passes the affected records to the SDK notifier; deleting
 * everything does not notify.
 */
package com.nearme.dalnetia.dao.impl;

import androidx.annotation.NonNull;

import com.nearme.dalnetia.dao.DalneTiaTransDao;
import com.nearme.dalnetia.data.bean.list.CloudFileTransEntity;
import com.nearme.dalnetia.db.DalneTiaTransferManagerDbHelper;
import com.nearme.dalnetia.manager.sdknotify.SDKNotifyManager;

import java.util.List;
import java.util.Set;

public class DefaultDiskTransImpl implements DalneTiaTransDao {
    @Override
    public Boolean deleteAllItems() {
        return DalneTiaTransferManagerDbHelper.getInstance().deleteAllData();
    }

    @Override
    public Boolean deleteItems(Set<String> ids) {
        // Loads the records before deleteEntities runs, so the notifier receives the full entities
        // rather than bare ids.
        List<CloudFileTransEntity> entities = DalneTiaTransferManagerDbHelper.getInstance().queryByIds(ids);
        SDKNotifyManager.getInstance().notifyDeleteItems(entities);
        return DalneTiaTransferManagerDbHelper.getInstance().deleteEntities(ids);
    }

    @Override
    @NonNull
    public List<CloudFileTransEntity> getDiskList(String transferType) {
        return DalneTiaTransferManagerDbHelper.getInstance().queryByTransferType(transferType);
    }
}
