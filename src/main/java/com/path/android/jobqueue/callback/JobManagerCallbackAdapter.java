/*
 * Implements every JobManagerCallback method as a no-op, so a subclass overrides only the
 * callbacks it needs.
 */
package com.path.android.jobqueue.callback;

import com.path.android.jobqueue.Job;

public class JobManagerCallbackAdapter implements JobManagerCallback {

    @Override
    public void onJobAdded(Job job) {
    }

    @Override
    public void onJobCancelled(Job job, boolean byCancelRequest) {
    }

    @Override
    public void onJobRun(Job job, int resultCode) {
    }
}
