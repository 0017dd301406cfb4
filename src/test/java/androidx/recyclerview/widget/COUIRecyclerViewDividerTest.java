/*
 * Lays out a two-item COUIRecyclerView whose rows implement the divider interface, then asks a
 * fresh item decoration for the first row's divider start and end insets. Each row places a title
 * with left margin 150 and start padding 8 inside a full-width FrameLayout, and reports 40 as its
 * start inset.
 */
package androidx.recyclerview.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list divider lines up with the view an item names, at that view's padded start. */
@RunWith(RobolectricTestRunner.class)
public class COUIRecyclerViewDividerTest {
    /**
     * Names its title as the view the divider aligns to; the 40 from getDividerStartInset is not
     * part of the expected result.
     */
    private static class Item extends FrameLayout implements COUIRecyclerView.ICOUIDividerDecorationInterface {
        private final TextView title;

        Item(Context context) {
            super(context);
            title = new TextView(context);
            title.setPadding(8, 0, 0, 0);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 50);
            params.leftMargin = 150;
            addView(title, params);
        }

        @Override
        public View getDividerStartAlignView() {
            return title;
        }

        @Override
        public int getDividerStartInset() {
            return 40;
        }
    }

    @Test
    public void theDividerStartsAtTheTitleText() {
        Context context = RuntimeEnvironment.getApplication();
        COUIRecyclerView list = new COUIRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                Item item = new Item(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        // Measure and layout at 1080 by 500 create and place both 50 px rows, so the title has a
        // real position to measure from.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 500);

        COUIRecyclerView.COUIRecyclerViewItemDecoration divider = new COUIRecyclerView.COUIRecyclerViewItemDecoration(context);
        // 158 is the title's left margin 150 plus its start padding 8, counted from the row's left
        // edge at 0.
        assertEquals(158, divider.getDividerInsetStart(list, 0));
        assertEquals(0, divider.getDividerInsetEnd(list, 0));
    }
}
