/*
 * Opens the app's launch screen once, with no assertions. It starts BackendStub, finds the
 * launcher activity through the package manager and runs it through setup. It then prints every
 * non-empty text that is visible on screen and draws the window into a PNG. The backend is stopped
 * in a finally block even when a step throws.
 */
package com.example.creditapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.creditapplication.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (mvn -q test -Dtest=Start): with the backend stand-in up, starts the
 * manifest's launcher activity under Robolectric, prints the texts on screen and saves the screen
 * as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        BackendStub backend = BackendStub.start(null);
        System.out.println("Backend stand-in up (stubs/backend)");
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The launcher class name is loaded by reflection; asSubclass throws if it is not an
            // Activity, and the launch intent is passed on so the activity gets the same intent
            // the launcher would send.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            View screen = activity.getWindow().getDecorView();
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            printTexts(screen);
            // Uses the decor view's laid-out size; createBitmap throws if the width or height is
            // 0, and the NATIVE graphics mode on the class is what lets draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/start.png");
        } finally {
            // Runs even if launching, drawing or writing fails, so the backend never outlives the
            // run.
            backend.stop();
        }
    }

    private static void printTexts(View view) {
        // getGlobalVisibleRect is false for a view with no visible area, and returning here skips
        // its whole subtree, so only on-screen text is printed.
        if (!view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Walks the tree depth-first in child order, so texts print roughly in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
