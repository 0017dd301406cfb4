/*
 * Writes a small red PNG to the cache directory and binds one jump-row holder twice in a row. The
 * first card has icon resource 0 and that file's path as extraInfo; the second has a built-in
 * drawable and an empty extraInfo. The test then waits for the icon view's drawable reference to
 * change and asserts that it never does. NATIVE graphics mode lets the bitmap be encoded to a real
 * PNG file.
 */
package com.heytap.cloud.homepage.preference.holder;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.heytap.cloud.homepage.preference.HomePagePreferenceStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import homepage.entity.HomePageCardPreferenceEntity;

/** A recycled jump row keeps the icon of the item it shows now, not a late remote image of the item before. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudJumpItemViewHolderTest {

    /**
     * Builds a HELP-style card in which only the icon resource and extraInfo vary between the two
     * bindings.
     */
    private static HomePageCardPreferenceEntity card(int iconRes, String extraInfo) {
        HomePagePreferenceStyle style = HomePagePreferenceStyle.HELP;
        return new HomePageCardPreferenceEntity(style, style.name(), style.name(), true, null, 0, false, false, false,
                null, iconRes, null, 0, 8, 6, 1, 2, false, true, style.name(), null, 0, 0L, null, extraInfo, null, false, false,
                new sync.config.SyncModuleConfig(), 0, 0, true, true, false);
    }

    @Test
    public void reboundRowKeepsItsOwnIconWhenTheEarlierRemoteImageArrives() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File file = new File(context.getCacheDir(), "remote.png");
        // An 8×6 ARGB bitmap filled red. PNG is lossless, so the quality argument of 100 has no
        // effect on it.
        Bitmap source = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The cast on the next line relies on the holder's itemView being a
        // CloudJumpPreferenceItemView; otherwise it throws ClassCastException.
        CloudJumpItemViewHolder holder = new CloudJumpItemViewHolder(new FrameLayout(context));
        ImageView iconView = ((com.heytap.cloud.ui.view.preferenceitemview.CloudJumpPreferenceItemView) holder.itemView).getIconView();

        holder.bind(card(0, file.getAbsolutePath()), null);
        holder.bind(card(android.R.drawable.ic_delete, ""), null);
        // The drawable right after the second bind is the reference every later state is compared
        // against.
        Drawable shown = iconView.getDrawable();
        // Polls up to 150 × 20 ms, about 3 s. It stops early only when the drawable reference
        // changes, which is the failing case.
        for (int i = 0; i < 150 && iconView.getDrawable() == shown; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // assertSame compares references, so even a replacement that looks the same counts as a
        // change.
        assertSame(shown, iconView.getDrawable());
    }
}
