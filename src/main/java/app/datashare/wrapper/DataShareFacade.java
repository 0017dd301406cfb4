/*
 * Singleton front for one DataShareServiceWrapper that forwards each call to it. It adds a
 * main-thread guard only to the calls that may bind to the remote service and block. Those are
 * deleteFile, getDeviceMessage, getFilePath, isFileExists and setRemoteDebug. unbind,
 * getVersionName, isEnabled and setDebug never bind, so they run on any thread.
 */
package app.datashare.wrapper;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

public class DataShareFacade {

  private final static DataShareFacade INSTANCE = new DataShareFacade();

  private final DataShareServiceWrapper wrapper;

  /**
   * bindService2 may wait up to 3 s for onServiceConnected, which the platform delivers on the
   * main thread. Waiting there would freeze the UI, and the wait could only end by timing out.
   */
  private void checkNotMainThread(){
    if(Looper.getMainLooper() == Looper.myLooper()){
      throw new RuntimeException("Can't run on main thread !");
    }
  }

  private DataShareFacade(){
    wrapper = new DataShareServiceWrapper();
  }

  public static DataShareFacade getInstance(){
    return INSTANCE;
  }

  public boolean deleteFile(final Context ctx, final String relativePath){
    checkNotMainThread();
    return wrapper.deleteFile(ctx, relativePath);
  }

  public void unbind(Context ctx){
    wrapper.unbindService2(ctx);
  }

  public String getVersionName(Context ctx){
    return wrapper.getVersionName(ctx);
  }

  public String getDeviceMessage(Context ctx, int type){
    checkNotMainThread();
    return wrapper.getDeviceMessage(ctx, type);
  }

  public Uri getFilePath(Context ctx, String relativePath){
    checkNotMainThread();
    return wrapper.getFilePath(ctx, relativePath);
  }

  public boolean isEnabled(Context ctx){
    return wrapper.isInstalled(ctx);
  }

  public boolean isFileExists(Context ctx, String filePath){
    checkNotMainThread();
    return wrapper.isFileExists(ctx, filePath);
  }

  public void setDebug(boolean debug){
    wrapper.setDebugEnabled(debug);
  }

  public void setRemoteDebug(Context ctx, boolean debug){
    checkNotMainThread();
    wrapper.setRemoteDebug(ctx, debug);
  }

}
