/*
 * Starts MbsServer and points ApiConfig.baseUrl at it before the activity is built, so the app's
 * requests from setup onward reach that server. It then launches LoadingActivity through create,
 * start and resume, and runs the main looper for about three seconds of real time. After that it
 * prints the screen text and draws the window, with every dialog still showing, into a PNG file.
 */
package com.tellanix.m;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tellanix.m.biz.LoadingActivity;
import com.tellanix.m.constant.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import mbsserver.MbsServer;

/**
 * The program's start (README): starts the stand-in bank server, points the app at it, launches LoadingActivity as
 * Android would, lets it run, prints the texts on screen (dialogs included) and writes target/screens/start.png.
 */
@RunWith(TellanixTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        ApiConfig.baseUrl = MbsServer.start().baseUrl();
        Activity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The deadline is on the wall clock, not the sandbox clock, so work finished on other
        // threads gets real time to arrive. Idling every 20 ms runs whatever those threads posted
        // to the main looper: about 150 passes in all.
        long until = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        System.out.println("=== on screen ===\n" + AppTest.screenText(activity));
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a width or height of zero, so a decor view that was never
        // laid out still yields a 1×1 image.
        Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        root.draw(canvas);
        // Dialogs draw in their own windows, outside the activity's decor view, so each one still
        // showing is painted on top of it, centred. For example, a root of 1080×1920 and a dialog
        // of 800×600 give an offset of (140, 660). The save and restore pair keeps one dialog's
        // offset from shifting the next one.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                View dv = d.getWindow().getDecorView();
                canvas.save();
                canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
                dv.draw(canvas);
                canvas.restore();
            }
        }
        // The relative path resolves against the working directory, and mkdirs creates
        // target/screens when it is missing. PNG is lossless, so the quality value of 100 has no
        // effect.
        File out = new File("target/screens/start.png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
