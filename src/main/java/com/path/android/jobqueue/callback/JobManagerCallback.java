package com.path.android.jobqueue.callback;

import com.path.android.jobqueue.Job;

/**
 * Listener for job lifecycle events. onJobRun reports one of the RESULT_ codes declared below,
 * which take the values 1 to 5.
 */
public interface JobManagerCallback {
    /**
     * Job was added to JobManager.
     *
     * @param job The added job
     */
    void onJobAdded(Job job);

    /**
     * Called when a job is cancelled.
     *
     * @param job The cancelled job
     * @param byCancelRequest Whether the cancellation was requested
     */
    void onJobCancelled(Job job, boolean byCancelRequest);

    /**
     * Will be called after Job.onRun
     * @param job The run job
     * @param resultCode One of {@link #RESULT_SUCCEED}, {@link #RESULT_CANCEL_REACHED_RETRY_LIMIT}, {@link #RESULT_CANCEL_CANCELLED_WHILE_RUNNING},
     * {@link #RESULT_FAIL_WILL_RETRY} or {@link #RESULT_CANCEL_CANCELLED_VIA_SHOULD_RE_RUN}
     */
    void onJobRun(Job job, int resultCode);
    /**
     * Job run result code to indicate job run successfully. 
     */
    int RESULT_SUCCEED = 1;
    /**
     * Job run result code to indicate job cancelled via the should-re-run check.
     */
    int RESULT_CANCEL_CANCELLED_VIA_SHOULD_RE_RUN = 5;

    /**
     * Job run result code to indicate job failed but will be retried later. 
     */
    int RESULT_FAIL_WILL_RETRY = 4;
    /**
     * Job run result code to indicate job was cancelled while running.
     */
    int RESULT_CANCEL_CANCELLED_WHILE_RUNNING = 3;
    /**
     * Job run result code to indicate job was cancelled because it reached the retry limit.
     */
    int RESULT_CANCEL_REACHED_RETRY_LIMIT = 2;
}
