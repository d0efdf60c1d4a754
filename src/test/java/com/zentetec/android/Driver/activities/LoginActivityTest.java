/*
 * Drives the launcher's sign-in screen under Robolectric. Each test opens LoginActivity from the
 * package's launch intent. The tests check the form's fields and labels, the alerts that empty
 * fields raise, and the two links that hand a URL type to WebActivity. No test here talks to the
 * server. assertPage rebuilds the started WebActivity from the captured intent, so the page it
 * loads can be checked.
 */
package com.zentetec.android.Driver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zentetec.android.Driver.AppTestCase;
import com.zentetec.android.Driver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class LoginActivityTest extends AppTestCase {

    /** The launcher activity, opened the way the system opens the app. */
    private LoginActivity launch() {
        // The launch intent is resolved from the manifest, so this fails if a different activity
        // becomes the launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through its lifecycle up to resumed, so its views are
        // attached when the tests query them.
        return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    @Test
    public void appStartsAtSignInScreen() {
        LoginActivity login = launch();
        assertEquals("Username", ((EditText) login.findViewById(R.id.username_field)).getHint().toString());
        assertEquals("Password", ((EditText) login.findViewById(R.id.password_field)).getHint().toString());
        assertEquals("Sign in", ((Button) login.findViewById(R.id.signin)).getText().toString());
        assertEquals("Register as a driver", ((TextView) login.findViewById(R.id.register_as_a_driver)).getText().toString());
        assertEquals("Available rentals", ((TextView) login.findViewById(R.id.available_rentals)).getText().toString());
        for (int id : new int[]{R.id.username_field, R.id.password_field, R.id.signin, R.id.register_as_a_driver, R.id.available_rentals})
            assertTrue(login.findViewById(id).isShown());
        // An empty log for that tag shows the screen opened without reporting an error there.
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").isEmpty());
    }

    @Test
    public void signInChecksBothFields() {
        LoginActivity login = launch();
        login.findViewById(R.id.signin).performClick();
        assertTrue(latestDialogText().contains("Please enter your Username & Password"));
        // The first alert is dismissed through its neutral button. The main looper is then idled
        // so the dismissal completes before the second click raises a new dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.awesome_dialog_neutral).performClick();
        shadowOf(getMainLooper()).idle();

        ((EditText) login.findViewById(R.id.username_field)).setText(DRIVER);
        login.findViewById(R.id.signin).performClick();
        assertTrue(latestDialogText().contains("Please Enter a Valid Password"));
        // Neither failed check may start another activity; a null next intent shows the form
        // stayed in front.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void linksOpenTheirPages() {
        LoginActivity login = launch();
        // Each link click queues one intent and getNextStartedActivity removes it, so the second
        // assertPage call sees only its own link's intent.
        assertPage(login, R.id.register_as_a_driver, "register", "https://www.driver-portal.example/new-drivers");
        assertPage(login, R.id.available_rentals, "rentals",
                "https://docs.google.com/gview?embedded=true&url=https://files.driver-portal.example/PrivacyPolicy.pdf");
    }

    private void assertPage(LoginActivity login, int link, String urlType, String url) {
        login.findViewById(link).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(urlType, next.getStringExtra("UrlType"));
        // The shadow application only records the start, so the WebActivity is built here from the
        // captured intent to see what it loads.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        WebView view = (WebView) web.findViewById(R.id.web_view);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }
}
