// Stand-in for the phone vendor's app backup service (BMS) restore parameters, a system API that no registry serves.
package com.oplus.app.backup;

import java.util.ArrayList;
import java.util.List;

public class OplusRestoreParams {
    final int userId;
    final List<String> srcDirs;
    final String packageName;
    final int flags;

    private OplusRestoreParams(Builder builder) {
        userId = builder.userId;
        srcDirs = builder.srcDirs;
        packageName = builder.packageName;
        flags = builder.flags;
    }

    public static class Builder {
        private int userId;
        private List<String> srcDirs = new ArrayList<>();
        private String packageName;
        private int flags;

        public Builder setUserId(int userId) {
            this.userId = userId;
            return this;
        }

        public Builder setSrcDirs(List<String> srcDirs) {
            this.srcDirs = srcDirs;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public OplusRestoreParams build() {
            return new OplusRestoreParams(this);
        }
    }
}
