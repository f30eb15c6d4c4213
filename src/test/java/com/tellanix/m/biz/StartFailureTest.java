/*
 * Covers the two ways the start's version request can fail. With no network, a notice appears, and
 * confirming it finishes LoadingActivity. When the server refuses the request, its own message is
 * shown, and confirming leaves the activity open without starting any other activity.
 */
package com.tellanix.m.biz;

import android.content.Context;
import android.net.ConnectivityManager;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A failed version request ends the start at a notice instead of the home. */
public class StartFailureTest extends AppTest {
    @Test
    public void startFailure() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null); // no network: the request fails
        LoadingActivity loading = startLoading();
        waitForText(loading, loading.getString(R.string.net_error_loading));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        assertTrue(loading.isFinishing());
        assertFalse(screenText(loading).contains(loading.getString(R.string.net_error_loading)));
    }

    @Test
    public void refusedVersionRequestShowsServerMessageAndStays() throws Exception {
        // Sets up a refusal with this code and message for the next request with transaction code
        // ts050703.
        server.failNext("ts050703", "MBS999999", "系统维护中");
        LoadingActivity loading = startLoading();
        waitForText(loading, "系统维护中");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        assertFalse(loading.isFinishing());
        // A null here means no intent was sent, so the home never started.
        assertTrue(shadowOf(loading).getNextStartedActivity() == null);
    }
}
