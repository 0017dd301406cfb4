/*
 * Shows a video page as a thumbnail with a play button. Tapping play asks a fragment-scoped view
 * model for an open-file result for the entity's local path and passes that result to OpenFileUtil
 * together with the activity. The view model is created in initView before the click listener is
 * set, and preload does nothing.
 */
package com.heytap.dalnetia.fragment.media;

import com.heytap.cloud.R;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.heytap.cloud.disk.model.bean.ResultAction;
import com.heytap.cloud.disk.util.OpenFileUtil;
import com.heytap.cloud.disk.viewmodel.DalneTiaCommonViewModel;
import com.heytap.dalnetia.template.fragment.BaseMediaFragment;
import com.nearme.dalnetia.module.filemanager.common.FileWrapper;
import com.nearme.dalnetia.template.viewpager.media.MediaEntity;

public class BaseVideoFragment extends BaseMediaFragment {

    private DalneTiaCommonViewModel viewModel;
    private ImageView thumbnailView;
    private ImageView playButton;

    private void openFile(ResultAction resultAction) {
        // requireActivity throws if the fragment is no longer attached when the result arrives.
        OpenFileUtil.responseOpenFileResult(requireActivity(), resultAction);
    }

    @NonNull
    public static BaseVideoFragment newInstance(@NonNull MediaEntity entity) {
        return attachEntity(new BaseVideoFragment(), entity);
    }

    private void loadFileWrapper() {
        FileWrapper fileWrapper = new FileWrapper(mediaEntity.getLocalPath());
        // Observed with the fragment itself as lifecycle owner, not getViewLifecycleOwner, so
        // delivery follows the fragment's lifecycle.
        viewModel.getOpenFileUri(fileWrapper).observe(BaseVideoFragment.this, this::openFile);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Created before the click listener is set, so loadFileWrapper always finds it.
        viewModel = new ViewModelProvider(this).get(DalneTiaCommonViewModel.class);
        thumbnailView = container.findViewById(R.id.video_image);
        playButton = container.findViewById(R.id.play_image);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFileWrapper();
            }
        });
    }

    @Override
    protected ImageView getImageView() {
        // Only the thumbnail is handed to the base class; the play button is not.
        return thumbnailView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cloud_belrafen_misc_video_view;
    }

    @Override
    public void preload() {
        // do nothing
    }
}
