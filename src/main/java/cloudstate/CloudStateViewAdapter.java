/*
 * Overlays a WebExtFragment's web content with a loading view and an error view, and switches
 * between them from page callbacks. onCreate inflates the cover layout into the container, and
 * setContentView supplies the content view. isViewReady needs both, and setContentView must come
 * first for the initial loading view to appear. One int state (0 idle, 1 loading, 2 finished, 3
 * error) gates every transition. Once an error is recorded, page start, page finish, reset and
 * showLoadingView leave it as it is, so only a new onCreate leaves the error state. After
 * onDestroy, the view methods return early.
 */
package cloudstate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.garberex.appcompat.emptyview.COUIEmptyStateView;
import com.heytap.cloud.R;
import com.heytap.cloud.ui.view.CloudLoadingView;
import com.heytap.webview.extension.fragment.IStateViewAdapter;
import com.heytap.webview.extension.fragment.WebExtFragment;

import app.context.GlobalContext;
import utils.CloudLog;
import statustext.StatusTextProvider;
import ui.darkmode.DarkModeUtils;

public class CloudStateViewAdapter implements IStateViewAdapter {
    /**
     * 0: idle, 1: loading, 2: page finished, 3: error
     */
    private int state;
    /**
     * Name of the animation file currently loaded into the empty view; showEmptyState compares
     * against it so that an unchanged animation is not restarted.
     */
    private String currentAnimation = "";
    private COUIEmptyStateView emptyView;
    private View contentView;
    private WebExtFragment fragment;
    private ViewGroup parentView;
    private ViewStub emptyStub;
    private FrameLayout loadingLayout;

    public CloudStateViewAdapter(WebExtFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Every method that touches views checks this first. It fails before onCreate, before
     * setContentView, after onDestroy clears the content view, and once the fragment is detached.
     */
    private boolean isViewReady() {
        return fragment != null
                && fragment.isAdded() && fragment.getActivity() != null && loadingLayout != null
                && emptyStub != null && contentView != null;
    }

    private void hideEmpty() {
        emptyStub.setVisibility(View.GONE);
    }

    private void hideLoading() {
        hideLoadingView(false);
    }

    /**
     * Fills the loading layout with a CloudLoadingView (-1, -1 are MATCH_PARENT for width and
     * height) and enters the loading state with the content hidden. Nothing is added if
     * setContentView has not run yet.
     */
    private void addLoadingView(FrameLayout parentView) {
        if (parentView == null || contentView == null) {
            return;
        }
        CloudLoadingView cloudLoadingView = new CloudLoadingView(parentView.getContext());
        parentView.addView(cloudLoadingView, -1, -1);

        // The state is forced to loading even from the error state, which is how a fresh onCreate
        // clears an earlier error.
        state = 1;
        showLoading();
        contentView.setVisibility(View.GONE);
    }

    private void fadeIn(View view, boolean withAnimation) {
        // Only the 500 ms fade is optional; the view is made visible either way.
        if (withAnimation) {
            AlphaAnimation aplAnimation = new AlphaAnimation(0f, 1f);
            aplAnimation.setDuration(500);
            view.startAnimation(aplAnimation);
        }
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageStarted() {
        if (!isViewReady()) {
            return;
        }
        // already loading or showing an error
        if (state == 1 || state == 3) {
            return;
        }
        CloudLog.debug("CloudStateViewAdapter", "onPageStarted ");
        // Entering loading hides the content until onPageFinished or hideLoadingView(true) shows
        // it again.
        state = 1;
        showLoading();
        contentView.setVisibility(View.GONE);

    }

    @Override
    public void onPageFinished() {
        // The WebView is read only to log its progress; a null WebView logs 0.
        final WebView webView2 = fragment.getWebView(WebView.class);
        CloudLog.debug("CloudStateViewAdapter",
                "onPageFinished progress:" + (webView2 == null ? 0 : webView2.getProgress()));
        // An error view stays up even though the WebView reports the page as finished.
        if (state == 3) {
            return;
        }
        // Remembers whether a loading phase was showing, so the content fades in only after one; a
        // page that finishes from idle appears at once.
        final boolean loading = state == 1;
        // The state is set to finished before the readiness check, so a later
        // hideLoadingView(true) can still reveal the content even if the views were not ready
        // here.
        state = 2;
        if (!isViewReady()) {
            return;
        }
        CloudLog.debug("CloudStateViewAdapter", "onPageFinished ");
        if (!fragment.isAdded() || fragment.getActivity() == null) {
            return;
        }
        hideLoading();
        hideEmpty();
        fadeIn(contentView, loading);
    }

    private void showEmptyState(int errorCode) {
        String imageName = "";
        // The stub is inflated on the first error only; later errors reuse the same view.
        if (emptyView == null) {
            emptyView = (COUIEmptyStateView) emptyStub.inflate();
        }
        String titleText = "";
        // -1 selects the generic failure text and the no-content animation. Any other code takes
        // its text from StatusTextProvider and uses the no-network animation. Night variants
        // follow the current dark-mode setting.
        if (errorCode == -1) {
            titleText = GlobalContext.getContext().getString(R.string.cs_info_failed_tip_s);
            if (DarkModeUtils.isNightMode(GlobalContext.getContext())) {
                imageName = "no_content_night.json";
            } else {
                imageName = "no_content.json";
            }
        } else {
            titleText = StatusTextProvider.getStatusText(errorCode);
            if (DarkModeUtils.isNightMode(GlobalContext.getContext())) {
                imageName = "no_network_connection_night.json";
            } else {
                imageName = "no_network_connection.json";
            }
        }
        emptyView.setTitleText(titleText);
        // The title is always updated, but the animation restarts only when the view was hidden or
        // the file changes. For example, a second -1 error while the no-content animation is
        // visible only updates the text.
        if (emptyView.getVisibility() != View.VISIBLE
                || !currentAnimation.equals(imageName)) {
            emptyStub.setVisibility(View.VISIBLE);
            currentAnimation = imageName;
            emptyView.setAnimFileName(imageName);
            emptyView.playAnimation();
        }
    }

    private void showLoading() {
        showLoadingView(false);
    }

    /**
     * Shows the loading layout unless an error is showing. With showImmediately the content is
     * hidden at once; otherwise the content view keeps its current visibility.
     */
    public void showLoadingView(boolean showImmediately) {
        if (!isViewReady()) {
            return;
        }
        if (state == 3){
            return;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        if (showImmediately) {
            contentView.setVisibility(View.GONE);
        }
    }
    /**
     * Resets the state to idle and hides the empty view, unless an error is shown.
     */
    public void reset(){
        if (state == 3) {
            return;
        }
        state = 0;
        hideEmpty();
    }

    public int getState() {
        return state;
    }

    /**
     *  hide loading view
     *
     * @param showContent whether to show the content view when the page has finished loading
     */
    public void hideLoadingView(boolean showContent) {
        if (!isViewReady()) {
            return;
        }
        // Returns when no loading view is visible, so showContent true does not reveal the content
        // in that case either.
        if (loadingLayout.getVisibility() != View.VISIBLE){
            return;
        }
        loadingLayout.setVisibility(View.GONE);
        if (showContent && state == 2) { // only state ==2 , show content view
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void showError(int statusCode, String what){
        // The error is recorded before the readiness check, so later page callbacks keep ignoring
        // it even when the views were not ready.
        state = 3;
        if( !isViewReady()){
            return;
        }
        hideLoading();
        contentView.setVisibility(View.GONE);
        showEmptyState(statusCode);
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    @Override
    public void onProgressChanged(int newProgress) {

    }

    @Override
    public void onCreate(ViewGroup container, Bundle savedInstanceState) {
        this.parentView = container;
        final long m = System.currentTimeMillis();
        // With a non-null root, inflate attaches the layout to the container and returns the
        // container itself, so the lookups below search the whole container.
        final View transparentView = LayoutInflater.from(container.getContext()).inflate(R.layout.cs_webview_ui_cover_view, container);
        loadingLayout = transparentView.findViewById(R.id.loading_layout);
        emptyStub = transparentView.findViewById(R.id.no_content_stub);
        addLoadingView(loadingLayout);
        // Logs how many milliseconds the inflation and setup took.
        CloudLog.warn("CloudStateViewAdapter", "CloudStateViewAdapter onCreate waste time:" + (System.currentTimeMillis() - m));
    }

    @Override
    public void onDestroy() {
        // Removes the cover views together with everything else in the container.
        if (parentView != null) {
            parentView.removeAllViews();

        }
        // With the content view cleared, isViewReady fails, so later callbacks only update the
        // state.
        contentView = null;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onReceivedError(int errorCode, CharSequence description) {
        CloudLog.error("CloudStateViewAdapter", "onReceivedError=>errorCode:" + errorCode + ",description:" + description);
        state = 3;
        if (!isViewReady()) {
            return;
        }
        hideLoading();
        contentView.setVisibility(View.GONE);
        // -1 keeps the generic failure view; every other code is shown as status code 3. For
        // example, errorCode -2 displays the text and the no-network animation for 3.
        if (errorCode == -1) {
            this.showEmptyState(-1);
        } else {
            showEmptyState(3);
        }
        // Loading is stopped once the error view is in place.
        final WebView webView = fragment.getWebView(WebView.class);
        if (webView != null) {
            webView.stopLoading();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
}
