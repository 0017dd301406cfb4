/*
 * Mutable progress record for one backup or restore module, holding completed and failed item
 * counts and an integer progress value. The add methods change the counts and progress in place,
 * while the setters overwrite them.
 */
package com.cloud.base.commonsdk.backup.data.bean;

public class BackupRestoreModuleProgress {
    private boolean backup;
    private String module;
    private long completeCount;
    private long failedCount;
    private int progress;

    /**
     * The double progress is cast to int, which drops the fraction toward zero: 49.9 becomes 49
     * and -0.5 becomes 0.
     */
    public BackupRestoreModuleProgress(boolean backup, String module, long complete, long failed, double progress) {
        this.backup = backup;
        this.module = module;
        this.completeCount = complete;
        this.failedCount = failed;
        this.progress = (int)progress;
    }

    public void addCompleteCount(){
        completeCount = completeCount + 1;
    }

    public void addFailedCount(){
        failedCount = failedCount + 1;
    }

    /**
     * Adds the given amount as it is, so a negative value lowers the progress.
     */
    public void addProgress(int add){
        progress = progress + add;
    }

    public long getCompleteCount() {
        return completeCount;
    }

    public long getFailedCount() {
        return failedCount;
    }

    public String getModule() {
        return module;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isBackup() {
        return backup;
    }

    public void setBackup(boolean backup) {
        this.backup = backup;
    }

    public void setCompleteCount(long completeCount) {
        this.completeCount = completeCount;
    }

    /**
     * Takes an int that widens into the long field, so a count beyond the int range can be set
     * only through the constructor or setCompleteCount's counterpart fields.
     */
    public void setFailedCount(int failedCount) {
        this.failedCount = failedCount;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override public String toString() {
        return "BackupRestoreModuleProgress{" +
            "backup=" + backup +
            ", module='" + module + '\'' +
            ", completeCount=" + completeCount +
            ", failedCount=" + failedCount +
            ", progress=" + progress +
            '}';
    }

    /**
     * The no-argument form leaves backup false, module null and every number zero.
     */
    public BackupRestoreModuleProgress() {
    }
}
