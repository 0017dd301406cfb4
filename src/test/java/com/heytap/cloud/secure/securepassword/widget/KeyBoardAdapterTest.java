package com.heytap.cloud.secure.securepassword.widget;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The secure keypad's keys. */
@RunWith(RobolectricTestRunner.class)
public class KeyBoardAdapterTest {

    @Test
    public void aTappedKeyIsReportedWithItsPosition() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        KeyBoardAdapter adapter = new KeyBoardAdapter(Arrays.asList("1", "2", "3", "4", "5", "tag_delete"));
        List<String> pressed = new ArrayList<>();
        adapter.addListener((key, position) -> pressed.add(key + "@" + position));

        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 4);
        holder.itemView.performClick();

        assertEquals(Arrays.asList("5@4"), pressed);
    }
}
