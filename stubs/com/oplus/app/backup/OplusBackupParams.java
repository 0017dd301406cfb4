// Stand-in for the phone vendor's app backup service (BMS) backup parameters, a system API that no registry serves.
package com.oplus.app.backup;

import java.util.ArrayList;
import java.util.List;

public class OplusBackupParams {
    final int userId;
    final String backupToDir;
    final List<String> backupScheme;
    final String pkg;
    final int flags;

    private OplusBackupParams(Builder builder) {
        userId = builder.userId;
        backupToDir = builder.backupToDir;
        backupScheme = builder.backupScheme;
        pkg = builder.pkg;
        flags = builder.flags;
    }

    public static class Builder {
        private int userId;
        private String backupToDir;
        private List<String> backupScheme = new ArrayList<>();
        private String pkg;
        private int flags;

        public Builder setUserId(int userId) {
            this.userId = userId;
            return this;
        }

        public Builder setBackupToDir(String backupToDir) {
            this.backupToDir = backupToDir;
            return this;
        }

        public Builder setBackupScheme(List<String> backupScheme) {
            this.backupScheme = backupScheme;
            return this;
        }

        public Builder setPkg(String pkg) {
            this.pkg = pkg;
            return this;
        }

        public Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public OplusBackupParams build() {
            return new OplusBackupParams(this);
        }
    }
}
