package com.cloud.framework.agent.common;

import account.model.CloudAccountEntity;
import app.transfer.callback.InterceptCallback;
import com.heytap.cloud.push.manager.MessageProcessor;

/**
 * Per-module sync agent, cached by AgentManager under its module name. clearData runs on account
 * changes. Declared with Java getters and setters: the agents override getModule()/getTag()/
 * isEnabled()/setEnabled(), and Kotlin callers read them as agent.module / agent.tag / agent.isEnabled.
 */
public interface ISyncAgent extends MessageProcessor {
    void reset();

    String getModule();

    /** The module's own name; BaseGalleryAgent's agents declare it, others answer their module. */
    default String getModuleName() {
        return getModule();
    }

    /** The agent's log tag; BaseGalleryAgent's agents declare their own. */
    default String getTag() {
        return getClass().getSimpleName();
    }

    int getPriority();

    void setPriority(int priority);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean isReady();

    void setCallback(InterceptCallback callback);

    void setListener(InterceptCallback callback);

    void clearData(CloudAccountEntity account);

    boolean handleRequest(MetaScheduleRequest request);
}
