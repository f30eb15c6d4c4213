/*
 * Covers the two reserved-information pages opened by functions G0100 and G0200: the greeting text
 * and the head photo. The greeting test first submits the text already shown, which only raises a
 * dialog and sends no ts050203. It then submits a new text, which must appear on the success page,
 * in SellingBankInfo's response data and in the server's request log. The head test fakes the
 * gallery-pick and crop round trip with Robolectric activity results. A crop result without a
 * bitmap blocks the commit; a 100x100 bitmap lets the commit reach ts050202.
 */
package com.tellanix.m.biz.safecenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.safecenter.editobligate.ObligateHeadSuccessFragment;
import com.tellanix.m.biz.safecenter.editobligate.ObligateMsgSuccessFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ObligateTest extends AppTest {
    @Test
    public void reservedGreetingText() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "G0100");
        see(home, "欢迎回来");
        type((EditText) home.findViewById(R.id.et_msg_new), "欢迎回来");
        click(home.findViewById(R.id.btn_commit_msg));
        click(viewInDialog(R.id.confirm_btn));
        // Resubmitting the greeting already shown is stopped before any request, so ts050203 must
        // still be absent at this point.
        assertTrue(!server.requests().contains("ts050203"));

        type((EditText) home.findViewById(R.id.et_msg_new), "春风十里");
        click(home.findViewById(R.id.btn_commit_msg));
        idleUntil(() -> home.getCurrentFragment() instanceof ObligateMsgSuccessFragment);
        assertEquals("春风十里", ((android.widget.TextView) onTop(home, R.id.tv_new_msg)).getText().toString());
        assertEquals("春风十里", SellingBankInfo.getInstance().getResponseData().get("awoken"));
        assertTrue(server.requests().contains("ts050203"));
    }

    @Test
    public void headPhoto() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "G0200");
        waitFor(home, com.tellanix.m.biz.safecenter.editobligate.ObligateHeadFragment.class);
        assertTrue(!server.requests().contains("ts050205"));
        // a crop that comes back without a picture leaves the head unchanged
        shadowOf(home).receiveResult(cropFromGallery(home), Activity.RESULT_OK, new Intent());
        click(home.findViewById(R.id.btn_commit));
        see(home, home.getString(R.string.regexp_obligate_null1));
        click(viewInDialog(R.id.confirm_btn));

        Intent crop = cropFromGallery(home);
        Bitmap cropped = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xffcc3333);
        // The cropped picture goes back as a Bitmap under the data extra; filling it with one
        // colour gives it real pixel content.
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        click(home.findViewById(R.id.btn_commit));
        idleUntil(() -> home.getCurrentFragment() instanceof ObligateHeadSuccessFragment);
        assertTrue(server.requests().contains("ts050202"));
    }

    /** Picks a photo from the gallery for the head; the crop it then asks for. */
    private static Intent cropFromGallery(MainActivity home) {
        click(home.findViewById(R.id.iv_head_photo));
        clickRow(viewInDialog(R.id.list_button), "从相册选择");
        // The first getNextStartedActivity pops the pick intent the head dialog launched.
        // Answering it with a content URI makes the app start the crop, which the second call then
        // fetches.
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        return crop;
    }

}
