/*
 * Runs the app once end to end under Robolectric against the stub backend. It starts the launcher
 * activity and waits until it opens the next activity. It then builds MainActivity from that
 * intent and gives it about four seconds of looper idling so network answers can arrive. Finally
 * it prints every visible text and renders the window to a PNG file.
 */
package com.example.sdtz.smapull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.sdtz.smapull.View.First.FirstActivity;
import com.example.sdtz.smapull.View.Main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of starting the app (README: the start command): Robolectric plays the device,
 * the backend stand-in answers over the JVM proxy setting. Starts the launcher activity, follows it
 * to MainActivity, prints the texts on screen and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        // The stub and the proxy settings must be in place before any activity sends a request.
        Backend.start();
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Waits for the launch activity to start its successor. The peek leaves that intent queued
        // for the next line.
        Backend.idleUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
        // This call consumes the queued intent.
        Intent next = shadowOf(first).getNextStartedActivity();
        System.out.println("FirstActivity opened " + next.getComponent().getClassName());
        // MainActivity is built from that intent, so any extras FirstActivity put in it reach
        // MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // 80 rounds of 50 ms give about 4 s. Each round does one idle pass of the main looper,
        // since the condition is always true.
        for (int round = 0; round < 80; round++) {
            Backend.idleUntil(() -> true);
            Thread.sleep(50);
        }
        show(main);
        Backend.stop();
    }

    private static void show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(decor, texts);
        System.out.println("Screen texts:" + texts);
        // The decor view must already be laid out. A zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screen.png");
        // Creates the target directory if it is missing, so the file can be written.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not visible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. Each text that is kept goes on its own indented line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
