package com.oplus.accountsdk.service.old.heytap.agent;

import android.database.Cursor;

import com.oplus.accountsdk.service.old.heytap.bean.IpcAccountEntity;

/**
 * Account centre 320 to 330: the account row carries the country too.
 */
public class AccountAgentV320 extends AccountAgentV300 {
    @Override
    protected String protocol() {
        return "320";
    }

    @Override
    protected void fill(IpcAccountEntity entity, Cursor cursor) {
        entity.country = column(cursor, KEY_COUNTRY);
    }
}
