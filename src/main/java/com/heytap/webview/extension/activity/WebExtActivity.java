package com.heytap.webview.extension.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.heytap.cloud.R;
import com.heytap.webview.extension.fragment.WebExtFragment;
import com.heytap.webview.extension.utils.FragmentUtil;

/**
 * Hosts the WebExtFragment that WebExtRouter names, with the uri and extras it passes.
 */
public class WebExtActivity extends AppCompatActivity {
    private static final String TAG_FRAGMENT = "webext_fragment";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.webext_container);
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (savedInstanceState != null) {
            return;
        }
        Uri uri = getIntent().getParcelableExtra("$webext_uri");
        if (uri == null) {
            finish();
            return;
        }
        Object fragmentClass = getIntent().getSerializableExtra("$webext_fragment");
        Bundle arguments = new Bundle();
        Bundle ext = getIntent().getBundleExtra("$webext_ext_bundle");
        if (ext != null) {
            arguments.putAll(ext);
        }
        arguments.putParcelable(WebExtFragment.KEY_URI, uri);
        Class<? extends WebExtFragment> type = fragmentClass instanceof Class
                ? ((Class<?>) fragmentClass).asSubclass(WebExtFragment.class) : FragmentUtil.defaultFragmentClass();
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), type.getName());
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.webext_container, fragment, TAG_FRAGMENT).commitNow();
    }

    /** Goes back in the page's history, or closes the page when it has none. */
    public void popBack() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        if (!(fragment instanceof WebExtFragment) || !((WebExtFragment) fragment).onBackPressed()) {
            finish();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        popBack();
    }
}
