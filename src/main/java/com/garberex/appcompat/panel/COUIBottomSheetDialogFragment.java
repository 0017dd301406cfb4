/*
 * Wraps one panel fragment in a COUIBottomSheetDialog. The setters only store values, and
 * onCreateDialog reads them once when it builds the dialog, so they must be called before the
 * fragment shows. onCreateView returns an empty frame with a generated id, and onViewCreated
 * places the panel fragment into that frame as a child fragment.
 */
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

    /**
     * The generated id is the container the child transaction targets in onViewCreated.
     */
    private final int containerId = View.generateViewId();
    private Fragment mainPanelFragment;
    private boolean showInMaxHeight;
    private boolean draggable = true;
    private Runnable onDismissAction;

    /** The panel fragment to show. */
    public void setMainPanelFragment(Fragment fragment) {
        mainPanelFragment = fragment;
    }

    /** Opens at full height when true. */
    public void setShowInMaxHeight(boolean maxHeight) {
        showInMaxHeight = maxHeight;
    }

    /** Whether the sheet may be dragged. */
    public void setDraggable(boolean canDrag) {
        draggable = canDrag;
    }

    /** Runs when the sheet is dismissed. */
    public void setOnDismissAction(Runnable action) {
        onDismissAction = action;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getTheme passes the fragment's theme on, so the dialog is built with the same style.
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
        // This runs only on first creation: after a restore, the child fragment manager re-creates
        // the panel fragment itself.
        if (mainPanelFragment != null && savedInstanceState == null) {
            // commitNow attaches the panel synchronously, so its view exists when this method
            // returns.
            getChildFragmentManager().beginTransaction().replace(containerId, mainPanelFragment).commitNow();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The action runs after the base dismissal handling, and only if one was set.
        if (onDismissAction != null) {
            onDismissAction.run();
        }
    }
}
