/*
 * Fills each prompt state into one of two layouts, each inflated once and then reused: a shared
 * empty-state layout and a loading layout. Each empty-state fill picks a dark or light animation
 * file by night mode, scales it to 0.3, resumes the animation, sets the title text, and then shows
 * or hides the subtitle. BasePromptView removes all children before each fill, so the same
 * inflated view can be added again.
 */
package com.cloud.base.commonsdk.widget.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.cloud.R;
import com.cloud.base.commonsdk.baseutils.NetworkUtil;
import com.heytap.nearx.uikit.utils.NearDarkModeUtil;
import com.oplus.anim.EffectiveAnimationView;

public class DefaultPromptView extends BasePromptView {
    /**
     * Shared by every empty-state fill; its image, title and subtitle are overwritten each time,
     * so each fill must set every part it depends on.
     */
    protected View noContentView;
    /**
     * Inflated on first loading fill and reused afterwards.
     */
    protected View loadingView;

    public DefaultPromptView(Context context) {
        super(context);
    }

    public DefaultPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultPromptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void fillNoContent() {
        // Must come first: it inflates noContentView on first use, and findViewById below would
        // fail on a null view before that.
        addNoContentView();
        EffectiveAnimationView emptyImg = (EffectiveAnimationView) noContentView.findViewById(
                R.id.img);
        // Night mode picks the dark variant of the animation, and otherwise the light one.
        if (NearDarkModeUtil.isNightMode(getContext())) {
            emptyImg.setAnimation("NoContentdark.json");
        } else {
            emptyImg.setAnimation("NoContentlight.json");
        }
        emptyImg.setScale(0.3f);
        emptyImg.resumeAnimation();

        TextView title = (TextView) noContentView.findViewById(
                R.id.title);
        TextView subTitle = (TextView) noContentView.findViewById(
                R.id.sub_title);
        title.setText(R.string.cd_prompt_home_no_content);
        // Made visible explicitly because the other fills set the shared subtitle to GONE; without
        // this line it would stay hidden after any other state.
        subTitle.setVisibility(View.VISIBLE);
        subTitle.setText(R.string.cd_prompt_click_to_add_file);
    }

    @Override
    protected void fillNetworkError() {
        addNoContentView();
        EffectiveAnimationView emptyImg = (EffectiveAnimationView) noContentView.findViewById(
                R.id.img);
        if (NearDarkModeUtil.isNightMode(getContext())) {
            emptyImg.setAnimation("NetworkConnectiondark.json");
        } else {
            emptyImg.setAnimation("NetworkConnectionlight.json");
        }
        emptyImg.setScale(0.3f);
        emptyImg.resumeAnimation();

        TextView title = (TextView) noContentView.findViewById(
                R.id.title);
        TextView subTitle = (TextView) noContentView.findViewById(
                R.id.sub_title);
        // A connected device whose request still failed shows cd_net_error, and a device with no
        // connection shows cd_no_network.
        title.setText(
                NetworkUtil.isNetworkConnected(getContext()) ? R.string.cd_net_error : R.string.cd_no_network);
        // Hidden so that subtitle text left over from the no-content state does not show.
        subTitle.setVisibility(View.GONE);
    }

    @Override
    protected void fillLoading() {
        // The loading layout needs no text or animation setup here.
        addLoadingView();
    }

    @Override
    protected void fillNoFavorites() {
        addNoContentView();
        EffectiveAnimationView emptyImg = (EffectiveAnimationView) noContentView.findViewById(
                R.id.img);
        if (NearDarkModeUtil.isNightMode(getContext())) {
            emptyImg.setAnimation("Favoritesdark.json");
        } else {
            emptyImg.setAnimation("Favoriteslight.json");
        }
        emptyImg.setScale(0.3f);
        emptyImg.resumeAnimation();

        TextView title = (TextView) noContentView.findViewById(
                R.id.title);
        TextView subTitle = (TextView) noContentView.findViewById(
                R.id.sub_title);
        // The subtitle is hidden right after, as in the other single-line states.
        title.setText(R.string.cd_no_collect);
        subTitle.setVisibility(View.GONE);
    }

    @Override
    protected void fillNoContacts() {
        addNoContentView();
        EffectiveAnimationView emptyImg = (EffectiveAnimationView) noContentView.findViewById(
                R.id.img);
        if (NearDarkModeUtil.isNightMode(getContext())) {
            emptyImg.setAnimation("Contactsdark.json");
        } else {
            emptyImg.setAnimation("Contactslight.json");
        }
        emptyImg.setScale(0.3f);
        emptyImg.resumeAnimation();

        TextView title = (TextView) noContentView.findViewById(
                R.id.title);
        TextView subTitle = (TextView) noContentView.findViewById(
                R.id.sub_title);
        // Same structure as the other fills, using the contacts animation and title.
        title.setText(R.string.error_no_contact_history);
        subTitle.setVisibility(View.GONE);
    }

    @Override
    protected void fillNoFiles() {
        addNoContentView();
        EffectiveAnimationView emptyImg = (EffectiveAnimationView) noContentView.findViewById(
                R.id.img);
        if (NearDarkModeUtil.isNightMode(getContext())) {
            emptyImg.setAnimation("Filesdark.json");
        } else {
            emptyImg.setAnimation("Fileslight.json");
        }
        emptyImg.setScale(0.3f);
        emptyImg.resumeAnimation();

        TextView title = (TextView) noContentView.findViewById(
                R.id.title);
        TextView subTitle = (TextView) noContentView.findViewById(
                R.id.sub_title);
        // Uses the files animation with a single title line.
        title.setText(R.string.cd_no_content);
        subTitle.setVisibility(View.GONE);

    }

    @Override
    protected void fillNoSearchResults() {
        addNoContentView();
        EffectiveAnimationView emptyImg = (EffectiveAnimationView) noContentView.findViewById(
                R.id.img);
        if (NearDarkModeUtil.isNightMode(getContext())) {
            emptyImg.setAnimation("SearchResultsdark.json");
        } else {
            emptyImg.setAnimation("SearchResultslight.json");
        }
        emptyImg.setScale(0.3f);
        emptyImg.resumeAnimation();

        TextView title = (TextView) noContentView.findViewById(
                R.id.title);
        TextView subTitle = (TextView) noContentView.findViewById(
                R.id.sub_title);
        // Uses the search-results animation with a single title line.
        title.setText(R.string.cd_not_task);
        subTitle.setVisibility(View.GONE);
    }

    protected void addNoContentView() {
        // Inflated with this view as the layout parent but not attached, so the parent's layout
        // params apply; the explicit addView below attaches it.
        if (noContentView == null) {
            noContentView =
                    LayoutInflater.from(getContext()).inflate(R.layout.prompt_empty_view_layout,
                            this, false);
        }

        // addView throws if the child already has a parent, so this relies on removeAllViews
        // having run first, which every BasePromptView show path does.
        addView(noContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void addLoadingView() {
        // Same lazy inflation as the empty-state view; it relies on removeAllViews before
        // re-adding in the same way.
        if (loadingView == null) {
            loadingView =
                    LayoutInflater.from(getContext()).inflate(R.layout.prompt_loading_view_layout,
                            this, false);
        }
        addView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
