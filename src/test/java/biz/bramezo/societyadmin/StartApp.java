/*
 * Starts the Splash activity under Robolectric and waits until it starts its next screen. It then
 * keeps building each activity from the intent the previous one started, until no intent is
 * pending. The last screen reached has its visible texts printed recursively by printTexts. That
 * screen is also laid out at 480 by 800 pixels and drawn into a PNG.
 */
package biz.bramezo.societyadmin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import biz.bramezo.societyadmin.activities.FragmentContainerActivity;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.activities.Splash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The launcher behind the README's start command (not part of the test run): with the replacement
 * server running, starts Splash, lets its timer fire, follows the screens it opens and prints the
 * texts the last one shows; a picture of it goes to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        final Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        // peekNextStartedActivity leaves the intent queued, so the loop's getNextStartedActivity
        // still receives it.
        waitUntil(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        Activity activity = splash;
        while (true) {
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            // Only MainActivity is matched by name. Every other started class is built as
            // FragmentContainerActivity.
            Class<? extends Activity> type = next.getComponent().getClassName().equals(MainActivity.class.getName())
                    ? MainActivity.class : FragmentContainerActivity.class;
            activity = Robolectric.buildActivity(type, next).setup().get();
            // Lets pending work on the new screen finish before its own started intents are
            // checked.
            settle();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(root);
        // The decor view is measured and laid out at a fixed 480 by 800 size so that drawing has
        // bounds to fill.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream(new File("target/start-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in brackets. A view with neither text nor hint
            // prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
