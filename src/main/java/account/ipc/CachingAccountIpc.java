/*
 * Provides a process-wide account IPC client that picks an agent implementation from the installed
 * account app's version code and caches the fetched account entity. ipcEntity and isLogin both go
 * through fetchEntity, which either returns the cached entity or clears all state, builds a new
 * agent and queries it. isLogin also passes the entity's country to AccountProfileUpdater, falling
 * back to the locale country when that field is empty.
 */
package account.ipc;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.accountsdk.base.common.util.AcLogUtil;
import com.oplus.accountsdk.base.common.util.LocaleCountryUtil;
import com.oplus.accountsdk.service.common.util.AcAgentAdapterUtil;
import com.oplus.accountsdk.service.common.util.AcPackageInfoUtil;
import com.oplus.accountsdk.service.old.heytap.agent.AccountAgentAdapter;
import com.oplus.accountsdk.service.old.heytap.agent.AccountAgentV300;
import com.oplus.accountsdk.service.old.heytap.agent.AccountAgentV320;
import com.oplus.accountsdk.service.old.heytap.agent.AccountAgentV331;
import com.oplus.accountsdk.service.old.heytap.agent.AccountAgentV420;
import com.oplus.accountsdk.service.old.heytap.agent.AccountAgentV574;
import com.oplus.accountsdk.service.old.heytap.agent.AccountAgentV70300Adapter;
import com.oplus.accountsdk.service.old.heytap.agent.AccountAgentV80100;
import com.oplus.accountsdk.service.old.heytap.agent.AccountAgentV81400Adapter;
import com.oplus.accountsdk.service.old.heytap.bean.IpcAccountEntity;

import profile.AccountProfileUpdater;

public class CachingAccountIpc implements AccountIpc {
    /**
     * Three minutes in milliseconds (180000), the window used in the cache age check.
     */
    private static final long IPC_DATA_USE_TIME = 3L * 60L * 1000L;
    /**
     * Version code of the account app, where 0 means not yet read; clearCache resets it to 0, so
     * the next agent creation reads it again.
     */
    private int agentVersion;
    private volatile IpcAccountEntity cachedEntity;

    private volatile long cacheTime = -1L;

    private static CachingAccountIpc instance;

    public static synchronized AccountIpc getInstance() {
        if (instance == null) {
            instance = new CachingAccountIpc();
        }
        return instance;
    }

    /**
     * The agent adapter wins when running inside the account app or when the adapter is requested.
     * Otherwise the highest threshold not above the version picks the agent: 80250 gives
     * AccountAgentV80100 and 500 gives AccountAgentV420.
     */
    private AccountIpc createAgent(Context context) {
        if (agentVersion == 0) {
            agentVersion = AcPackageInfoUtil.getAcVersionCode(context);
        }
        if (AcAgentAdapterUtil.isAccountCentreApp(context) || AcAgentAdapterUtil.isAgentAdapterRequested(context)) {
            return new AccountAgentAdapter();
        }
        int ucVer = agentVersion;
        AcLogUtil.i("userCenterIpc", "uc version is " + ucVer, false);
        if (ucVer >= 81400) {
            return new AccountAgentV81400Adapter();
        } else if (ucVer >= 80100) {
            return new AccountAgentV80100();
        } else if (ucVer >= 70300) {
            return new AccountAgentV70300Adapter();
        } else if (ucVer >= 574) {
            return new AccountAgentV574();
        } else if (ucVer >= 420) {
            return new AccountAgentV420();
        } else if (ucVer >= 331) {
            return new AccountAgentV331();
        } else if (ucVer >= 320) {
            return new AccountAgentV320();
        } else {
            return new AccountAgentV300();
        }
    }

    @Override
    public void clearCache() {
        agentVersion = 0;
        cacheTime = -1L;
        cachedEntity = null;
        AcLogUtil.i("userCenterIpc", "clean cache success", true);
    }

    @Override
    public IpcAccountEntity ipcEntity(@NonNull Context context) {
        return fetchEntity(context);
    }

    @Override
    public boolean isLogin(@NonNull Context context) {
        // The version is read before fetchEntity because a version below 300, including an unread
        // 0, disables the cache.
        if (agentVersion == 0) {
            agentVersion = AcPackageInfoUtil.getAcVersionCode(context);
        }
        IpcAccountEntity entity = fetchEntity(context);
        boolean isLogin = false;
        if (entity != null) {
            String country = entity.country;
            if (TextUtils.isEmpty(country)) {
                country = LocaleCountryUtil.getLocaleCountry();
            }
            AccountProfileUpdater.getInstance(context).updateCountry(context, country);
            // A non-null entity is not enough: both the account name and the auth token must be
            // non-empty.
            if (!TextUtils.isEmpty(entity.accountName) && !TextUtils.isEmpty(entity.authToken)) {
                isLogin = true;
            }
        }
        return isLogin;
    }

    private IpcAccountEntity fetchEntity(@NonNull Context context) {
        // The cache applies only for version 300 or above with a stored entity and timestamp;
        // agents below 300 are queried on every call.
        boolean uncache = agentVersion < 300;
        if (!(uncache || cachedEntity == null || cacheTime == -1
                || System.currentTimeMillis() - cacheTime > IPC_DATA_USE_TIME)) {
            AcLogUtil.i("userCenterIpc", "ipc data cache", true);
            return cachedEntity;
        }
        AcLogUtil.i("userCenterIpc", "get ipc remote data", true);
        // clearCache runs before createAgent, so agentVersion is read again from the installed app
        // on each remote fetch.
        clearCache();
        IpcAccountEntity entity = createAgent(context).ipcEntity(context);
        if (entity != null) {
            // cacheTime is set three minutes ahead of now, so with the age check above an entity
            // fetched at t=0 is reused until just past t=360000 ms. A null result leaves the cache
            // empty.
            cacheTime = System.currentTimeMillis() + IPC_DATA_USE_TIME;
            cachedEntity = entity;
        }
        return entity;
    }
}
