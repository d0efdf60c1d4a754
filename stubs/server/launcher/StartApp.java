// The start command (see README.md): starts the stand-in server, points the app's server_url setting
// at it, launches the manifest's launcher activity (following the screens it opens), prints the texts
// the screen shows, the errors the app reported, and writes a screenshot PNG into the build folder.
// Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Duser=NAME -Dpassword=PASSWORD]
package launcher;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.services.LocationUpdatesService;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(System.getProperty("data"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_url", server.baseUrl()).commit();
            // Like most phones, the simulated one takes its time zone from the network.
            Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
            System.out.println("Stand-in server: " + server.baseUrl());
            // Binding HomeActivity's location service reaches the service, as on a device.
            Intent bind = new Intent(app, LocationUpdatesService.class);
            // The service is created and its binder is handed out at once, before any activity
            // binds; the system would create it only at the first bind.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationUpdatesService.class),
                    Robolectric.buildService(LocationUpdatesService.class, bind).create().get().onBind(bind));

            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = null;
            String user = System.getProperty("user");
            // At most five screens are followed; intents without a component are only printed,
            // never resolved to an activity as the system would.
            for (int hop = 0; intent != null && hop < 5; hop++) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, intent).setup().get();
                if (hop == 0 && user != null) {
                    // -Duser and -Dpassword are typed into the sign-in form, then Sign in is pressed.
                    ((EditText) activity.findViewById(R.id.username_field)).setText(user);
                    ((EditText) activity.findViewById(R.id.password_field)).setText(System.getProperty("password", ""));
                    activity.findViewById(R.id.signin).performClick();
                }
                settle();
                runStartedServices(app);
                intent = shadowOf(app).getNextStartedActivity();
                while (intent != null && intent.getComponent() == null) {
                    System.out.println("The app asked the system for: " + intent);
                    intent = shadowOf(app).getNextStartedActivity();
                }
            }
            if (activity == null) throw new IllegalStateException("The manifest names no launcher activity");

            View root = activity.getWindow().getDecorView().getRootView();
            System.out.println("Screen " + activity.getClass().getSimpleName() + ":");
            printTexts(root);
            File shot = new File(System.getProperty("app.build.dir", "target"), "screenshot-" + activity.getClass().getSimpleName() + ".png");
            writeScreenshot(root, shot);
            System.out.println("Screenshot: " + shot.getAbsolutePath());
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Crashlytics")) {
                System.out.println("App error: " + item.msg);
            }
        } finally {
            server.stop();
        }
    }

    /** Runs the IntentServices the app started (the device registration), as the system would. */
    private static void runStartedServices(Application app) throws Exception {
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            Class<?> type = Class.forName(started.getComponent().getClassName());
            // Started services that are not IntentServices are skipped, whereas the system would
            // start them.
            if (!IntentService.class.isAssignableFrom(type)) continue;
            IntentService service = Robolectric.buildIntentService(type.asSubclass(IntentService.class), started).create().get();
            // onHandleIntent runs directly on the test thread, whereas Android runs it on the
            // IntentService's worker thread and stops the service afterwards.
            Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service, started);
            settle();
        }
    }

    /** Runs the main looper for up to two seconds, so replies from the local server can arrive. */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : (view instanceof EditText ? text.getHint() : null);
            if (shown != null && shown.length() > 0) {
                System.out.println("  [" + view.getClass().getSimpleName() + "] " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void writeScreenshot(View root, File file) throws Exception {
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
