/*
 * Carries a single resumeFrom integer, with a getter, a setter and a toString for logging.
 */
package com.heytap.cloud.backup.notification.bean;

import androidx.annotation.Keep;

@Keep
public class ActionExtraInfoBean {

    /**
     * Starts at -1, so an object built with the no-argument constructor holds -1 until a value is
     * set.
     */
    int resumeFrom = -1;

    public ActionExtraInfoBean() {
    }

    public ActionExtraInfoBean(int resumeFrom) {
        this.resumeFrom =resumeFrom;
    }

    public int getResumeFrom() {
        return resumeFrom;
    }

    public void setResumeFrom(int resumeFrom) {
        this.resumeFrom = resumeFrom;
    }

    @Override
    public String toString() {
        return "ActionExtraInfoBean{" +
                "resumeFrom=" + resumeFrom +
                '}';
    }
}
