/*
 * Raises the server's app version to 1.1 so that the start offers an update with its release
 * notes. The forceUpgradeFlag value decides which buttons the offer shows. "Not now" continues to
 * MainActivity, and "no tip" does too while also suppressing the offer on the next start. With
 * flag "2", only the download button is shown.
 */
package com.tellanix.m.biz;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A server version newer than the app's offers the update dialog before the home. */
public class UpdateOfferTest extends AppTest {
    /**
     * The sample must be changed before startLoading, because the start reads the version from the
     * server's reply. The wait checks that version 1.1 appears in the offer text, and the
     * assertion checks for one line of the release notes.
     */
    private LoadingActivity offer(String flag) throws Exception {
        server.sample().getJSONObject("app").put("versionNo", "1.1");
        server.sample().getJSONObject("app").put("forceUpgradeFlag", flag);
        LoadingActivity loading = startLoading();
        waitForText(loading, loading.getString(R.string.checknewversion, "1.1"));
        assertTrue(screenText(loading).contains("1. 优化转账体验"));
        return loading;
    }

    @Test
    public void updateOffer() throws Exception {
        LoadingActivity loading = offer("0");
        // Skipping this one time must still lead on to the home.
        click(findText(loading, loading.getString(R.string.update_not_now)));
        assertTrue(follow(loading) instanceof MainActivity);
    }

    @Test
    public void noTipStoresVersionAndEnters() throws Exception {
        LoadingActivity loading = offer("0");
        click(findText(loading, loading.getString(R.string.update_no_tip)));
        assertTrue(follow(loading) instanceof MainActivity);
        // The next start enters straight away: 1.1 is no longer offered.
        assertTrue(follow(startLoading()) instanceof MainActivity);
    }

    @Test
    public void forcedUpgradeHidesSkipButtons() throws Exception {
        // Flag "2" marks the upgrade as forced, so neither skip button may appear.
        LoadingActivity loading = offer("2");
        String screen = screenText(loading);
        assertTrue(screen.contains(loading.getString(R.string.update_download)));
        assertFalse(screen.contains(loading.getString(R.string.update_not_now)));
        assertFalse(screen.contains(loading.getString(R.string.update_no_tip)));
    }
}
