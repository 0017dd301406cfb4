/*
 * Holds one backup module's settings: name, version, backup and restore paths, include patterns,
 * excluded paths, category and module info. The Builder collects values through chained setters,
 * and build copies them into public fields. Fields left unset stay null, or 0 for version. The
 * lists are stored by reference, so changes to a list passed to a setter show up in every config
 * built from it.
 */
package backup.module;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;

import java.util.List;
import java.util.regex.Pattern;

/// 云备份相关配置
public class BackupRestoreModuleConfig2 {

    public String backupPath;
    public String category;
    public List<String> excludePaths;
    public List<Pattern> includePatterns;
    public BackupRestoreModuleInfo moduleInfo;
    public String moduleName;
    public String restorePath;
    public int version;


    /**
     * Copies each Builder field as it is, with no validation or defaults; build() calls this
     * constructor.
     */
    public BackupRestoreModuleConfig2(Builder builder) {
        this.moduleName = builder.moduleName;
        this.version = builder.version;
        this.backupPath = builder.backupPath;
        this.restorePath = builder.restorePath;
        this.includePatterns = builder.includePatterns;
        this.excludePaths = builder.excludePaths;
        this.category = builder.category;
        this.moduleInfo = builder.moduleInfo;
    }

    public static class Builder {
        private String backupPath;
        private String category;
        private List<String> excludePaths;
        private List<Pattern> includePatterns;
        private BackupRestoreModuleInfo moduleInfo;
        private String moduleName;
        private String restorePath;
        private int version;

        /**
         * Each call makes a new config from the builder's current values, so one builder can
         * produce several configs. Those configs share the same list objects.
         */
        public BackupRestoreModuleConfig2 build() {
            return new BackupRestoreModuleConfig2(this);
        }

        public Builder setBackupPath(String str) {
            this.backupPath = str;
            return this;
        }

        public Builder setCategory(String str) {
            this.category = str;
            return this;
        }

        public Builder setExcludePaths(List<String> list) {
            this.excludePaths = list;
            return this;
        }

        public Builder setIncludePatterns(List<Pattern> list) {
            this.includePatterns = list;
            return this;
        }

        public Builder setModuleInfo(BackupRestoreModuleInfo backupRestoreModuleInfo) {
            this.moduleInfo = backupRestoreModuleInfo;
            return this;
        }

        public Builder setModuleName(String str) {
            this.moduleName = str;
            return this;
        }

        public Builder setRestorePath(String str) {
            this.restorePath = str;
            return this;
        }

        public Builder setVersion(int i) {
            this.version = i;
            return this;
        }
    }
}
