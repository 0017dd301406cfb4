/*
 * Page fragment that shows one MediaEntity. The entity is stored in the arguments under
 * "media_entity" by attachEntity and read back in onCreate. Because onCreate runs before
 * onCreateView, the entity is set by the time BaseFragment calls loadData, which loads the image
 * into the subclass's ImageView through CloudGlide. A host activity that implements
 * MediaActionListener gets click and long-click events from the view passed to bindClickListeners,
 * and that reference is kept only from onAttach to onDetach.
 */
package com.heytap.dalnetia.template.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.heytap.cloud.glide.CloudGlide;
import com.nearme.dalnetia.template.viewpager.media.MediaEntity;
import com.nearme.dalnetia.util.DalneTiaUtil;

import utils.CloudLog;

/**
 * 指定媒体实体的容器
 */

public abstract class BaseMediaFragment extends BaseFragment {
    protected MediaEntity mediaEntity;
    protected MediaActionListener mediaListener;
    protected ScaleAware scaleListener;

    private void readArguments() {
        if (getArguments() == null) {
            throw new RuntimeException("Must pass mediaEntity arguments to Media Fragments!");
        }
        // Arguments that lack this key leave mediaEntity null.
        mediaEntity = getArguments().getParcelable("media_entity");
    }

    private void loadImage() {
        FragmentActivity activity = getActivity();
        ImageView targetImageView = getImageView();
        // If the activity is no longer alive or the subclass has no ImageView yet, the method only
        // logs and loads nothing.
        if (!DalneTiaUtil.checkActivityIsAlive(activity) || targetImageView == null) {
            CloudLog.error("BaseMediaFragment", "ImageFragment loadData found activity die or targerImageView is null");
            return;
        }
        String localPath = mediaEntity.getLocalPath();
        // The source is chosen in order local path, then URI, then URL; for example an empty local
        // path with a non-null URI loads the URI. Each request skips Glide's memory cache.
        if (!TextUtils.isEmpty(localPath)) {
            CloudGlide.withFragment(this)
                    .load(localPath)
                    .skipMemoryCache(true)
                    .into(targetImageView);
        } else if (mediaEntity.getUri() != null) {
            CloudGlide.withFragment(this)
                    .load(mediaEntity.getUri())
                    .skipMemoryCache(true)
                    .into(targetImageView);
        } else {
            // Last fallback: the URL is passed as is, even when it is null.
            String url = mediaEntity.getUrl();
            CloudGlide.withFragment(this)
                    .load(url)
                    .skipMemoryCache(true)
                    .into(targetImageView);
        }
    }

    protected abstract ImageView getImageView();

    /**
     * Must be called before the fragment is added, since it sets the arguments; it returns the
     * same fragment so creation and attaching can be chained.
     */
    protected static <T extends BaseMediaFragment> T attachEntity(T fragment, MediaEntity entity) {
        Bundle args = new Bundle();
        args.putParcelable("media_entity", entity);
        fragment.setArguments(args);
        return fragment;
    }

    private void notifyLongClick() {
        if (mediaListener != null) {
            mediaListener.onMediaLongClick();
        }
    }

    private void notifyClick() {
        if (mediaListener != null) {
            mediaListener.onMediaClick();
        }
    }

    @Override
    protected void loadData() {
        loadImage();
    }

    protected void bindClickListeners(View targetView) {
        if (targetView == null) {
            return;
        }
        targetView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                notifyClick();
            }
        });

        targetView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                notifyLongClick();
                // Returning true consumes the long press, so no click is also delivered.
                return true;
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without this interface mediaListener stays null, and the notify methods do nothing.
        if (activity instanceof MediaActionListener) {
            this.mediaListener = (MediaActionListener) activity;
        }
        if (activity instanceof ScaleAware) {
            this.scaleListener = (ScaleAware) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity after detaching.
        this.mediaListener = null;
        this.scaleListener = null;
    }

    /**
     * 预加载
     */
    public abstract void preload();

    public interface MediaActionListener {
        /**
         * 点击
         */
        void onMediaClick();

        /**
         * 长按
         */
        void onMediaLongClick();

        /**
         * 放大or缩小
         */
        void onScaleChanged();
    }

    public interface ScaleAware<T> {

    }
}
