/*
 * Runs the app's start through StartTest.start() with native graphics and the shadows for the
 * media player, the media extractor and the encoder. It prints the name of the screen reached and,
 * depth first, every non-empty text in the visible views. It then draws the decor view into a
 * bitmap and saves it as a PNG.
 */
package com.soldalin.intmpa;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldalin.intmpa.ui.module.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start on its host (README: "Start the program"): the server stand-in, then App and
 * the launcher activity, run to MainActivity; prints the screen's texts and saves
 * target/main-screen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {SizedMediaPlayer.class, ProbingMediaExtractor.class, DeviceEncoder.Codec.class, DeviceEncoder.Egl.class,
        DeviceEncoder.EglExt.class, DeviceEncoder.Muxer.class})
public class Start {
    @Test
    public void run() throws Exception {
        // Both installs must come before start, so the shadowed media classes are ready when the
        // screens begin to play or encode.
        SizedMediaPlayer.install();
        DeviceEncoder.install();
        MainActivity main = StartTest.start();
        View root = main.getWindow().getDecorView();
        System.out.println("Screen: " + main.getClass().getSimpleName());
        printTexts(root);
        // The bitmap takes the laid-out size of the decor view, so the whole screen fits.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and its target directory must already
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews with empty text print nothing, but their subtrees are still walked.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
