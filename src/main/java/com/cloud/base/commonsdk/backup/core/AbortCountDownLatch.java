/*
 * A CountDownLatch whose two await methods, once waiting ends, throw AbortedException if the
 * private aborted flag is true, instead of returning normally.
 */
package com.cloud.base.commonsdk.backup.core;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AbortCountDownLatch extends CountDownLatch {

    private boolean aborted = false;

    public AbortCountDownLatch(int count) {
        super(count);
    }

    @Override
    public boolean await(long timeout, TimeUnit unit) throws InterruptedException {
        // The flag is checked only after the wait ends, whether by count reaching zero or by
        // timeout, so the result is returned only when not aborted.
        boolean countedDown = super.await(timeout, unit);
        if (aborted) {
            throw new AbortedException();
        }
        return countedDown;
    }

    @Override
    public void await() throws InterruptedException {
        super.await();
        if (aborted) {
            throw new AbortedException();
        }
    }

    /**
     * Subclasses InterruptedException so callers that already catch interruption from await also
     * catch an abort.
     */
    public static class AbortedException extends InterruptedException {

        public AbortedException() {
            super();
        }

        public AbortedException(String detailMessage) {
            super(detailMessage);
        }
    }
}
