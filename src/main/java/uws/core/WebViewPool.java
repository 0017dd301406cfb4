/*
 * Keeps a queue of idle WebViews behind soft references, so the garbage collector may reclaim
 * them, to reuse views in place of building new ones. Config2.apply sets pool size, reuse mode,
 * factory and application; preloading creates one WebView on a later main-thread idle pass.
 * obtainWebView takes the first live pooled view and points its MutableContextWrapper at the
 * caller's context, or creates a new view. recycleWebView resets a view, rebinds it to the
 * application context, then destroys or queues it by mode. The queue is a plain LinkedList, so all
 * calls belong on the UI thread.
 */
package uws.core;

import android.app.Application;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.heytap.fennevex.view.UwsCheckWebView;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.Queue;

import logging.Logger2;

public class WebViewPool {

    public interface WebViewFactory {

        @NonNull
        WebView create(MutableContextWrapper context);

    }

    private Application application;

    /**
     * Soft references can be cleared at any time, so each entry must be checked for null when
     * used.
     */
    private final Queue<Reference<WebView>> idleQueue = new LinkedList<>();

    private int maxSize = 1;
    /**
     * -1 destroys views on recycle; 1 keeps one reused view and preloads again after each obtain;
     * any other value queues up to maxSize views.
     */
    private int recycleMode = -1;

    private WebViewFactory factory;

    private static final class InstanceHolder {

        private static final WebViewPool instance = new WebViewPool();

    }

    public static class Config2 {

        private final Application application;

        @IntRange(from = 1)
        private int poolSize = 1;

        private int mode = -1;//复用模式，默认直接销毁;1代表保持单例复用，大于等于2代表多例型复用,甚至可以小于0

        private boolean preload = false;//创建时是否预加载

        private WebViewFactory factory;

        public void apply() {
            WebViewPool.getInstance().applyConfig(this);
        }

        public Config2 setMode(int mode) {
            this.mode = mode;
            return Config2.this;
        }

        public Config2 setFactory(WebViewFactory factory) {
            this.factory = factory;
            return Config2.this;
        }

        public Config2 setPoolSize(@IntRange(from = 1) int poolSize) {
            this.poolSize = poolSize;
            return Config2.this;
        }

        /**
         * Private, so instances come only from newConfig.
         */
        private Config2(@NonNull Application application) {
            this.application = application;
        }

    }

    private WebView createWebView(Context context) {
        // The wrapper lets obtain and recycle swap the base context later; both cast getContext()
        // back to MutableContextWrapper.
        context = new MutableContextWrapper(context);
        if (factory == null) {
            return new UwsCheckWebView(context);
        }
        return factory.create((MutableContextWrapper) context);
    }

    @UiThread
    private void preloadOnIdle() {
        MessageQueue.IdleHandler idleHandler = this::createWebViewOnIdle;
        // Looper.getQueue exists only from API 23. On older versions the handler must be added
        // from the main thread itself, so callers on other threads post to the main looper, and
        // the view is built when that message runs, not on idle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().getQueue().addIdleHandler(idleHandler);
        } else {
            if (Looper.getMainLooper() == Looper.myLooper()) //主线程
                Looper.myQueue().addIdleHandler(idleHandler);
            else {
                new Handler(Looper.getMainLooper()).post(idleHandler::queueIdle);
            }
        }
    }

    public static WebViewPool getInstance() {
        return InstanceHolder.instance;
    }

    @UiThread
    private void applyConfig(Config2 config) {
        application = config.application;
        maxSize = config.poolSize;
        recycleMode = config.mode;
        factory = config.factory;
        if (config.preload) {
             preloadOnIdle();
        }
    }

    private boolean createWebViewOnIdle() {
        long st = System.currentTimeMillis();
        // With no configured application, the view is built on the agent's context, which requires
        // UwsAgent's Builder to have run.
        WebView webView = createWebView(application == null ? UwsAgent.getInstance().getAppContext() : application);
        long spBTime = System.currentTimeMillis();
        Logger2.getInstance().logDebug("WebViewPool", "createWebViewIdle deltaTime=" + (spBTime - st));
        // The view is queued with no check against maxSize.
        idleQueue.add(new SoftReference<>(webView));
        return false;//只执行一次
    }

    public static Config2 newConfig(@NonNull Application application) {
        return new Config2(application);
    }

    @UiThread
    public WebView obtainWebView(Context context) {
        long st = System.currentTimeMillis();
        Reference<WebView> ref = null;
        WebView webView = null;
        try {
            // Each dead reference polled is dropped, so the queue shrinks by every cleared entry
            // passed over.
            while (ref == null && !idleQueue.isEmpty()) {
                ref = idleQueue.poll();
                if (ref != null && ref.get() == null) {
                    ref = null;//发现已回收，去找下一个进行判断
                }
            }
            if (ref == null) {
                webView = createWebView(context);
            } else {
                webView = ref.get();//拿到提前绑定好的webView
                if (webView == null) {
                    webView = createWebView(context);//防御已被回收的webView导致使用时崩溃
                } else {
                    ((MutableContextWrapper) webView.getContext()).setBaseContext(context);//防止context泄漏
                    // Clears the earlier page's history and resumes timers before the view is
                    // handed out.
                    webView.clearHistory();
                    webView.resumeTimers();
                }
            }
        } finally {
            // Runs in finally, so a replacement preload is scheduled even if creation throws. Each
            // obtain in mode 1 schedules one more idle creation.
            if (recycleMode == 1) {//复用模式
                preloadOnIdle();
            }
            long spBTime = System.currentTimeMillis();
            Logger2.getInstance().logDebug("WebViewPool", "obtainWebView deltaTime=" + (spBTime - st));
        }
        return webView;
    }

    public void preload() {
        preloadOnIdle();
    }

    /**
     * 回收WebView：按复用模式放回池中或直接销毁
     */
    @UiThread
    public void recycleWebView(@NonNull WebView webView) {
        long st = System.currentTimeMillis();
        // Clients are detached, and JavaScript, content and file access turned off, before
        // about:blank loads, so a reused view carries no callbacks or page from its last user.
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.stopLoading();
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.loadUrl("about:blank");
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        // A view whose context is not a MutableContextWrapper cannot be rebound, so it is
        // destroyed whatever the mode.
        if (!(webView.getContext() instanceof MutableContextWrapper)) {
            webView.destroy();
            return;
        }
        MutableContextWrapper wrapper = (MutableContextWrapper) webView.getContext();
        if (application == null) {//防止内存泄漏，不用原Activity作为Context
            wrapper.setBaseContext(UwsAgent.getInstance().getAppContext());
        } else {
            wrapper.setBaseContext(application);
        }
        // 1、不复用直接销毁
        // 2、默认可回收的情况
        // 3、单例复用
        if (recycleMode != -1) {
            if (recycleMode != 1) {
                // The size counts cleared references too, so dead entries still take slots. For
                // example, with maxSize 2 and two entries queued, the recycled view is destroyed;
                // with one queued, it is added.
                if (idleQueue.size() < maxSize) {//默认
                    idleQueue.add(new SoftReference<>(webView));
                } else {
                    webView.destroy();
                }
            } else {//单例复用
                // Every older pooled view is destroyed and its reference cleared, so only the view
                // just recycled stays queued.
                for (Reference<WebView> ref : idleQueue) {//原来的销毁掉
                    if (ref != null) {
                        WebView pooled = ref.get();
                        if (pooled != null) {
                            pooled.removeAllViews();
                            pooled.destroy();
                            ref.clear();
                        }
                    }
                }
                idleQueue.clear();
                idleQueue.add(new SoftReference<>(webView));
            }
        } else {
            // Mode -1 never keeps a view.
            webView.destroy();
        }
        long spBTime = System.currentTimeMillis();
        Logger2.getInstance().logInfo("WebViewPool", "recycleWebView deltaTime=" + (spBTime - st));
    }

}
