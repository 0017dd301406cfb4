/*
 * Process-wide singleton that fans password-verification events out to registered listeners.
 * Verify results and resets reach every VerifyListener, while session start, end and timeout reach
 * only listeners that also implement SessionListener. The setters store state and level values,
 * and StateListeners receive them only when notifyCurrentState or notifyCurrentLevel is called.
 * Each listener list is guarded by synchronizing on the list itself. Callbacks run on the caller's
 * thread while that lock is held.
 */
package secure.password;

import java.util.ArrayList;
import java.util.List;

import utils.CloudLog;

public class PasswordManager implements SessionListener {

    /**
     * 用来接收状态、等级变化
     */
    public interface StateListener {
        public void onStateChanged(int curState);
        public void onLevelChanged(int curlevel);
    }

    /**
     * Duplicates and nulls are rejected on add, and only clearVerifyListeners removes entries. A
     * callback must not add or clear listeners in the list being dispatched: the same thread still
     * holds the lock, and the loop would throw ConcurrentModificationException.
     */
    private final List<VerifyListener> verifyListeners = new ArrayList<>();
    private final List<StateListener> stateListeners = new ArrayList<>();

    /**
     * Both start at 0 and change only through the setters, which do not notify anyone.
     */
    private int currentState;
    private int currentLevel;

    private PasswordManager() {
    }

    private void dispatchState(int curState) {
        synchronized (stateListeners) {
            for (StateListener stateChangeListener : stateListeners) {
                if (null != stateChangeListener) {
                    stateChangeListener.onStateChanged(curState);
                }
            }
        }
    }

    private void dispatchLevel(int curlevel) {
        synchronized (stateListeners) {
            for (StateListener stateChangeListener : stateListeners) {
                if (null != stateChangeListener) {
                    stateChangeListener.onLevelChanged(curlevel);
                }
            }
        }
    }


    private static volatile PasswordManager instance;

    /**
     * Double-checked locking: the volatile field makes a fully constructed instance visible to
     * threads that skip the synchronized block.
     */
    public static PasswordManager getInstance() {
        if (null == instance)
            synchronized (PasswordManager.class) {
                if (null == instance) {
                    instance = new PasswordManager();
                }
            }
        return instance;
    }

    @Override
    public void onVerifyResult(String verifyType, String method, int statusCode) {
        synchronized (verifyListeners) {
            for (VerifyListener verifyListener : verifyListeners) {
                if (null != verifyListener) {
                    verifyListener.onVerifyResult(verifyType, method, statusCode);
                }
            }
        }
    }

    // StateListener不会被清空
    public void addStateListener(StateListener stateChangeListener) {
        synchronized (stateListeners) {
            // contains uses equals, so registering the same listener twice keeps one entry.
            if (null != stateChangeListener && !stateListeners.contains(stateChangeListener)) {
                stateListeners.add(stateChangeListener);
            }
        }
    }

    public void addVerifyListener(VerifyListener verifyPasswordListener) {
        synchronized (verifyListeners) {
            if (null != verifyPasswordListener && !verifyListeners.contains(verifyPasswordListener)) {
                verifyListeners.add(verifyPasswordListener);
            }
        }
    }


    @Override
    public void onSessionStart() {
        synchronized (verifyListeners) {
            for (VerifyListener verifyListener : verifyListeners) {
                // instanceof is false for null, so this also skips null entries; plain
                // VerifyListeners get no session events.
                if (verifyListener instanceof SessionListener) {
                    ((SessionListener) verifyListener).onSessionStart();
                }
            }
        }
    }

    @Override
    public void onSessionEnd() {
        synchronized (verifyListeners) {
            for (VerifyListener verifyListener : verifyListeners) {
                if (verifyListener instanceof SessionListener) {
                    ((SessionListener) verifyListener).onSessionEnd();
                }
            }
        }
    }

    @Override
    public void onVerifyReset() {
        synchronized (verifyListeners) {
            for (VerifyListener verifyListener : verifyListeners) {
                if (null != verifyListener) {
                    verifyListener.onVerifyReset();
                }
            }
        }
    }


    /**
     * Removes SessionListener entries too, since they live in the same list; state listeners stay.
     */
    public void clearVerifyListeners() {
        CloudLog.error("SecurePassWordManager", "clearVerifyPasswordListener");
        synchronized (verifyListeners) {
            verifyListeners.clear();
        }
    }

    public void notifyCurrentState(){
        dispatchState(currentState);
    }

    /**
     * Dispatches the given value without storing it, so a later notifyCurrentState still sends the
     * stored state.
     */
    public void notifyState(int state){
        dispatchState(state);
    }

    public void notifyCurrentLevel(){
        dispatchLevel(currentLevel);
    }


    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    @Override
    public void onTimeout() {
        synchronized (verifyListeners) {
            for (VerifyListener verifyListener : verifyListeners) {
                if (verifyListener instanceof SessionListener) {
                    ((SessionListener) verifyListener).onTimeout();
                }
            }
        }
    }
}
