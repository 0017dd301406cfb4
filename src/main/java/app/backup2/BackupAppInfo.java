/*
 * Holds one app's backup entry: the app bean, a key string, the module config and a StopCondition,
 * all fixed at construction and exposed through getters. The pattern, title and path getters read
 * includePatterns, moduleName and restorePath from the config and return null when the config is
 * null, so callers must handle null for an entry built without a config.
 */
package app.backup2;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;

import backup.apkupload.StopCondition;
import backup.module.BackupRestoreModuleConfig2;

import java.util.List;
import java.util.regex.Pattern;

public class BackupAppInfo
{
  private final ThirdAppBean appBean;
  private final BackupRestoreModuleConfig2 config;
  private final StopCondition processor;
  private final String appKey;
  
  public BackupAppInfo(ThirdAppBean paramThirdAppBean, String paramString, BackupRestoreModuleConfig2 paramBackupRestoreModuleConfig2, StopCondition paramStopCondition)
  {
    this.appBean = paramThirdAppBean;
    this.appKey = paramString;
    this.config = paramBackupRestoreModuleConfig2;
    this.processor = paramStopCondition;
  }
  
  public ThirdAppBean getAppBean()
  {
    return this.appBean;
  }
  
  /**
   * Returns the config's own list object, so changes to it show up in the config; it is also null
   * when the config's includePatterns is null.
   */
  public List<Pattern> getPatterns()
  {
    List localList;
    if (this.config != null) {
      localList = this.config.includePatterns;
    } else {
      localList = null;
    }
    return localList;
  }
  
  public String getConfigTitle()
  {
    String str;
    if (this.config != null) {
      str = this.config.moduleName;
    } else {
      str = null;
    }
    return str;
  }
  
  public String getConfigPath()
  {
    String str;
    if (this.config != null) {
      str = this.config.restorePath;
    } else {
      str = null;
    }
    return str;
  }
  
  public BackupRestoreModuleConfig2 getConfig()
  {
    return this.config;
  }
  
  public StopCondition getProcessor()
  {
    return this.processor;
  }
  
  public String getAppKey()
  {
    return this.appKey;
  }
}
