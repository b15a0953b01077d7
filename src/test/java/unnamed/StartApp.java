package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host (Robolectric) against the stand-in server: launches the Activity
 * named by -Dactivity (default: the launcher) with the string extras of -Dextras ("k=v,k=v"),
 * lets the loaders finish, prints the screen's visible texts and writes a PNG under
 * target/screenshots/. Not a test: it asserts nothing, and surefire's default includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * The rule starts a server for this run, so the screen loads from it.
     */
    @org.junit.Rule
    public ForumServerRule server = new ForumServerRule();

    @Test
    public void start() throws Exception {
        // An empty or unset -Dactivity falls back to SplashActivity.
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            name = "com.motan.client.activity.SplashActivity";
        }
        Intent intent = new Intent();
        // Splits on commas, then on the first '=', so a value may itself hold '='. For example,
        // "tid=1001,source=push" gives two extras. Pairs with no '=' or an empty key are skipped,
        // including the single empty pair from an unset property.
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        // Class.forName throws for an unknown name. The cast is unchecked, so a non-Activity class
        // fails only in buildActivity.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        server.await();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " ==");
        printTexts(root);
        // The size is taken from the laid-out decor view. createBitmap throws if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + cls.getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.close();
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Skips views that are hidden or off screen, together with their whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
