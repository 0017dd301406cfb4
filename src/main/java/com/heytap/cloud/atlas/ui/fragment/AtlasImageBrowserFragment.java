/*
 * Shows one item of the atlas image browser, with its thumbnail, a progress view, and a play
 * button for videos. The item arrives serialized in the arguments. A thumbnail that is already
 * known is shown at once; otherwise the progress view stays visible until the activity-scoped
 * download view model publishes a path for this item's global id. Tapping play asks the same view
 * model for a local path and opens it in an external video viewer.
 */
package com.heytap.cloud.atlas.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.cloud.base.commonsdk.atlas.model.response.QueryItemRes;
import com.heytap.cloud.atlas.viewmodel.AtlasDownloadViewModel;
import com.heytap.cloud.atlas.widget.AtlasScaleImageView;
import com.heytap.cloud.ui.utils.ToastUtils;

import java.io.File;

import imageloader.ImageLoader;

public class AtlasImageBrowserFragment extends Fragment implements View.OnClickListener {

    private AtlasDownloadViewModel downloadViewModel;
    private QueryItemRes.Item item;
    private AtlasScaleImageView imageView;

    public static AtlasImageBrowserFragment newInstance(QueryItemRes.Item item) {
        Bundle bundle = new Bundle();
        // The item is stored under "data", which is the key onViewCreated reads it back from.
        bundle.putSerializable("data", item);
        AtlasImageBrowserFragment fragment = new AtlasImageBrowserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(2131493375, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments nothing is bound, so item and imageView stay null; onPause and
        // requestVideoPath both check for that.
        if (bundle == null) {
            return;
        }
        item = (QueryItemRes.Item) bundle.getSerializable("data");
        imageView = view.findViewById(2131297383);
        View playBtn = view.findViewById(2131297011);
        // The view model is scoped to the activity, so every browser page observes the same
        // thumbnail stream and each page filters it by global id.
        downloadViewModel = new ViewModelProvider(requireActivity()).get(AtlasDownloadViewModel.class);
        playBtn.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
        playBtn.setOnClickListener(this);
        View progress = view.findViewById(2131296413);
        if (!TextUtils.isEmpty(item.getThumbPath())) {
            // Show the already available thumbnail right away
            progress.setVisibility(View.GONE);
            ImageLoader.load(imageView, item.getThumbPath());
        } else {
            progress.setVisibility(View.VISIBLE);
        }
        // The observer captures the progress view so a matching result can hide it.
        downloadViewModel.getThumbResult().observe(getViewLifecycleOwner(), pair -> onThumbLoaded(progress, pair));
    }

    private void onThumbLoaded(View progress, Pair<String, String> pair) {
        // pair.first is compared with this item's global id and pair.second is the path to load;
        // results for other pages are ignored, for example a pair for id "B" on the page showing
        // "A".
        if (pair.first.equals(item.getGlobalId())) {
            progress.setVisibility(View.GONE);
            ImageLoader.load(imageView, pair.second);
        }
    }

    @Override
    public void onClick(View v) {
        requestVideoPath();
    }

    private void requestVideoPath() {
        if (getContext() != null && item != null) {
            AtlasDownloadViewModel downloadViewModel = this.downloadViewModel;
            // The string emitted by loadThumb is treated as a local file path for playback.
            downloadViewModel.loadThumb(item).observe(getViewLifecycleOwner(), s -> openVideo(s));
        }
    }

    private void openVideo(String uri) {
        // An empty path means nothing can be played, so only a toast is shown.
        if (TextUtils.isEmpty(uri)) {
            ToastUtils.showShort(getContext(), 2131822985);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The player reads the file through the download file provider, which serves the external storage.
            intent.setDataAndType(FileProvider.getUriForFile(requireContext(), "com.heytap.cloud.syncdownload.fileProvider", new File(uri)), "video/*");
            // The read grant lets the receiving player open the content URI produced by
            // FileProvider.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (imageView != null) {
            // Any running animation in the image view is stopped when the page leaves the
            // foreground.
            imageView.stopAnimation();
        }
    }
}
