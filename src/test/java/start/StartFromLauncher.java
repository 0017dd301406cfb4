/*
 * Runs a full first start. It installs the host settings, finds the launcher activity by resolving
 * MAIN/LAUNCHER for this package, and builds it with the flags and referrer that an icon tap
 * gives. The test then answers the privacy agreement dialog and checks that the controller's
 * activity is a CloudSettingsActivity2 showing HomePageMainTabFragment. save takes a screenshot at
 * each stage. Native graphics mode makes drawing to a bitmap render real pixels. main runs the
 * class through JUnitCore outside a test runner and turns the outcome into an exit code.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.heytap.cloud.privacyapi.PrivacyApi;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way a tap on its launcher icon does, with the stand-in cloud server running
 * and the app's host setting pointing at it: a first start shows the privacy agreement, agreeing
 * shows the home screen. Screenshots go to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartFromLauncher {

    @Test
    @SuppressWarnings("unchecked")
    public void firstStartShowsTheAgreementThenTheHomeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        standin.StandInHosts.install(app);
        // Nothing has been agreed at the start, which is what makes the agreement appear.
        assertFalse(PrivacyApi.isAgreed(app));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo icon = app.getPackageManager().resolveActivity(launch, 0);
        assertNotNull("the app has a launcher icon", icon);
        ActivityInfo info = icon.activityInfo;
        // The resolved component plus the new-task and reset-task flags mirror the intent a
        // launcher sends.
        launch.setComponent(new ComponentName(info.packageName, info.name))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // For an activity-alias, the resolved name is the alias, and targetActivity holds the
        // class to build; otherwise the name is already that class.
        String target = info.targetActivity != null ? info.targetActivity : info.name;
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(target);

        try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launch)) {
            // The platform gives the started activity its caller's package as the referrer; an icon tap's caller is the launcher.
            ReflectionHelpers.setField(controller.get(), "mReferrer", "com.android.launcher");
            // setup creates, starts and resumes the activity. Idling then runs any posted work, so
            // the agreement is showing before it is looked up.
            controller.setup();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog agreement = ShadowDialog.getLatestDialog();
            assertNotNull("a first start shows the privacy agreement", agreement);
            assertTrue(agreement.isShowing());
            save(agreement.getWindow().getDecorView(), "1-agreement");

            ((AlertDialog) agreement).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling after the positive click lets the agreement be recorded and the home screen
            // build.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("agreeing records the agreement", PrivacyApi.isAgreed(app));
            assertFalse(agreement.isShowing());

            // The home screen is checked on the same activity the controller built, which must not
            // be finishing.
            Activity home = controller.get();
            assertEquals("com.heytap.cloud.home.ui.CloudSettingsActivity2", home.getClass().getName());
            assertFalse(home.isFinishing());
            assertNotNull("a launcher tap opens the main tab home",
                    ((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager()
                            .findFragmentByTag("com.heytap.cloud.clouddata.fragment.HomePageMainTabFragment"));
            save(home.getWindow().getDecorView(), "2-home");
        }
    }

    /**
     * If the view has no size yet, it is measured and laid out to the full display with exact
     * specs. The view is then drawn into an ARGB_8888 bitmap of its size and written under
     * target/start as a PNG named after the stage; the folder is created if missing. PNG is
     * lossless, so the quality value of 100 has no effect.
     */
    private static void save(View root, String name) throws Exception {
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            DisplayMetrics dm = root.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The README's start command: runs this start under Robolectric. */
    public static void main(String[] args) {
        // Prints each failure with its trace to standard error and exits with status 0 on success
        // or 1 on failure, so a shell can tell the two outcomes apart.
        Result result = JUnitCore.runClasses(StartFromLauncher.class);
        result.getFailures().forEach(f -> System.err.println(f.toString() + "\n" + f.getTrace()));
        System.out.println("start: " + (result.wasSuccessful() ? "ok, screenshots in target/start/" : "failed"));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
