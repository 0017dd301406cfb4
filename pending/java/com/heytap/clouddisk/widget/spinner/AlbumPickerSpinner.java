/*
 * Shows the name of the selected album next to an arrow. A click opens an AlbumPopupWindow as a
 * drop-down under the host activity's toolbar. updateAlbums moves the priority directories to the
 * front of the list before passing it to the popup, and the popup holds the selected path. The
 * popup reports back through its Listener: a click on a different album sets selectionChanged, and
 * show and animation progress drive onExpand and the arrow's rotation. On dismissal the spinner
 * calls hide(), then calls onAlbumSelected only if the selection changed. release nulls
 * popupWindow, which the other methods dereference, so it is meant to be the last call.
 */
package com.heytap.clouddisk.widget.spinner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.RotateDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cloud.base.commonsdk.baseutils.ResourceUtil;
import com.heytap.cloud.R;
import com.heytap.clouddisk.template.activity.CloudBaseActivity;
import com.nearme.dalnetia.dao.SingleChooseDao;
import com.nearme.dalnetia.data.bean.list.AlbumDirEntity;
import com.nearme.dalnetia.util.DalneTiaUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class AlbumPickerSpinner extends LinearLayout implements SingleChooseDao, AlbumPopupWindow.Listener {

    private TextView titleView;

    private AlbumPopupWindow popupWindow;

    /**
     * Set by onAlbumClick and cleared by onPopupDismiss, so one open-and-close of the popup
     * reports at most one selection.
     */
    private boolean selectionChanged;
    private SelectListener selectListener;

    /**
     * Stays null unless the host activity is a CloudBaseActivity.
     */
    private ViewGroup anchorView;

    private RotateDrawable arrowDrawable;

    /**
     * endsWith is case-sensitive, so the tencent and Tencent spellings are separate entries. Their
     * order here is the order the matches take at the head of the sorted list.
     */
    private static String[] priorityDirs = new String[]{"DCIM/Camera",
            "DCIM/Screenshots", "Bluetooth", "tencent/MicroMsg/WeiXin",
            "Tencent/MicroMsg/WeiXin", "tencent/QQ_Images", "Tencent/QQ_Images",
            "sina/weibo/weibo"};

    public interface SelectListener {

        void onExpand();

        void hide();

        void onAlbumSelected(String path);

    }

    public AlbumPickerSpinner(Context context) {
        this(context, null);
    }

    public AlbumPickerSpinner(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumPickerSpinner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Returns a new list: priority matches first, then every other album in the collection's
     * iteration order.
     */
    private ArrayList<AlbumDirEntity> sortAlbums(Collection<AlbumDirEntity> albumDirs) {
        // 将TOP推荐目录放到list前面
        ArrayList<AlbumDirEntity> sortedList = new ArrayList<>();
        ArrayList<AlbumDirEntity> recommendDirList = new ArrayList<>();
        for (AlbumDirEntity one : albumDirs) {
            boolean isRecommendDir = false;
            for (String dir : priorityDirs) {
                // An album with a null path is never a priority match and goes to the rest of the
                // list.
                if (one.getAlbumDirPath() != null && one.getAlbumDirPath().endsWith(dir)) {
                    isRecommendDir = true;
                    break;
                }
            }
            if (isRecommendDir) {
                recommendDirList.add(one);
            } else {
                sortedList.add(one);
            }
        }
        // Walks priorityDirs backwards and inserts each group of matches at the front, so the head ends up in
        // priorityDirs order. For example, with Bluetooth and DCIM/Camera albums present,
        // Bluetooth is inserted first and Camera goes in front of it, giving Camera, Bluetooth,
        // then the rest.
        for (int i = priorityDirs.length - 1; i >= 0; i--) {
            // Reset for each priority entry, so several albums matching one suffix keep their
            // relative input order within that group.
            int insertPos = 0;
            for (AlbumDirEntity dir : recommendDirList) {
                if (dir.getAlbumDirPath().endsWith(priorityDirs[i])) {
                    sortedList.add(insertPos++, dir);
                }
            }
        }
        return sortedList;
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        titleView = new TextView(context);
        titleView.setIncludeFontPadding(false);
        titleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));//字重
        titleView.setTextColor(ResourceUtil.getColor(R.color.black_per_85));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceUtil.getDimensionPixelSize(R.dimen.common_16dp)
        );
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleView.setMaxWidth(ResourceUtil.getDimensionPixelSize(R.dimen.cd_album_picker_top));
        addView(titleView);

        ImageView indicatorArrow = new ImageView(context);
        // The cast requires the drawable resource to be a rotate drawable, and onAnimationProgress
        // turns its level to rotate the arrow.
        arrowDrawable = (RotateDrawable) ResourceUtil.getDrawable(R.drawable.cd_spinner_rotate_drawable);
        indicatorArrow.setImageDrawable(arrowDrawable);
        addView(indicatorArrow);
        // The anchor is taken once, at construction, from the activity reached through the
        // context.
        Activity activity = DalneTiaUtil.scanActivityFromContext(context);
        if (activity instanceof CloudBaseActivity) {
            anchorView = ((CloudBaseActivity) activity).getToolbar();
        }
        popupWindow = new AlbumPopupWindow(context);
        popupWindow.setListener(this);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipped while the popup is already showing, so repeated taps do not show it
                // again.
                if (!popupWindow.isPopupShowing()) {
                    popupWindow.showAsDropDown(anchorView);
                }
            }
        });
    }

    @Override
    public String getSelectedAlbumPath() {
        return popupWindow.getSelectedAlbumPath();
    }

    public void updateAlbums(Map<String, AlbumDirEntity> albums) {
        // Read before the popup gets the new list, and used to refresh the title. If no map key
        // matches the current path, the title keeps its old text.
        String selectPath = getSelectedAlbumPath();
        if (albums != null && albums.size() > 0) {
            this.setVisibility(VISIBLE);
            AlbumDirEntity albumDirEntity = albums.get(selectPath);
            if (albumDirEntity != null) {
                titleView.setText(albumDirEntity.getAlbumDirName());
            }
            ArrayList<AlbumDirEntity> sortedList = sortAlbums(albums.values());
            popupWindow.setAlbums(sortedList);
        } else {
            // A null or empty map hides the whole spinner and clears the popup's albums.
            this.setVisibility(GONE);
            popupWindow.setAlbums(null);
        }
    }



    public void setSelectedAlbumPath(String path) {
        popupWindow.selectAlbum(path);
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void onAlbumClick(String newAlbumPath) {
        // TextUtils.equals treats two nulls as equal. Tapping the album that is already selected
        // sets no flag, so the dismissal reports nothing.
        if (!TextUtils.equals(popupWindow.getSelectedAlbumPath(), newAlbumPath)) {
            popupWindow.selectAlbum(newAlbumPath);
            selectionChanged = true;
        }
    }

    @Override
    public void onPopupShow() {
        if (selectListener != null) {
            selectListener.onExpand();
        }
    }

    @Override
    public void onAnimationProgress(float value) {
        // RotateDrawable levels run from 0 to 10000. A value of 0.25 gives level 2500 while the
        // popup is showing and 7500 while it is going away, so the arrow turns one way on open and
        // back on close.
        int level = (int) (10000 * (popupWindow.isPopupShowing() ? (value) : (1 - value)));
        arrowDrawable.setLevel(level);
    }

    @Override
    public void onPopupDismiss() {
        if (selectListener != null) {
            selectListener.hide();
        }
        // The flag is cleared before the callback, so only one onAlbumSelected comes from this
        // dismissal.
        if (selectionChanged) {
            selectionChanged = false;
            if (selectListener != null) {
                selectListener.onAlbumSelected(getSelectedAlbumPath());
            }
        }
    }

    public void release(){
        selectListener = null;
        anchorView =null;
        popupWindow.release();
        popupWindow =null;
    }

}
