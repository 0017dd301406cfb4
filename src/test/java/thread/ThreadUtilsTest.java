/*
 * Exercises ThreadUtils under Robolectric. Work handed to the background pool runs off the main
 * thread. Runnables sent to the main looper run only when the test idles that looper, and a
 * removed delayed runnable is skipped. Dialog view models still deliver their results while every
 * pool thread is blocked. Main-thread work is therefore checked only after the shadow main looper
 * has been idled.
 */
package thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import drarivo.DialogResult;

@RunWith(RobolectricTestRunner.class)
public class ThreadUtilsTest {

    @Test
    public void backgroundWorkRunsOffMainAndHandsItsResultBackToMain() throws Exception {
        List<String> steps = Collections.synchronizedList(new ArrayList<>());
        // The latch only proves that the background runnable has returned; the main-thread step it
        // handed over stays queued until the looper is idled.
        CountDownLatch posted = new CountDownLatch(1);
        ThreadUtils.execute(() -> {
            steps.add("bg main=" + ThreadUtils.isMainThread());
            ThreadUtils.runOnMainThread(() -> steps.add("ui main=" + ThreadUtils.isMainThread()));
            posted.countDown();
        });
        assertTrue(posted.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("bg main=false"), steps);   // not run until the main looper turns
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("bg main=false", "ui main=true"), steps);

        // on the main thread runOnMainThread runs at once, postMain waits for the looper
        ThreadUtils.runOnMainThread(() -> steps.add("now"));
        ThreadUtils.postMain(() -> steps.add("later"));
        assertEquals("now", steps.get(steps.size() - 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("later", steps.get(steps.size() - 1));
    }

    @Test
    public void removedDelayedTaskNeverRuns() throws Exception {
        List<String> ran = Collections.synchronizedList(new ArrayList<>());
        Runnable cancelled = () -> ran.add("cancelled");
        CountDownLatch done = new CountDownLatch(1);
        // The cancelled runnable is removed before the clock moves; the 300 ms runnable serves as
        // a marker that the 200 ms mark has passed.
        ThreadUtils.postDelayed(cancelled, 200);
        ThreadUtils.removeCallbacks(cancelled);
        ThreadUtils.postDelayed(done::countDown, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // moves the clock the worker waits on
        // done reaching zero shows that 300 ms of looper time went by, so a runnable still due at
        // 200 ms would already have run; its absence proves the removal.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertFalse(ran.contains("cancelled"));
    }

    @Test
    public void dialogTasksFinishWhenTheirWaitersFillTheBackgroundPool() throws Exception {
        // Blocks as many background tasks as the test takes the pool size to be, at least two, so
        // every pool thread is held until release.
        int threads = Math.max(2, Runtime.getRuntime().availableProcessors());
        CountDownLatch release = new CountDownLatch(1);
        for (int i = 0; i < threads; i++) {
            ThreadUtils.execute(() -> {
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        List<IDialogTaskViewModel<Integer>> models = new ArrayList<>();
        for (int i = 0; i < threads; i++) {
            int n = i;
            // Each model loads its own index n, so a result delivered to the wrong model fails the
            // equality check below.
            IDialogTaskViewModel<Integer> model = new IDialogTaskViewModel<Integer>() {
                @Override
                protected DialogResult<Integer> loadDialog() {
                    return new DialogResult<>(true, n);
                }
            };
            model.scheduleLoad(); // every waiter is queued before any task
            models.add(model);
        }
        // Loading starts while every pool thread is still blocked; the test expects each task to
        // finish anyway once release is counted down.
        models.forEach(IDialogTaskViewModel::startLoading);
        release.countDown();
        for (int i = 0; i < threads; i++) {
            IDialogTaskViewModel<Integer> model = models.get(i);
            // Polls up to 100 times at 50 ms, about 5 s per model, idling the main looper each
            // round so that a result posted there reaches getResult.
            for (int t = 0; t < 100 && model.getResult().getValue() == null; t++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("task " + i + " finished", model.getResult().getValue() != null);
            assertEquals(Integer.valueOf(i), model.getResult().getValue().getValue());
        }
    }
}
