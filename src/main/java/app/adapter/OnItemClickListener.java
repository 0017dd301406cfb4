/*
 * Callback for a click on a whole adapter item, given the adapter, view and position.
 */
package app.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemClickListener {
    void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position);
}
