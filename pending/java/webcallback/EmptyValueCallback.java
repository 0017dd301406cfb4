/*
 * No-op ValueCallback with one shared instance; the private constructor keeps INSTANCE the only
 * object.
 */
package webcallback;

import com.heytap.browser.export.webview.ValueCallback;

public final class EmptyValueCallback implements ValueCallback<Object> {
    public static final EmptyValueCallback INSTANCE = new EmptyValueCallback();

    private EmptyValueCallback() {
    }

    @Override
    public void onReceiveValue(Object value) {
    }
}
