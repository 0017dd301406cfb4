/*
 * Client for a bound AIDL service in the package named by DATA_MIGRATION_PACKAGE, covering file
 * path lookup, deletion, existence checks, a device message and remote debug. Each remote call
 * first checks its context and path, then asks checkInstalled, which reads the package state once
 * and caches it. Only when that package is enabled does it run bindService2, which binds if needed
 * and waits up to 3 s for the connection. The service field, the binding flag and the lock are
 * shared with the ServiceConnection callbacks. Failures while binding or calling are logged and
 * become false, null or an empty string.
 */
package app.datashare.wrapper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;

import com.heytap.datashared.IDataShared;

import java.io.File;

/*default*/ class DataShareServiceWrapper {

  private static final String TAG = "dmg_sdk_Wrapper";
  private static final String DATA_MIGRATION_PACKAGE = "com.heytap.datamigration";

  /**
   * Monitor guarding service and binding: bindService2 waits on it, and both connection callbacks
   * call notifyAll on it.
   */
  private Object lock = new Object();
  private volatile IDataShared service;
  private volatile boolean binding;
  /**
   * Null until the first checkInstalled; after that it holds the enabled state for the life of
   * this object, so a later install or disable is not noticed.
   */
  private volatile Boolean enabledCache;
  /**
   * Set only when the package is found and enabled; otherwise it stays null.
   */
  private String versionName;

  private ServiceConnection connection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
      DmgLog.logDebug(TAG, "onServiceConnected");
      synchronized (lock) {
        try {
          service = IDataShared.Stub.asInterface(binder);
        } finally {
          // The finally clears binding and wakes waiters even if asInterface throws, so threads in
          // bindService2 don't sit out the whole timeout.
          binding = false;
          lock.notifyAll();
        }
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      DmgLog.logDebug(TAG, "onServiceDisconnected");
      synchronized (lock) {
        try {
          service = null;
        } finally {
          // A disconnect clears binding as well, so the next call starts a fresh bind instead of
          // waiting.
          binding = false;
          lock.notifyAll();
        }
      }
    }
  };

  private void requireContext(Context ctx){
    if(null == ctx){
      throw new IllegalArgumentException("Context can't be null");
    }
  }

  private boolean checkInstalled(Context ctx){
    if(null == enabledCache){
      synchronized (DataShareServiceWrapper.class) {
        if (null == enabledCache) {
          try{
            // A missing package throws NameNotFoundException, which caches false below.
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(DATA_MIGRATION_PACKAGE, PackageManager.GET_META_DATA);
            boolean enabled = packageInfo != null && packageInfo.applicationInfo != null && packageInfo.applicationInfo.enabled;
            if(enabled){
              versionName = packageInfo.versionName;
            }
            enabledCache = enabled;
          }catch (PackageManager.NameNotFoundException e){
            enabledCache = false;
          }
        }
      }
    }
    return enabledCache;
  }

  /**
   * Rejects null, paths starting with the file separator, and paths starting with a dot: "a/b.txt"
   * passes, while "/a", "../a" and ".hidden" throw IllegalArgumentException.
   */
  private void validatePath(String path){
    if(path == null){
      throw new IllegalArgumentException("path can't be null");
    }
    if(path.startsWith(File.separator)){
      throw new IllegalArgumentException("path shouldn't startwith '/'");
    }
    if(path.startsWith(".")){
      throw new IllegalArgumentException("path shouldn't startwith '.'");
    }
  }

  private void bindService2(Context ctx){
    // The first check is a fast path on the volatile fields; the recheck under lock makes sure
    // only one thread starts a bind.
    if(service == null && !binding){
      synchronized (lock){
        if(service == null && !binding){
          binding = true;
          Intent intent = new Intent("com.heytap.datamigration.ACTION_SHARED");
          intent.setComponent(new ComponentName(DATA_MIGRATION_PACKAGE, "com.heytap.datamigration.DataSharedService"));
          DmgLog.logDebug(TAG, "bind service start");
          try{
            boolean r = ctx.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
            DmgLog.logDebug(TAG, "bind service result:%s", r);
            // A false result from bindService means no connection callback will follow, so binding
            // is cleared to keep later calls from waiting.
            if(!r){
              binding = false;
            }
          }catch (Throwable e){
            DmgLog.logDebug(TAG, "bind service error: %s", e.getMessage());
            binding = false;
          }
        }
      }
    }
    // Waits at most 3000 ms. On timeout binding stays true, so later calls skip a new bind and
    // wait again while service is still null. An interrupt ends the wait early and is swallowed.
    if(service == null && binding){
      synchronized (lock){
        try {
          if(service == null && binding){
            lock.wait(3000L);
          }
        }catch (InterruptedException ex){
          // ignore
        }
        DmgLog.logDebug(TAG, "bind service exit wait");
      }
    }
  }

  public boolean deleteFile(final Context ctx, final String relativePath){
    requireContext(ctx);
    validatePath(relativePath);
    if(!checkInstalled(ctx)){
      return false;
    }
    bindService2(ctx);
    if(service != null){
      try{
        // Each remote call passes the caller's package name as its first argument.
        return service.deleteFile(ctx.getPackageName(), relativePath);
      }catch (Throwable e){
        DmgLog.logDebug(TAG, "deleteFile error: %s", e.getMessage());
      }
    }
    return false;
  }

  public void unbindService2(Context ctx){
    requireContext(ctx);
    if(service != null){
      synchronized (lock) {
        if (service != null) {
          try {
            DmgLog.logDebug(TAG, "Unbind Service");
            // Uses the application context, the same one bindService2 bound with; service is
            // cleared even if unbinding throws, and binding is left unchanged.
            ctx.getApplicationContext().unbindService(connection);
          } catch (Throwable e) {
            DmgLog.logDebug(TAG, "Unbind Service error: %s", e.getMessage());
          }
          service = null;
        }
      }
    }
  }

  public String getVersionName(Context ctx){
    requireContext(ctx);
    checkInstalled(ctx);
    // checkInstalled fills versionName on first use; the result is null when the package is
    // missing or disabled.
    return versionName;
  }

  public String getDeviceMessage(Context ctx, int expire){
    requireContext(ctx);
    if(!checkInstalled(ctx)){
      return "";
    }
    bindService2(ctx);
    if(service != null){
      try {
        final String r = service.getDeviceMessage(ctx.getPackageName(), expire);
        // A null or empty reply is returned unchanged; any other reply is Base64-decoded and
        // turned into a String with the platform default charset.
        return TextUtils.isEmpty(r) ? r : new String(Base64.decode(r, Base64.DEFAULT));
      } catch (Throwable e){
        DmgLog.logDebug(TAG, "getDeviceMessage error: %s", e.getMessage());
      }
    }
    return "";
  }

  public Uri getFilePath(Context ctx, String relativePath){
    requireContext(ctx);
    validatePath(relativePath);
    if(!checkInstalled(ctx)){
      return null;
    }
    bindService2(ctx);
    if(service != null){
      try{
        return service.getFilePath(ctx.getPackageName(), relativePath);
      }catch (Throwable e){
        DmgLog.logDebug(TAG, "getFilePath error: %s", e.getMessage());
      }
    }
    return null;
  }

  public boolean isInstalled(Context ctx){
    return checkInstalled(ctx);
  }

  public boolean isFileExists(Context ctx, String filePath){
    requireContext(ctx);
    validatePath(filePath);
    if(!checkInstalled(ctx)){
      return false;
    }
    bindService2(ctx);
    if(service != null){
      try{
        return service.isFileExists(ctx.getPackageName(), filePath);
      }catch (Throwable e){
        DmgLog.logDebug(TAG, "isFileExists error: %s", e.getMessage());
      }
    }
    return false;
  }

  public void setDebugEnabled(boolean debug){
    DmgLog.debugEnabled = debug;
  }

  public void setRemoteDebug(Context ctx, boolean debug){
    requireContext(ctx);
    if(!checkInstalled(ctx)){
      return;
    }
    bindService2(ctx);
    if(service != null){
      try {
        service.setDebug(ctx.getPackageName(), debug);
      }catch (Throwable e){
        DmgLog.logDebug(TAG, "setRemoteDebug error: %s", e.getMessage());
      }
    }
  }

}
