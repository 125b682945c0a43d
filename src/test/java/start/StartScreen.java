/*
 * Runs as a single JUnit test, reading the screen and click system properties. It launches the
 * activity that activityClass resolves, then alternates a find-and-click with settle so that each
 * click's effects complete before the next. Afterwards it builds a text report: the content view
 * tree via dump, each dialog still showing, every toast shown and the log minus the host's own
 * tags. It also writes PNGs of the window and dialogs through save. settle and find are public
 * because other tests use them to wait on background work and locate views.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * Starts one screen the way Android does and prints what it shows; writes target/<screen>.png.
 * mvn -q test -Dtest=StartScreen -Dscreen=FlowActivity [-Dclick=interstitial_btn,Close]
 * -Dclick names views (by id, tag or text) to click in turn, on the screen or its dialogs; a view
 * that isn't clickable passes the click to its nearest clickable parent, as a touch does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        // Without -Dscreen, the game's AppActivity is started.
        String screen = System.getProperty("screen", "AppActivity");
        AdServer.start();
        Activity activity = Robolectric.buildActivity(activityClass(screen)).setup().get();
        // A condition that is never true makes settle run all 35 rounds. That is about 3.5 s of
        // looper time plus 3.5 s of real sleep, so slow loads have time to finish.
        settle(() -> false);
        // An absent property gives "", which split turns into [""], and the isEmpty check skips
        // it. "interstitial_btn,Close" gives two clicks, in that order.
        for (String name : System.getProperty("click", "").split(",")) {
            if (name.isEmpty()) continue;
            // The screen is searched first. Dialogs are searched only while nothing has been
            // found, so the first showing dialog with a match wins.
            View view = find(activity.getWindow().getDecorView(), name);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (view == null && d.isShowing()) view = find(d.getWindow().getDecorView(), name);
            }
            if (view == null) throw new AssertionError("no view to click: " + name);
            while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            System.out.println("click " + name);
            view.performClick();
            settle(() -> false);
        }
        StringBuilder out = new StringBuilder("== " + screen + (activity.isFinishing() ? " (finishing)" : "") + "\n");
        // android.R.id.content holds only the app's own views, leaving out the window decor; the
        // PNG below still shows the whole decor.
        dump(activity.findViewById(android.R.id.content), "", out);
        save(activity.getWindow().getDecorView(), screen);
        // n counts only dialogs still showing, so the report numbers match the -dialogN PNG names.
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            out.append("== dialog ").append(++n).append('\n');
            dump(d.findViewById(android.R.id.content), "", out);
            save(d.getWindow().getDecorView(), screen + "-dialog" + n);
        }
        out.append("== toasts\n");
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Toast text is read from the shadow's "text" field by reflection.
            out.append(ReflectionHelpers.getField(Shadow.extract(t), "text").toString()).append('\n');
        }
        out.append("== log\n");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.matches("SystemFonts|OverlayConfig|LifecycleMonitor")) continue; // the host's own
            out.append(item.tag).append(": ").append(item.msg).append(item.throwable == null ? "" : " " + item.throwable).append('\n');
        }
        System.out.print(out);
    }

    private static Class<? extends Activity> activityClass(String name) throws ClassNotFoundException {
        // The bare name is tried first so a fully qualified name works. "FlowActivity" fails there
        // and resolves to org.cocos2dx.javascript.FlowActivity.
        for (String pkg : new String[] {"", "org.cocos2dx.javascript.", "com.alibaba.sdk.android.cloudcode.example."}) {
            try {
                return Class.forName(pkg + name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new ClassNotFoundException(name);
    }

    // Lets the main looper and the SDK's background loads run, until done or for about 3.5 s.
    public static void settle(BooleanSupplier done) throws InterruptedException {
        // Each round advances the looper clock 100 ms and then sleeps 100 ms of real time so
        // background threads can post results. 35 rounds give the 3.5 s.
        for (int i = 0; i < 35; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The condition is checked only after an idle, so even one that is already true costs
            // a single round.
            if (done.getAsBoolean()) return;
            Thread.sleep(100);
        }
    }

    private static String idName(View v) {
        try {
            // getResourceEntryName throws a RuntimeException for an id that is not a resource,
            // such as one generated at run time. Such views, and views with no id, get null.
            return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static View find(View v, String name) {
        // Invisible or gone views and their whole subtrees are skipped, so a hidden match is never
        // returned.
        if (v.getVisibility() != View.VISIBLE) return null;
        // A tag matches only if it equals the name, so in practice it must be an equal String.
        // contentEquals also compares styled text by its characters.
        if (name.equals(idName(v)) || name.equals(v.getTag())
                || (v instanceof TextView && name.contentEquals(((TextView) v).getText()))) return v;
        // The search is depth-first in child order and returns the first match.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void dump(View v, String indent, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(v.getClass().getSimpleName());
        if (idName(v) != null) out.append(" #").append(idName(v));
        if (v instanceof TextView) out.append(" \"").append(((TextView) v).getText()).append('"');
        // Sizes are the ones from the last layout; a view that was never laid out prints 0x0.
        out.append(' ').append(v.getWidth()).append('x').append(v.getHeight()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ", out);
        }
    }

    private static void save(View window, String name) throws Exception {
        // A window with no size is skipped, because createBitmap rejects a zero width or height.
        if (window.getWidth() == 0 || window.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the file lands in target under where
        // the test runs.
        File file = new File("target", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("wrote " + file);
    }
}
