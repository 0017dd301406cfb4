package com.garberex.appcompat.panel;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/** A bottom sheet holding one panel fragment (added as a child fragment). */
public class COUIBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private final int containerId = View.generateViewId();
    private Fragment mainPanelFragment;
    private boolean showInMaxHeight;
    private boolean draggable = true;
    private Runnable onDismissAction;

    /** The panel fragment to show. */
    public void U(Fragment fragment) {
        mainPanelFragment = fragment;
    }

    public void r0(Fragment fragment) {
        U(fragment);
    }

    /** Opens at full height when true. */
    public void S(boolean maxHeight) {
        showInMaxHeight = maxHeight;
    }

    public void p0(boolean maxHeight) {
        S(maxHeight);
    }

    /** Whether the sheet may be dragged. */
    public void T(boolean canDrag) {
        draggable = canDrag;
    }

    public void q0(boolean canDrag) {
        T(canDrag);
    }

    /** Runs when the sheet is dismissed. */
    public void V(Runnable action) {
        onDismissAction = action;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        COUIBottomSheetDialog dialog = new COUIBottomSheetDialog(requireContext(), getTheme());
        dialog.setShowInMaxHeight(showInMaxHeight);
        dialog.setDraggable(draggable);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(requireContext());
        frame.setId(containerId);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mainPanelFragment != null && savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(containerId, mainPanelFragment).commitNow();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissAction != null) {
            onDismissAction.run();
        }
    }
}
