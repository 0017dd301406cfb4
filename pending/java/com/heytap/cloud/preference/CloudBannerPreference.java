/*
 * Shows a swipeable banner carousel as a preference row: a ViewPager fed by an inner PagerAdapter,
 * a page-dot indicator kept in step with it, an optional close button and a more button.
 * Auto-scroll runs on Handler message 0. startAutoScroll queues the first step after 5 seconds,
 * each handled step advances currentPosition with wrap-around and re-queues itself every
 * scrollIntervalMillis, and stopAutoScroll removes the pending step. Dragging or tapping a dot
 * stops the cycle, and settling idle or selecting a page restarts it. Views are looked up again on
 * each bind, so the view fields point at the last bound row.
 */
package com.heytap.cloud.preference;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceViewHolder;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garberex.appcompat.indicator.COUIPageIndicator;
import com.garberex.appcompat.preference.COUIPreference;
import com.heytap.cloud.R;
import com.heytap.cloud.banner.CloudBanner;
import com.heytap.cloud.glide.GlideImageLoader;

import el.BannerUrlProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import logging.Logger;

import router.BannerRouter;

public class CloudBannerPreference extends COUIPreference {

    private RelativeLayout bannerLayout;

    private ViewPager viewPager;

    private COUIPageIndicator pageIndicator;

    private BannerAdapter adapter;

    private View.OnClickListener closeClickListener;

    private ViewPager.OnPageChangeListener pageChangeListener;

    private COUIPageIndicator.OnDotClickListener dotClickListener;

    private Drawable background;

    private String tag;

    /**
     * Index of the page shown. It is written by page selection and by the auto-scroll handler, and
     * each bind reapplies it to the pager and indicator, so a rebind keeps the same page.
     */
    private int currentPosition;

    private Handler handler;

    private boolean showBanner;

    /**
     * True while an auto-scroll chain is meant to run. It stops startAutoScroll from queuing a
     * second chain, and it lets stopAutoScroll return early. handleMessage does not read it.
     */
    private boolean autoScrolling;

    /**
     * Delay between auto-scroll steps after the first one. initViews sets it to 3000 ms, while the
     * first step waits 5000 ms.
     */
    private int scrollIntervalMillis;

    private int closeVisibility = View.GONE;

    private Context context;

    private View.OnClickListener bannerClickListener;

    public CloudBannerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // One click handler is shared by the banner area, the more button and every page view. It
        // holds the context only weakly.
        bannerClickListener = new BannerClickListener(context);
        initViews();
    }

    private void initViews() {

        setLayoutResource(R.layout.layout_banner_preference);
        scrollIntervalMillis = 3 * 1000;

        // The handler keeps only a weak reference to this preference, so queued scroll steps do
        // not keep it reachable.
        handler = new PreferenceHandler(this);

        adapter = new BannerAdapter();
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
                // The state is forwarded so the dots follow the finger. A drag pauses auto-scroll
                // so it does not move the page under the user, and returning to idle resumes it.
                pageIndicator.onPageScrollStateChanged(i);
                if (i == ViewPager.SCROLL_STATE_DRAGGING) {
                    stopAutoScroll();
                } else if (i == ViewPager.SCROLL_STATE_IDLE) {
                    startAutoScroll();
                }
            }

            @Override
            public void onPageScrolled(int position, float v, int i2) {
                pageIndicator.onPageScrolled(position, v, i2);
            }

            @Override
            public void onPageSelected(int position) {

                pageIndicator.onPageSelected(position);
                // The chosen page is recorded so the next automatic step continues from it instead
                // of from an older index.
                currentPosition = position;
                startAutoScroll();
            }
        };

        dotClickListener = new COUIPageIndicator.OnDotClickListener() {
            @Override
            public void onClick(int position) {
                viewPager.setCurrentItem(position, true);
                pageIndicator.setCurrentPosition(position);
                // Stopping after setCurrentItem cancels any restart queued by the selection
                // callback. Auto-scroll resumes once the pager reports idle.
                stopAutoScroll();
            }
        };
    }

    /**
     * Posts a rebind request on the shared handler after delay milliseconds.
     */
    private void postNotifyChanged(int delay) {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyChanged();
            }
        }, delay);

    }

    /**
     * Returns without doing anything when a chain is already marked running, or when there are
     * fewer than two pages and so nothing to rotate. Otherwise it clears any queued step and
     * queues the first one 5 seconds out.
     */
    public void startAutoScroll() {

        if (autoScrolling || (adapter.getCount() < 2)) {
            return;
        }
        autoScrolling = true;
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 5 * 1000);
    }

    public void stopAutoScroll() {
        // Removing message 0 drops the pending step. That ends the chain, because new steps are
        // queued only from handleMessage.
        if (!autoScrolling) {
            return;
        }
        autoScrolling = false;
        handler.removeMessages(0);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Requests a rebind 3 seconds after the preference is attached.
        postNotifyChanged(3 * 1000);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ImageView closeView = holder.itemView.findViewById(R.id.banner_close_btn);
        if (closeView != null) {
            closeView.setVisibility(closeVisibility);
            if (closeClickListener != null) {
                closeView.setOnClickListener(closeClickListener);
            }
        }
        // The whole banner area gets the tag and the shared click listener. BannerClickListener
        // opens a target only when the tag it reads is a CloudBanner.
        bannerLayout = holder.itemView.findViewById(R.id.banner_layout);
        if (bannerLayout != null) {
            if (background != null) {
                bannerLayout.setBackground(background);
            }
            bannerLayout.setTag(tag);
            bannerLayout.setOnClickListener(bannerClickListener);
            bannerLayout.setVisibility(showBanner ? View.VISIBLE : View.GONE);
        }
        Button moreBtn = holder.itemView.findViewById(R.id.more_btn);
        if (moreBtn != null) {
            moreBtn.setTag(tag);
            moreBtn.setOnClickListener(bannerClickListener);
        }
        viewPager = holder.itemView.findViewById(R.id.viewpager_banner);
        pageIndicator = holder.itemView.findViewById(R.id.indicator_loc);
        // Pager wiring needs both views. The adapter is set again on each bind, and the dot count
        // is refreshed from its current page count.
        if ((viewPager != null) && (pageIndicator != null)) {
            viewPager.setAdapter(adapter);
            pageIndicator.setDotsCount(adapter.getCount());
            viewPager.setCurrentItem(currentPosition);
            pageIndicator.setCurrentPosition(currentPosition);
            viewPager.setOnPageChangeListener(pageChangeListener);
            pageIndicator.setOnDotClickListener(dotClickListener);
            // Dots are hidden when the banner is off, or when there are zero or one pages.
            pageIndicator.setVisibility((!showBanner || (adapter.getCount() < 2)) ? View.GONE : View.VISIBLE);
        }
    }

    public CloudBannerPreference(Context context) {
        super(context);
        initViews();
    }

    /**
     * Sends a click to BannerRouter with the url and appType of the CloudBanner stored in the
     * clicked view's tag. It needs a live Activity context. With a cleared reference, a context
     * that is not an Activity, or a tag that is not a CloudBanner, the click only writes the log
     * line.
     */
    private static class BannerClickListener implements View.OnClickListener {
        private final WeakReference<Context> contextRef;

        public BannerClickListener(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void onClick(View v) {
            Logger.i("CloudBannerPreference", "mBannerClickListener click.");
            Context context = contextRef.get();
            if (!(context instanceof Activity)) {
                return;
            }
            Object tag = v.getTag();
            CloudBanner banner = null;
            if (tag instanceof CloudBanner) {
                banner = (CloudBanner) tag;
            }
            if (banner == null) {
                return;
            }

            BannerRouter.open((Activity) context, banner.url, banner.appType);
        }
    }

    private static class PreferenceHandler extends Handler {
        WeakReference<CloudBannerPreference> preferenceRef;

        PreferenceHandler(CloudBannerPreference preference) {
            this.preferenceRef = new WeakReference<>(preference);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {

            // If the preference has been collected, the message is dropped and nothing re-queues,
            // so the chain ends.
            CloudBannerPreference preference = preferenceRef.get();
            if (preference == null) {
                return;
            }
            // Advances with wrap-around: with 3 pages, position 2 becomes 3, which equals the
            // count and resets to 0.
            preference.currentPosition++;
            if (preference.currentPosition == preference.adapter.getCount()) {
                preference.currentPosition = 0;
            }

            // The views exist only after a bind. The index still advances before that, so the
            // first bind shows the updated page.
            if ((preference.pageIndicator != null) && (preference.viewPager != null)) {
                preference.pageIndicator.setCurrentPosition(preference.currentPosition);
                preference.viewPager.setCurrentItem(preference.currentPosition, true);
            }
            // This self-posting keeps the carousel turning until stopAutoScroll removes message 0.
            preference.handler.sendEmptyMessageDelayed(0, preference.scrollIntervalMillis);
        }
    }

    /**
     * Pages come from banners, which starts empty, so getCount is 0 until the list is filled. Each
     * page view is returned as its own key, which is why isViewFromObject compares by identity.
     */
    private class BannerAdapter extends PagerAdapter {
        private List<CloudBanner> defaultBanners = Collections.singletonList(
                new CloudBanner(isChineseLocale() ? R.drawable.create_new_space_gift : R.drawable.create_new_space_gift_en,
                        BannerUrlProvider.getDefaultUrl(), "1"));

        private List<CloudBanner> banners = new ArrayList<>();

        BannerAdapter() {
        }

        private boolean isChineseLocale() {
            String language = Locale.getDefault().getLanguage();
            return "zh".endsWith(language);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return banners.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());

            View view = inflater.inflate(R.layout.layout_banner_item, container, false);
            // With no banner data, a blank page view is still added and returned, so the pager
            // gets a valid key.
            if ((banners == null) || (banners.size() == 0)) {
                container.addView(view);
                return view;
            }
            CloudBanner banner = banners.get(position);
            Logger.i("CloudBannerPreference", "banner = " + banner.toString());

            ImageView imageView = view.findViewById(R.id.imageview_banner);

            if (getContext() != null) {
                imageView.setContentDescription(getContext().getString(R.string.content_description_image_view));
            }

            // Image sources are tried in order. A nonzero local resource is used first, then a
            // non-empty image URL; if neither is set, the image is cleared.
            if (banner.resId != 0) {
                imageView.setImageResource(banner.resId);
            } else if (!TextUtils.isEmpty(banner.img)) {
                Logger.d("CloudBannerPreference", "instantiateItem load image from url");
                Context context = getContext();

                // URL images load only through an Activity that is neither finishing nor
                // destroyed. In any other case the view is left without an image.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if ((!activity.isFinishing()) && (!activity.isDestroyed())) {
                        GlideImageLoader
                                .with(activity)
                                .k()
                                .G0(banner.img)
                                .A0(imageView);
                    }
                }
            } else {
                imageView.setImageDrawable(null);
            }

            // The banner is stored as the page's tag so the shared click listener can read its url
            // and appType.
            view.setTag(banner);
            view.setOnClickListener(bannerClickListener);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }


    }

}
