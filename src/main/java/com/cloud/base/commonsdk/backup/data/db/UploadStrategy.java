/*
 * Keeps per-module upload statistics and the name of the module now being worked on, and answers
 * count and size questions about them under the object's lock. Callers set the list with
 * setCounts; getFirstUnfinishModule then picks the first unfinished entry and makes it current.
 * The current-module getters and the increase and decrease methods act on the first entry whose
 * module equals that name. The count, size and increase methods return 0 or false when the list is
 * null or empty or has no matching entry. The list passed in is held and changed in place, so the
 * caller's ModuleStatistics objects see every update.
 */
package com.cloud.base.commonsdk.backup.data.db;

import android.text.TextUtils;

import com.cloud.base.commonsdk.backup.data.db.dao.ModuleStatistics;

import java.util.List;

public class UploadStrategy {
    /**
     * The name-matching methods call equals on each entry's module, so they need non-null entries
     * and names. setModuleFailedCount alone skips null entries and compares with TextUtils.equals.
     */
    List<ModuleStatistics> counts;
    /**
     * This is null until setCurrentMoudle or getFirstUnfinishModule assigns it, and while it is
     * null no entry matches in the current-module methods.
     */
    String currentMoudle;

    /**
     * Subtracts one from the current module's fail count with no floor at zero, and returns
     * whether an entry matched.
     */
    public synchronized boolean decreaseCurrentModuleFailCount() {
        boolean decrease = false;
        if (counts != null && counts.isEmpty() == false) {
            for (ModuleStatistics count : counts) {
                if (count.getModule().equals(currentMoudle)) {
                    long failCount = count.getFailCount();
                    count.setFailCount(failCount - 1);
                    decrease = true;
                    break;
                }
            }
        }
        return decrease;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public synchronized List<ModuleStatistics> getCounts() {
        return counts;
    }

    public synchronized long getCurrentModuleFailCount() {
        long result = 0;
        if (counts != null && counts.isEmpty() == false) {
            for (ModuleStatistics count : counts) {
                if (count.getModule().equals(currentMoudle)) {
                    result = count.getFailCount();
                    break;
                }
            }
        }
        return result;
    }

    public synchronized long getCurrentModuleSucessCount() {
        long result = 0;
        if (counts != null && counts.isEmpty() == false) {
            for (ModuleStatistics count : counts) {
                if (count.getModule().equals(currentMoudle)) {
                    result = count.getSucessCount();
                    break;
                }
            }
        }
        return result;
    }

    public synchronized long getCurrentModuleSucessSize() {
        long result = 0;
        if (counts != null && counts.isEmpty() == false) {
            for (ModuleStatistics count : counts) {
                if (count.getModule().equals(currentMoudle)) {
                    result = count.getSucessSize();
                    break;
                }
            }
        }
        return result;
    }

    public synchronized long getCurrentModuleTotalSize() {
        long result = 0;
        if (counts != null && counts.isEmpty() == false) {
            for (ModuleStatistics count : counts) {
                if (count.getModule().equals(currentMoudle)) {
                    result = count.getTotalSize();
                    break;
                }
            }
        }
        return result;
    }

    public synchronized String getCurrentMoudle() {
        return currentMoudle;
    }

    /**
     * Walks the entries in list order and stops at the first whose finish flag is false, making
     * its module current. With A finished and B and C unfinished, B is returned and becomes
     * current. If every entry is finished, it returns null and leaves the current module as it
     * was.
     */
    public synchronized ModuleStatistics getFirstUnfinishModule() {
        ModuleStatistics result = null;
        if (counts != null && counts.isEmpty() == false) {
            for (ModuleStatistics count : counts) {
                if (count.isFinish() == false) {
                    result = count;
                    currentMoudle = count.getModule();
                    break;
                } else {
                    count.setFinish(true);
                }
            }
        }
        return result;

    }

    public synchronized long getModuleSuccessCount(String module) {
        long result = 0;
        if (counts != null && counts.isEmpty() == false) {
            for (ModuleStatistics count : counts) {
                if (count.getModule().equals(module)) {
                    result = count.getSucessCount();
                    break;
                }
            }
        }
        return result;
    }

    public synchronized long getModuleSuccessSize(String module) {
        long result = 0;
        if (counts != null && counts.isEmpty() == false) {
            for (ModuleStatistics count : counts) {
                if (count.getModule().equals(module)) {
                    result = count.getSucessSize();
                    break;
                }
            }
        }
        return result;
    }

    public synchronized long getModuleTotalSize(String module) {
        long result = 0;
        if (counts != null && counts.isEmpty() == false) {
            for (ModuleStatistics count : counts) {
                if (count.getModule().equals(module)) {
                    result = count.getTotalSize();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Gives the total file count of the current module only, whereas getTotalFile sums across all
     * modules.
     */
    public synchronized long getSubTotalFileCount() {
        long result = 0;
        if (counts != null && counts.isEmpty() == false) {
            for (ModuleStatistics count : counts) {
                if (count.getModule().equals(currentMoudle)) {
                    result = count.getTotalCount();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Adds totalCount over every entry, so modules with 10, 5 and 0 files give 15; a null or empty
     * list gives 0.
     */
    public synchronized long getTotalFile() {
        long result = 0;
        if (counts != null && counts.isEmpty() == false) {
            for (ModuleStatistics count : counts) {
                result = result + count.getTotalCount();
            }
        }
        return result;
    }

    public synchronized boolean increaseCurrentModuleFailCount() {
        boolean increase = false;
        if (counts != null && counts.isEmpty() == false) {
            for (ModuleStatistics count : counts) {
                if (count.getModule().equals(currentMoudle)) {
                    long failCount = count.getFailCount();
                    count.setFailCount(failCount + 1);
                    increase = true;
                    break;
                }
            }
        }
        return increase;
    }

    /**
     * Adds one success and adds the size on top. A count of 4 and a size of 1000, called with 200,
     * become 5 and 1200.
     */
    public synchronized boolean increaseCurrentModuleSucess(long size) {
        boolean increase = false;
        if (counts != null && counts.isEmpty() == false) {
            for (ModuleStatistics count : counts) {
                if (count.getModule().equals(currentMoudle)) {
                    long sucessCount = count.getSucessCount();
                    long sucessSize = count.getSucessSize();
                    count.setSucessCount(sucessCount + 1);
                    count.setSucessSize(sucessSize + size);
                    increase = true;
                    break;
                }
            }
        }
        return increase;
    }

    /**
     * Replaces the success size with the argument instead of adding to it, and leaves the success
     * count alone.
     */
    public synchronized boolean increaseCurrentModuleSucessSize(long size) {
        boolean increase = false;
        if (counts != null && counts.isEmpty() == false) {
            for (ModuleStatistics count : counts) {
                if (count.getModule().equals(currentMoudle)) {
                    count.setSucessSize(size);
                    increase = true;
                    break;
                }
            }
        }
        return increase;
    }

    /**
     * Returns true when no entry is unfinished, which includes a null or empty list.
     */
    public synchronized boolean isFinishAll() {
        boolean result = true;
        if (counts != null && counts.isEmpty() == false) {
            for (ModuleStatistics count : counts) {
                if (count.isFinish() == false) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Stores the caller's list reference without resetting the current module. The current name
     * may therefore point to a module absent from the new list until getFirstUnfinishModule runs.
     */
    public synchronized void setCounts(List<ModuleStatistics> counts) {
        this.counts = counts;

    }

    public synchronized void setCurrentMoudle(String currentMoudle) {
        this.currentMoudle = currentMoudle;
    }

    /**
     * Sets, rather than adds to, the fail count of the first entry with this module name. Null
     * entries are skipped, and TextUtils.equals lets a null module match a null name. Nothing
     * happens when no entry matches.
     */
    public synchronized void setModuleFailedCount(String module, long size) {
        if (counts != null && counts.isEmpty() == false) {
            for (ModuleStatistics it : counts) {
                if (it != null && TextUtils.equals(it.getModule(), module)) {
                    it.setFailCount(size);
                    return;
                }
            }
        }
    }

    /**
     * Counts one failure and still adds the transferred bytes to the success size. A fail count of
     * 1 and a size of 500, called with 300, become 2 and 800.
     */
    public synchronized boolean increaseCurrentModuleFailCount(long currentMoudleTransferSize) {
        boolean increase = false;
        if (counts != null && counts.isEmpty() == false) {
            for (ModuleStatistics count : counts) {
                if (count.getModule().equals(currentMoudle)) {
                    long failCount = count.getFailCount();
                    long sucessSize = count.getSucessSize();
                    count.setFailCount(failCount + 1);
                    count.setSucessSize(sucessSize + currentMoudleTransferSize);
                    increase = true;
                    break;
                }
            }
        }
        return increase;
    }
}
