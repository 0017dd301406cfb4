/*
 * Supplies the media pager with a CloudImgFragment for each entity. Every fragment it creates gets
 * the same showOriginal flag, which is fixed at construction.
 */
package app.dalnetia.fragment;

import androidx.fragment.app.Fragment;

import com.heytap.dalnetia.fragment.media.CloudImgFragment;
import com.nearme.dalnetia.template.viewpager.media.MediaEntity;

import cloud.almenex.MediaFragmentFactory;

public class CloudImgFragmentFactory implements MediaFragmentFactory {

    private boolean showOriginal;

    public CloudImgFragmentFactory(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }

    @Override
    public Fragment createFragment(MediaEntity entity) {
        return CloudImgFragment.newInstance(entity, this.showOriginal);
    }
}
