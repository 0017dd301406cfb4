package com.cloud.module.cloudbackup.impl.agent.interceptor;

import static org.junit.Assert.assertEquals;

import com.cloud.framework.agent.common.data.InterceptResult;
import com.cloud.framework.agent.common.data.SyncConfig;
import com.cloud.module.cloudbackup.impl.agent.CloudBackupAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import interceptor.RealInterceptorChain;
import ipc.callbacks.Interceptor2;

/**
 * The cloud backup run ends in AllModuleFinishInterceptor, which folds the codes its child modules (sms, call logs,
 * settings, screen, app layout) wrote into one result: success only when every child succeeded, the "no normal
 * failure" code when children failed only on rate limits or invalid tokens, the "normal failure" code otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class AllModuleFinishInterceptorTest {
    private static final InterceptResult.Companion CODES = InterceptResult.Companion;

    private int runEnd(HashMap<String, Integer> childCodes) {
        CloudBackupAgent.ChildAgentRequest request = new CloudBackupAgent.ChildAgentRequest(
                "device-sn", childCodes, null, false, Collections.emptyList(), new ArrayList<>());
        ArrayList<Interceptor2> chain = new ArrayList<>();
        chain.add(new AllModuleFinishInterceptor(request));
        SyncConfig config = new SyncConfig(1, "cloud_zenvevia", 131072, 1, false, 0, false, 0);
        return new RealInterceptorChain(0, chain, config).proceed(config).getCode();
    }

    @Test
    public void childCodesFoldIntoOneResult() {
        HashMap<String, Integer> allDone = new HashMap<>();
        allDone.put("sms", CODES.getSuccess());
        allDone.put("screen", CODES.getSuccess());
        assertEquals(CODES.getSuccess(), runEnd(allDone));

        HashMap<String, Integer> limitedOnly = new HashMap<>();
        limitedOnly.put("sms", CODES.getErrorCurrentLimit());
        limitedOnly.put("setting", CODES.getErrorInvalidToken());
        limitedOnly.put("screen", CODES.getSuccess());
        assertEquals(CODES.getErrorChildAgentHasNoNormalFail(), runEnd(limitedOnly));

        HashMap<String, Integer> failed = new HashMap<>();
        failed.put("calllogs", CODES.getErrorBackup());
        failed.put("sms", CODES.getErrorCurrentLimit());
        assertEquals(CODES.getErrorChildAgentHasNormalFail(), runEnd(failed));
    }
}
