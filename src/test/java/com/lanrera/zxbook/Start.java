/*
 * Launches one screen of the app inside a test run and reports on it. launchIntent picks the
 * intent from system properties: a deep link first, then a named activity, then the manifest's
 * launcher. Next, run builds that activity, follows a screen started by a trampoline once,
 * settles, prints the visible view tree through print and idName, and renders the decor view into
 * a 1080x1920 PNG. When launchIntent gives null, run returns without starting anything, so the
 * test still passes. Native graphics mode is what makes the drawn bitmap hold real pixels.
 */
package com.lanrera.zxbook;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The README's start command: {@code mvn -q test -Dtest=Start [-Dstart.activity=<class>] [-Dstart.uri=<deep link>]}.
 * Launches the launcher activity (or the activity or deep link given), lets the main looper and the app's
 * threads settle, prints the visible views and saves a screenshot as start.png in the build directory (target/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    // the stand-in server is up before the app starts, as its server would be
    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    @Test
    public void start() throws Exception {
        run();
    }

    private void run() throws Exception {
        Intent intent = launchIntent();
        if (intent == null) {
            return;
        }
        // activityClass handles both intent forms: implicit deep links through the package
        // manager, explicit ones by component name.
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        // a trampoline (a deep link's RouterActivity) finishes at once: show the screen it opened
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        // Only one hop is followed. A finished activity that started nothing stays the screen
        // reported.
        if (activity.isFinishing() && next != null) {
            activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
        }
        // The wait in milliseconds can be set with the start.settle property, 4000 by default.
        AppTestSupport.settle(Long.getLong("start.settle", 4000L));
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        print(root, "  ");
        // Measuring and laying out at an exact size makes the drawing match the bitmap's
        // 1080x1920, whatever display size the environment reports.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The buildDir property chooses the folder; without it, target is resolved against the
        // working directory.
        File png = new File(System.getProperty("buildDir", "target"), "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private Intent launchIntent() {
        String uri = System.getProperty("start.uri");
        // An empty property counts as unset, so the activity property or the launcher is used
        // instead.
        if (uri != null && !uri.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
            return intent;
        }
        String name = System.getProperty("start.activity");
        if (name == null || name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // When several activities carry the launcher category, the first one returned is used.
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            if (found.isEmpty()) {
                System.out.println("No launcher activity in the manifest.");
                return null;
            }
            name = found.get(0).activityInfo.name;
        }
        // Loading the class first turns an unknown name into a printed message and a null result
        // instead of a failing test.
        try {
            Class.forName(name);
        } catch (ClassNotFoundException e) {
            System.out.println(name + " is not in the build yet: nothing to start.");
            return null;
        }
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
    }

    /**
     * The casts only change the static type; Class.forName throws ClassNotFoundException for a
     * name it cannot load.
     */
    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        if (intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                // The message names the intent's data, which is the deep link for intents built by
                // launchIntent.
                throw new IllegalArgumentException("No activity handles " + intent.getData());
            }
            return (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        }
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /**
     * Walks the tree depth first, adding two spaces of indent per level. A view that is not
     * VISIBLE is skipped together with all its children. A visible view is printed only when it
     * has an id name or text, but its children are visited either way. Example line: four spaces,
     * then TextView #title "Hello".
     */
    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() != View.NO_ID && view.getId() > 0 ? idName(view) : "";
        // TextView subclasses such as Button are included, and an empty text still prints as two
        // quotes.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * getResourceEntryName throws a Resources.NotFoundException, which is a RuntimeException, for
     * ids that are not resources. The empty result then leaves the #id part out.
     */
    private String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
