/*
 * Declares a one-method contract that builds a Fragment for a given MediaEntity.
 */
package cloud.almenex;

import androidx.fragment.app.Fragment;

import com.nearme.dalnetia.template.viewpager.media.MediaEntity;

public interface MediaFragmentFactory {

    Fragment createFragment(MediaEntity entity);
}
