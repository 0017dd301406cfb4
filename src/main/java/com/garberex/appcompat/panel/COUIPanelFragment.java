package com.garberex.appcompat.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.garberex.appcompat.toolbar.COUIToolbar;

/**
 * The content of a bottom panel: a drag handle, a toolbar (hidden until a page shows it) and a
 * content area that pages fill in {@link #initView}.
 */
public class COUIPanelFragment extends Fragment {

    /** Asked whether a drag of the panel may go on. */
    public interface PanelDragListener {
        boolean onDragWhileEditing();
    }

    private View dragView;
    private COUIToolbar toolbar;
    private FrameLayout contentView;
    private PanelDragListener panelDragListener;
    private View.OnTouchListener outSideViewOnTouchListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        COUIPanelContentLayout handle = new COUIPanelContentLayout(requireContext());
        dragView = handle;
        toolbar = new COUIToolbar(requireContext());
        toolbar.setVisibility(View.GONE);
        contentView = new FrameLayout(requireContext());
        // The content area's id in the kit's panel layout: pages put their fragment there.
        contentView.setId(com.heytap.cloud.R.id.frag_panel);
        root.addView(handle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        onShow(Boolean.TRUE);
    }

    /** Fills the panel; called once its view exists. */
    public void initView(View view) {
    }

    /** Called each time the panel shows. */
    public void onShow(Boolean show) {
    }

    public COUIToolbar getToolbar() {
        return toolbar;
    }

    public View getContentView() {
        return contentView;
    }

    public View getDragView() {
        return dragView;
    }

    public void hideDragView() {
        if (dragView != null) {
            dragView.setVisibility(View.GONE);
        }
    }

    public void setPanelDragListener(PanelDragListener listener) {
        panelDragListener = listener;
    }

    public PanelDragListener getPanelDragListener() {
        return panelDragListener;
    }

    /** Takes the touches on the area outside the panel (the dim behind it). */
    public void setOutSideViewOnTouchListener(View.OnTouchListener listener) {
        outSideViewOnTouchListener = listener;
    }

    public View.OnTouchListener getOutSideViewOnTouchListener() {
        return outSideViewOnTouchListener;
    }
}
