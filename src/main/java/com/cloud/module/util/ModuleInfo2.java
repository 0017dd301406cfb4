/*
 * Describes one module: names, package, directory, key, order and flags. There are no setters, so
 * fields are set only by the nested Builder's build. equals and hashCode drive the duplicate check
 * in ModuleRegistry.register.
 */
package com.cloud.module.util;

public class ModuleInfo2 {


    private boolean showInUi ;
    private String dirName;
    private boolean syncEnabled ;
    private boolean support ;
    private String keyName;
    /**
     * The Builder has no setter for forceOn, so every built instance copies the builder's default
     * false.
     */
    private boolean forceOn ;
    private String moduleName;
    private String pkgName;
    private int order;
    private String extra ;

    /**
     * Only these three fields have getters.
     */
    public String getModuleName() {
        return moduleName ;
    }
    public String getPkgName() {
        return pkgName ;
    }
    public boolean isSyncEnabled() {
        return syncEnabled ;
    }

    public static class Builder {
        /**
         * syncEnabled, support and order fall back to false, false and 0 when their setters are
         * not called.
         */
        private boolean showInUi = false ;
        private String dirName;
        private boolean syncEnabled ;
        private boolean support ;
        private String keyName;
        private boolean forceOn = false ;
        private String moduleName;
        private String pkgName;
        private int order;
        private String extra = null ;

        public Builder() { }

        public Builder setShowInUi(boolean showInUi) {
            this.showInUi =showInUi;
            return this;
        }
        public Builder setDirName(String dirName) {
            this.dirName =dirName;
            return this;
        }

        public Builder setSyncEnabled(boolean syncEnabled) {
            this.syncEnabled = syncEnabled;
            return this;
        }

        public Builder setSupport(boolean support) {
            this.support = support;
            return this;
        }

        public Builder setKeyName(String keyName) {
            this.keyName = keyName;
            return this;
        }

        public Builder setModuleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public Builder setPkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public Builder setOrder(int order) {
            this.order = order;
            return this;
        }
        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        /**
         * Copies each builder field into a new instance, so later builder calls do not affect
         * instances already built.
         */
        public ModuleInfo2 build() {
            ModuleInfo2 moduleInfo = new ModuleInfo2();
            moduleInfo.showInUi = this.showInUi;
            moduleInfo.dirName = this.dirName;
            moduleInfo.syncEnabled = this.syncEnabled;
            moduleInfo.support = this.support;
            moduleInfo.keyName = this.keyName;
            moduleInfo.pkgName = this.pkgName;
            moduleInfo.order = this.order;
            moduleInfo.moduleName = this.moduleName;
            moduleInfo.extra = this.extra ;
            moduleInfo.forceOn = forceOn ;
            return moduleInfo;
        }
    }

    /**
     * keyName is always compared, and two null keyNames match. extra and forceOn are never
     * compared. The argument's moduleName, dirName and pkgName are dereferenced, so they must be
     * non-null.
     */
    @Override
    public boolean equals(Object obj) {

        boolean result = false;
        // Two instances made by identical builder calls compare equal, which is how register drops
        // a repeat of the full_backup entry.
        if (obj != null && obj instanceof ModuleInfo2) {
            ModuleInfo2 module = (ModuleInfo2) obj;
            // The branch follows the argument's keyName. A null one requires this keyName to be
            // null too. A non-null one is compared with equals, so a null this.keyName there
            // simply gives false.
            if (module.keyName == null) {

                result = this.keyName == null
                        && module.moduleName.equals(this.moduleName)
                        && module.dirName.equals(this.dirName)
                        && module.pkgName.equals(this.pkgName)
                        && module.support == this.support
                        && module.order == this.order
                        && module.isSyncEnabled() == this.isSyncEnabled()
                        && module.showInUi == this.showInUi ;
            } else {
                result = module.moduleName.equals(this.moduleName)
                        && module.dirName.equals(this.dirName)
                        && module.pkgName.equals(this.pkgName)
                        && module.support == this.support
                        && module.keyName.equals(this.keyName)
                        && module.order == this.order
                        && module.isSyncEnabled() == this.isSyncEnabled()
                        && module.showInUi == this.showInUi ;
            }
        }
        return result;

    }

    @Override
    public int hashCode() {
        // Combines the same fields equals compares, nulls as 0 and each boolean as 0 when true and
        // 1 when false. Equal instances therefore produce the same hash.
        int code = 17;
        code = 31 * code + (moduleName == null ? 0 : moduleName.hashCode());

        code = 31 * code + (dirName == null ? 0 : dirName.hashCode());
        code = 31 * code + (pkgName == null ? 0 : pkgName.hashCode());
        code = 31 * code + (support ? 0 : 1);
        code = 31 * code + (keyName == null ? 0 : keyName.hashCode());
        code = 31 * code + (order);
        code = 31 * code + (syncEnabled ? 0 : 1);
        code = 31 * code + (showInUi ? 0 : 1);
        return code;
    }
}
