/*
 * Walks the app's screens in Robolectric and records each one. start builds the first intent,
 * either the package's launch intent or an explicit one whose extras putExtra parses, and then
 * loops: it sets up the activity, runs the main looper, draws the decor view to a PNG, prints the
 * visible texts through printTexts and follows the activity that screen started. The loop ends
 * when a screen starts nothing or when a class comes up a second time.
 */
package com.syvitia.android.clock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would (MyApplication, then the LAUNCHER activity, or the activity named
 * by -Dstart.activity with -Dstart.extras=name=value,name:int=1,name:long=2,name:bool=true), follows
 * the activities each screen starts, saves a PNG of each screen in target/screens/ and prints the
 * texts it shows. Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Android starts the manifest's providers with the app (Firebase's among them), Robolectric none
        Robolectric.setupContentProvider(FirebaseInitProvider.class, RuntimeEnvironment.getApplication().getPackageName() + ".firebaseinitprovider");
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            // This is null when the package has no launcher activity, and the loop below then
            // never runs.
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
            // With no extras the split yields one empty string, which putExtra ignores because it
            // has no '='.
            for (String extra : System.getProperty("start.extras", "").split(",")) {
                putExtra(intent, extra);
            }
        }
        Set<String> shown = new HashSet<>();
        // Set.add returns false for a class already shown, so a cycle such as A, B, A stops after
        // B instead of running forever.
        while (intent != null && shown.add(intent.getComponent().getClassName())) {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            // Advances the paused main looper's clock by start.wait seconds, or 3 when unset, so
            // that delayed work runs before the capture.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.getLong("start.wait", 3)));
            Activity activity = controller.get();
            View root = activity.getWindow().getDecorView();
            // createBitmap rejects a zero width or height, so a decor view that was never measured
            // still gets a 1x1 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/screens", cls.getSimpleName() + ".png");
            out.getParentFile().mkdirs();
            try (FileOutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("== " + cls.getName() + " -> " + out.getPath());
            printTexts(root);
            // Takes one activity start recorded for this screen, or null when it started none,
            // which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * Parses one name[:type]=value entry. For example, "n:int=5" puts the int 5 under n. Only the
     * first '=' splits, so "q=a=b" stores the String a=b. Any type other than int, long or bool
     * stores a String, and an entry without '=' is ignored.
     */
    private static void putExtra(Intent intent, String extra) {
        int eq = extra.indexOf('=');
        if (eq < 0) {
            return;
        }
        String[] key = extra.substring(0, eq).split(":");
        String value = extra.substring(eq + 1);
        String type = key.length > 1 ? key[1] : "";
        if (type.equals("int")) {
            intent.putExtra(key[0], Integer.parseInt(value));
        } else if (type.equals("long")) {
            intent.putExtra(key[0], Long.parseLong(value));
        } else if (type.equals("bool")) {
            intent.putExtra(key[0], Boolean.parseBoolean(value));
        } else {
            intent.putExtra(key[0], value);
        }
    }

    /**
     * Walks the tree depth-first in child order. A view that is INVISIBLE or GONE is skipped
     * together with its whole subtree, and empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
