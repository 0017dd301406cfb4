/*
 * Wraps a DialogTaskChain bound to one FragmentActivity and forwards dialog presenters to it,
 * either appending them or restarting the chain with a new list.
 */
package dialog.chain;

import androidx.annotation.MainThread;
import androidx.fragment.app.FragmentActivity;

import drarivo.DialogTaskChain;
import drarivo.DialogPresenter;

import java.util.ArrayList;
import java.util.List;

public class DrariVoManager {
    private DialogTaskChain drariVo;

    public DrariVoManager(FragmentActivity activity) {
        this.drariVo = new DialogTaskChain(activity);
    }

    /**
     * 增加弹窗
     */
    @MainThread
    public void enqueue(DialogPresenter<?> dialogPresenter) {
        // enqueue only adds the presenter through addPresenter; unlike enqueueList, it does not
        // call a start method on the chain.
        assertMainThread();
        drariVo.addPresenter(dialogPresenter);
    }

    /**
     * 增加弹窗
     */
    @MainThread
    public void enqueueSingle(DialogPresenter<?> dialogPresenter) {
        // A single presenter is wrapped in a one-element list and sent without forcing, so it goes
        // through addAndStart rather than restart.
        List<DialogPresenter<?>> dialogPresenters = new ArrayList<>();
        dialogPresenters.add(dialogPresenter);
        enqueueList(dialogPresenters, false);
    }

    /**
     * 增加弹窗
     */
    @MainThread
    public void enqueueList(List<DialogPresenter<?>> dialogPresenters, boolean isForce) {
        assertMainThread();
        if (isForce) {
            drariVo.restart(dialogPresenters);
        } else {
            drariVo.addAndStart(dialogPresenters);
        }
    }

    /**
     * 完成当前弹窗
     */
    @MainThread
    public void dismissCurrent() {
        assertMainThread();
        if (drariVo != null) {
            drariVo.removeCurrent();
        }
    }

    /**
     * 取消全部弹窗
     */
    @MainThread
    public void cancel() {
        assertMainThread();
        drariVo.start();
    }

    // Currently a no-op.
    private void assertMainThread() {
    }
}
