/*
 * Builds several preference item views on an activity context and checks that each binds its
 * widgets. The button's click listener fires once per click, and the switch follows
 * setSwitchChecked both ways. The plain row has 16 dp of start and end padding.
 * OCloudPreferenceView shows a bound entity's title and hides its summary.
 */
package com.heytap.cloud.ui.view.preferenceitemview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import preference.entity.OCloudCategoryPreferenceEntity;

import com.heytap.cloud.ui.preference.OCloudPreferenceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Item views built from resources the code names by number bind their widgets. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceItemViewTest {

    @Test
    public void widgetLayoutsNamedByNumberInflateAndBind() {
        // The context is a set-up activity, so the views inflate under an activity's theme.
        Context context = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        CloudButtonPreferenceItemView buttonItem = new CloudButtonPreferenceItemView(context);
        assertNotNull(buttonItem.getButton());
        int[] clicks = {0};
        buttonItem.setButtonClickListener(v -> clicks[0]++);
        // One performClick must reach the listener set just above exactly once.
        buttonItem.getButton().performClick();
        assertEquals(1, clicks[0]);

        PeldaVanPreferenceItemView switchItem = new PeldaVanPreferenceItemView(context);
        assertNotNull(switchItem.getSwitch());
        switchItem.setSwitchChecked(true);
        assertTrue(switchItem.getSwitch().isChecked());
        switchItem.setSwitchChecked(false);
        assertFalse(switchItem.getSwitch().isChecked());

        View row = new CloudPreferenceItemView(context).getRootItemView();
        // 16 dp is converted with the display density and rounded: 16 px at density 1.0, 32 px at
        // density 2.0.
        int expected = Math.round(16 * context.getResources().getDisplayMetrics().density);
        assertEquals(expected, row.getPaddingStart());
        assertEquals(expected, row.getPaddingEnd());

        OCloudPreferenceView preferenceView = new OCloudPreferenceView(context);
        // After binding this entity, the title view must read "Photos" and the summary view must
        // be GONE.
        preferenceView.bindData(new OCloudCategoryPreferenceEntity("photos", "Photos", true, false, false, ""));
        assertEquals("Photos", preferenceView.titleView.getText().toString());
        assertEquals(View.GONE, preferenceView.summaryView.getVisibility());
    }
}
