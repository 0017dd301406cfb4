/*
 * Image page for cloud disk media that picks one image source and loads it with Glide. The
 * entity's local file wins when it exists, then its Glide info object, then its URI, and otherwise
 * its URL; every branch skips the memory cache. Loading is skipped and logged when the activity is
 * not alive or the image view is missing. initView adds to the base setup by attaching the loading
 * layout to the page container.
 */
package com.heytap.dalnetia.fragment.media;

import com.heytap.cloud.R;

import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.heytap.cloud.commonbase.utils.FileUtil;
import com.heytap.cloud.glide.CloudGlide;
import com.nearme.dalnetia.template.viewpager.media.MediaEntity;
import com.nearme.dalnetia.util.DalneTiaUtil;

import utils.CloudLog;

public class CloudImgFragment extends BaseImgFragment {
    // 由 newInstance 传入的标记
    private static boolean displayFlag;

    @NonNull
    public static CloudImgFragment newInstance(@NonNull MediaEntity entity, boolean dragFlag) {
        displayFlag = dragFlag;
        return attachEntity(new CloudImgFragment(), entity);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // super must run first so that the image view and the live-photo observers exist.
        super.initView(savedInstanceState);
        loadingLayout.setParentView(container);
    }

    @Override
    protected void loadData() {
        FragmentActivity activity = getActivity();
        ImageView targetImageView = getImageView();
        // Bails out with an error log rather than loading into a view whose host is gone or that
        // was never found.
        if (!DalneTiaUtil.checkActivityIsAlive(activity) || targetImageView == null) {
            CloudLog.error("CloudImgFragment", "CloudImgFragment loadData found activity die or targerImageView is null");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // setForceDarkAllowed exists from Android 10 (API 29); turning it off keeps the
            // system's forced dark mode from recolouring the photo.
            targetImageView.setForceDarkAllowed(false);
        }

        // Example: when the file at the local path exists, this branch is taken even if the entity
        // also has a URI or a URL.
        if(FileUtil.fileExists(mediaEntity.getLocalPath())){
            CloudGlide.withFragment(this)
                    .load(mediaEntity.getLocalPath())
                    .skipMemoryCache(true)
                    .into(targetImageView);
        }else if(mediaEntity.getGlideInfo() != null){
            CloudGlide.withFragment(this)
                    .load(mediaEntity.getGlideInfo())
                    .skipMemoryCache(true)
                    .into(targetImageView);
        }else if(mediaEntity.getUri()!=null){
            CloudGlide.withFragment(this)
                    .load(mediaEntity.getUri())
                    .skipMemoryCache(true)
                    .into(targetImageView);
        }else{
            // Last choice; getUrl is passed to Glide without a null check.
            CloudGlide.withFragment(this)
                    .load(mediaEntity.getUrl())
                    .skipMemoryCache(true)
                    .into(targetImageView);
        }
    }

    @Override
    protected int getLayoutId() {
        // Returns the same layout as BaseImgFragment.
        return R.layout.cloud_belrafen_misc_image_view;
    }
}
