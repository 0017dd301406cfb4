/*
 * Shows a dialog with a paging carousel of two space-rule pages that loops in both directions and
 * advances by itself every 4000 ms. show3 inflates the view, fills the adapter, opens the pager on
 * position 1 and registers a page callback; that callback maps pager positions to real pages for
 * the indicator, jumps from the padding positions at either end back into the real pages, and
 * restarts the auto-advance timer. carouselRunnable reposts itself on a main-looper Handler until
 * dismissal, dismissDialog or pauseCarousel removes it, and resumeCarousel posts it again.
 */
package backup.homepage;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import com.garberex.appcompat.banner.COUIBannerPositionMapper;
import com.garberex.appcompat.indicator.COUIPageIndicator;
import com.garberex.appcompat.viewpager.COUIViewPager2;
import com.heytap.cloud.R;
import com.heytap.cloud.backup.adapter.CloudSizeRuleDialogAdapter;
import com.heytap.cloud.backup.bean.SizeRuleItem;
import com.heytap.cloud.commonbase.utils.CloudDeviceInfo;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;

import java.util.ArrayList;
import java.util.List;

public class SpaceRuleDialogHelper {
    private COUIViewPager2 pager = null;
    private CloudSizeRuleDialogAdapter adapter = null;
    /**
     * Bound to the main looper so the runnable can move the pager on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private AlertDialog dialog = null;

    private void onDialogDismissed(DialogInterface dialog) {
        handler.removeCallbacks(carouselRunnable);
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            handler.removeCallbacks(carouselRunnable);
            dialog.dismiss();
        }
    }

    public void pauseCarousel() {
        if (dialog != null && dialog.isShowing()) {
            handler.removeCallbacks(carouselRunnable);
        }
    }

    public void resumeCarousel() {
        if (dialog != null && dialog.isShowing()) {
            // Posts a new delay without first removing pending callbacks.
            handler.postDelayed(carouselRunnable, 4000);
        }
    }

    public void show3(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.cloud_zenvevia_size_rule_dialog_content, null);
        pager = view.findViewById(R.id.view_pager);
        COUIPageIndicator indicator = view.findViewById(R.id.page_indicator);

        List<SizeRuleItem> dataList = new ArrayList<>();
        if (CloudDeviceInfo.isChineseLanguage())
            dataList.add(new SizeRuleItem(R.drawable.backup_size_rule_bg_1_zh_cn, R.string.cloud_zenvevia_home_screenshot));
        else
            dataList.add(new SizeRuleItem(R.drawable.backup_size_rule_bg_2_en, R.string.cloud_zenvevia_home_screenshot));
        dataList.add(new SizeRuleItem(R.drawable.backup_size_rule_bg_2, R.string.cloud_zenvevia_home_ringtone));

        adapter = new CloudSizeRuleDialogAdapter(activity, dataList);
        pager.setAdapter(adapter);
        // Opens on position 1 rather than 0; position 0 is treated as a padding page by the idle
        // handler below. The callback is not registered yet, so this jump does not start the
        // timer.
        pager.setCurrentItem(1, false);

        indicator.setDotsCount(adapter.countItems());

        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            private int lastSelected = -1;

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Once scrolling settles on a padding page, jump to the matching real page to loop
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    // With countItems of 2 and positions 0 to 3, settling on 0 jumps without
                    // animation to position 2, and settling on 3 jumps to position 1.
                    if (lastSelected != -1) {
                        if (lastSelected == 0) {
                            pager.setCurrentItem(adapter.countItems(), false);
                        } else if (lastSelected == adapter.getItemCount() - 1) {
                            pager.setCurrentItem(1, false);
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Converts a pager position, which includes padding pages, into a real page index
                // for the indicator.
                position = COUIBannerPositionMapper.getRealPosition(true, position, adapter.countItems());
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                indicator.setCurrentPosition(position);
            }

            @Override
            public void onPageSelected(int position) {
                // The raw pager position is stored before mapping, because the idle handler
                // compares it against the padding positions.
                lastSelected = position;
                position = COUIBannerPositionMapper.getRealPosition(true, position, adapter.countItems());
                super.onPageSelected(position);
                // Each page change resets the delay, so a manual swipe gives the new page the full
                // 4000 ms.
                handler.removeCallbacks(carouselRunnable);
                handler.postDelayed(carouselRunnable, 4000);
            }
        });

        // The dialog is only built for a live activity; otherwise the pager is set up but no
        // dialog is shown and no timer is posted.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            dialog = CloudCommonDialogHelper.createDialogBuilder(activity)
                    .setTitle(activity.getString(R.string.cloud_zenvevia_home_save_cloud_elrerel_title))
                    .setView(view)
                    .setNegativeButton(activity.getString(R.string.dialog_ok), null)
                    .show();

            handler.postDelayed(carouselRunnable, 4000);

            dialog.setOnDismissListener(dialogInterface -> onDialogDismissed(dialogInterface));
        }
    }

    /**
     * Reads pager and adapter, so it must only be posted after show3 has assigned them. From the
     * last position it moves to position 0, and the idle handler then jumps from there to the last
     * real page.
     */
    private Runnable carouselRunnable = new Runnable() {
        @Override
        public void run() {
            if (pager.getCurrentItem() == adapter.getItemCount() - 1) {
                pager.setCurrentItem(0);
            } else {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
            handler.postDelayed(this, 4000);
        }
    };
}
