package com.heytap.webview.extension.jsapi

import android.os.Handler
import android.os.Looper
import com.heytap.webview.extension.protocol.JsApiResponse
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Maps each JS API name ("product.method") to its executor class and runs a page's call on it:
 * on the main thread when its @JsApi asks for uiThread, else on a worker thread.
 */
object JsApiRegister {
    private val executors = ConcurrentHashMap<String, Class<out IJsApiExecutor>>()
    private val worker = Executors.newCachedThreadPool()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun registerJsApiExecutor(name: String, executor: Class<out IJsApiExecutor>) {
        executors[name] = executor
    }

    /** An unknown name is answered with NOT_IMPLEMENT; an executor that throws answers FAILED. */
    fun execute(fragment: IJsApiFragmentInterface, name: String, args: JsApiObject, callback: IJsApiCallback) {
        val clazz = executors[name]
        if (clazz == null) {
            callback.invoke(JsApiResponse.NOT_IMPLEMENT.toJSONObject())
            return
        }
        val task = Runnable {
            try {
                clazz.getDeclaredConstructor().newInstance().execute(fragment, args, callback)
            } catch (e: Throwable) {
                callback.fail(JsApiResponse.FAILED.code(), e.message ?: e.javaClass.simpleName)
            }
        }
        if (clazz.getAnnotation(JsApi::class.java)?.uiThread == true) {
            if (Looper.myLooper() == Looper.getMainLooper()) task.run() else mainHandler.post(task)
        } else {
            worker.execute(task)
        }
    }
}
