package com.zentetec.android.Driver;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.content.LocalBroadcastManager;

import com.zentetec.android.Driver.activities.CustomMediaMessagesActivity;
import com.zentetec.android.Driver.activities.HomeActivity;
import com.zentetec.android.Driver.activities.LoginActivity;
import com.zentetec.android.Driver.activities.NewBookingOfferActivity;
import com.zentetec.android.Driver.activities.UpcomingBookingActivity;
import com.zentetec.android.Driver.network.RetrofitAdapter;
import com.zentetec.android.Driver.services.LocationUpdatesService;

import androidx.test.platform.app.InstrumentationRegistry;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Base of the app's tests: a fresh stand-in server per test, the app's server_url setting pointing
 * at it, and helpers that run the main looper while replies from the server arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    public static final String DRIVER = "jsmith";
    public static final String DRIVER_PASSWORD = "Taxi!2024";
    public static final String DRIVER_ID = "7c1f8a52-3b6e-4d0a-9e2f-1a4b5c6d7e81";

    protected StubServer server;
    protected Application app;

    /**
     * Robolectric keeps the app's statics and singletons from one test to the next, where a device
     * would start a new process: begin each test as a new process would.
     */
    private static void freshProcessState() throws Exception {
        ApplicationClass.mobileState = null;
        ApplicationClass.location = null;
        ApplicationClass.Token = null;
        ApplicationClass.conversationID = null;
        HomeActivity.isActive = false;
        HomeActivity.isMapFragmentActive = true;
        HomeActivity.isUpcomingFragmentActive = false;
        NewBookingOfferActivity.isActive = false;
        UpcomingBookingActivity.isActive = false;
        CustomMediaMessagesActivity.isActive = false;
        clearStatic(EventBus.class, "defaultInstance");
        clearStatic(LocalBroadcastManager.class, "mInstance");
    }

    private static void clearStatic(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    @Before
    public void startServer() throws Exception {
        freshProcessState();
        server = StubServer.start(null);
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_url", server.baseUrl()).commit();
        // The simulated phone takes its time zone from the network, as most phones do.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        // Binding HomeActivity's location service reaches the service, as on a device.
        Intent bind = new Intent(app, LocationUpdatesService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationUpdatesService.class),
                Robolectric.buildService(LocationUpdatesService.class, bind).create().get().onBind(bind));
    }

    @After
    public void stopServer() throws InterruptedException {
        server.stop();
        // Replies still on their way fail now, within this test, not in the next one.
        settle(300);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            Boolean done;
            try {
                done = condition.call();
            } catch (RuntimeException e) {
                done = false;
            }
            if (Boolean.TRUE.equals(done)) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for the given time, so that replies that should change nothing can arrive. */
    protected void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until no request of the app's is on its way and each reply is handled. */
    protected void awaitRequests() throws Exception {
        Dispatcher requests = ((OkHttpClient) RetrofitAdapter.getInstance().getRetrofit().callFactory()).dispatcher();
        waitFor(() -> requests.runningCallsCount() == 0);
        shadowOf(getMainLooper()).idle();
    }

    /** The next activity the app started, opened the way the system would open it. */
    protected <T extends Activity> T follow(Class<T> type) {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("Expected " + type.getSimpleName() + " to start, got " + next);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Runs an IntentService the app started, as the system would on its worker thread. */
    protected void runIntentService(Class<? extends IntentService> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; )
                if (next.getComponent().getClassName().equals(type.getName())) started[0] = next;
            return started[0] != null;
        });
        runIntentService(type, started[0]);
    }

    protected void runIntentService(Class<? extends IntentService> type, Intent intent) throws Exception {
        IntentService service = Robolectric.buildIntentService(type, intent).create().get();
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
        service.onDestroy();
    }

    /** Signs in from the launcher with saved credentials and returns the screen that opens. */
    protected <T extends Activity> T startSignedIn(String user, String password, Class<T> expected) throws Exception {
        if (password != null)
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("username", user).putString("password", password).commit();
        Robolectric.buildActivity(LoginActivity.class).setup();
        final com.zentetec.android.Driver.activities.LoadingActivity loading = follow(com.zentetec.android.Driver.activities.LoadingActivity.class);
        waitFor(() -> shadowOf(app).peekNextStartedService() != null || shadowOf(app).peekNextStartedActivity() != null);
        if (shadowOf(app).peekNextStartedService() != null) {
            runIntentService(com.zentetec.android.Driver.services.RegistrationIntentService.class);
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        }
        return follow(expected);
    }

    protected <T extends Activity> T startSignedIn(Class<T> expected) throws Exception {
        return startSignedIn(DRIVER, DRIVER_PASSWORD, expected);
    }

    /** Pauses, stops and destroys the activity, so its screens and handlers leave the app-wide bus. */
    protected static void close(Activity activity) {
        if (activity == null) return;
        android.app.Instrumentation i = InstrumentationRegistry.getInstrumentation();
        i.callActivityOnPause(activity); i.callActivityOnStop(activity); i.callActivityOnDestroy(activity);
    }

    /** All texts of the latest dialog, joined with new lines. */
    protected static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || dialog.getWindow() == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** The texts of the shown views below the given one, joined with new lines. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
}
