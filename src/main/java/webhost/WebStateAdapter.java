package webhost;

import android.view.View;

import com.heytap.webview.extension.fragment.WebExtFragment;

import cloudstate.CloudStateViewAdapter;

/**
 * The web pages' loading, content and error cover, under the names the webext pages call it by.
 */
public class WebStateAdapter extends CloudStateViewAdapter {

    public WebStateAdapter(WebExtFragment fragment) {
        super(fragment);
    }

    public void init(View contentView) {
        setContentView(contentView);
    }

    public void onError(int statusCode, String url) {
        showError(statusCode, url);
    }

    public void showLoading(boolean showImmediately) {
        showLoadingView(showImmediately);
    }

    public void hideLoading(boolean showContent) {
        hideLoadingView(showContent);
    }
}
