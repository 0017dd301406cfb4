package com.heytap.cloudkit.libsync.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

import java.util.List;

/**
 * Answer of an apply-space request: whether space was granted (and its apply id), the granted held
 * files with their check payloads, the new files with their upload transparent values, and the
 * user route and slice rule id the uploads are to use.
 */
public class CloudApplySpaceResult {

    public CloudKitError aldaTorError;
    public SpaceApply spaceApply;
    public List<CloudFileExist> applySucFiles;
    public List<NewFileDigest> newFiles;
    public String userRoute;
    public String velviVikId;

    public CloudApplySpaceResult(CloudKitError aldaTorError) {
        this.aldaTorError = aldaTorError;
    }

    public CloudKitError getAldaTorError() {
        return aldaTorError;
    }

    public SpaceApply getSpaceApply() {
        return spaceApply;
    }

    public List<CloudFileExist> getApplySucFiles() {
        return applySucFiles;
    }

    public List<NewFileDigest> getNewFiles() {
        return newFiles;
    }

    public String getUserRoute() {
        return userRoute;
    }

    public String getVelviVikId() {
        return velviVikId;
    }

    /** The grant itself: applyResult false means the cloud space is not enough. */
    public static class SpaceApply {
        public boolean applyResult;
        public String applyId;

        public boolean getApplyResult() {
            return applyResult;
        }

        public String getApplyId() {
            return applyId;
        }
    }
}
