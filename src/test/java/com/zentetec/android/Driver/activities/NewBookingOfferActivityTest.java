/*
 * Tests the booking-offer screen against the test server's data after the driver has gone on
 * shift. An offer arrives either as a push or as an offer id saved in preferences, which Home
 * reads when it is resumed. Each test reads the server rows back to see what the screen recorded:
 * read, accepted, rejected or left untouched. Most tests also check that the saved offer id is
 * cleared once the screen closes. The paths covered are accept, an accept the server refuses, an
 * offer missing from the server, reject, an offer of another driver's booking, and an expired
 * offer.
 */
package com.zentetec.android.Driver.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NewBookingOfferActivityTest extends OnShiftTestCase {

    /**
     * Offer id used by most tests; its server row refers to BOOKING, which an accept assigns to
     * the signed-in driver.
     */
    static final String OFFER = "0ffe0001-2b3c-4d5e-8f60-718293a4b5c1";
    static final String BOOKING = "b00c0010-6d2a-4c3e-9f10-000000000010";

    private NewBookingOfferActivity offerScreen() throws Exception {
        NewBookingOfferActivity offer = follow(NewBookingOfferActivity.class);
        // A ReadTime that is a JSON primitive rather than JSON null means the screen has already
        // reported the offer as read, so later checks do not run ahead of that request.
        waitFor(() -> offer.findViewById(R.id.swipe_button_accept) != null && row("BookingOffers", OFFER).get("ReadTime").isJsonPrimitive());
        return offer;
    }

    @Test
    public void acceptMakesTheBookingCurrentAndOpensIt() throws Exception {
        onShift();
        push("NEW_BOOKING_OFFER", "OFFER_ID", OFFER);
        NewBookingOfferActivity offer = offerScreen();
        String shown = texts(offer.getWindow().getDecorView());
        // The whole screen text is the assertion message, so a failure shows what was displayed
        // instead of the expected pickup and fare.
        assertTrue(shown, shown.contains("Montfichet Road, London E20 1EJ") && shown.contains("£22.75"));
        assertEquals("Read", row("BookingOffers", OFFER).get("Status").getAsString());
        // The accept label carries a live countdown in seconds, for example "CLICK TO ACCEPT
        // (27s)"; the pattern accepts any number of digits.
        waitFor(() -> text(offer, R.id.swipe_button_accept).matches("CLICK TO ACCEPT \\(\\d+s\\)"));

        offer.findViewById(R.id.swipe_button_accept).performClick();
        // peek leaves the intent queued so follow can open the booking screen further down.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(row("BookingOffers", OFFER).get("Accepted").getAsBoolean());
        assertEquals(DRIVER_ID, row("Bookings", BOOKING).get("DriverId").getAsString());
        // The accepted booking becomes the app-wide current booking, not only a change on the
        // server.
        assertEquals(BOOKING, ApplicationClass.mobileState.currentBooking.getId());
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("BookingOfferId", null));
        // The answered offer does not wait behind the booking, to beep again when the driver comes back.
        assertTrue(offer.isFinishing());
        UpcomingBookingActivity job = follow(UpcomingBookingActivity.class);
        // Pickup in 90 minutes: the server does not let the job start yet.
        waitFor(() -> text(job, R.id.swipe_button).equals("TOO EARLY TO START"));
        assertFalse(job.findViewById(R.id.swipe_button).isEnabled());
    }

    @Test
    public void acceptRefusedByTheServerDoesNotOpenTheBooking() throws Exception {
        onShift();
        push("NEW_BOOKING_OFFER", "OFFER_ID", OFFER);
        NewBookingOfferActivity offer = offerScreen();
        // The offer was answered elsewhere meanwhile: the server refuses the accept.
        row("BookingOffers", OFFER).addProperty("Status", "Withdrawn");
        offer.findViewById(R.id.swipe_button_accept).performClick();
        // The loading alert closing shows the accept request has finished; only after that does
        // the absence of a started activity mean anything.
        waitFor(() -> !offer.loadingAlert.isShowing());
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertTrue(latestDialogText(), latestDialogText().contains("API Error Occured"));
    }

    @Test
    public void savedOfferGoneFromTheServerClosesAndIsForgotten() throws Exception {
        HomeActivity home = onShift();
        // This id has no row in the server's BookingOffers, so the screen Home opens for it finds
        // nothing to show.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("BookingOfferId", "0ffe0099-2b3c-4d5e-8f60-718293a4b5c9").commit();
        // Calling onResume by hand stands in for the app coming back to the front, which is when
        // Home looks for the saved offer id.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        NewBookingOfferActivity offer = follow(NewBookingOfferActivity.class);
        waitFor(offer::isFinishing);
        // Home, in front again, does not open the missing offer once more.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        // The first resume's intent was taken by follow, so a null here means the second resume
        // queued nothing and the id was forgotten.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rejectFromTheSavedOfferClosesIt() throws Exception {
        HomeActivity home = onShift();
        // An offer pushed while the app was away is kept; Home opens it when it comes back.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("BookingOfferId", OFFER).commit();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        NewBookingOfferActivity offer = offerScreen();

        offer.findViewById(R.id.swipe_button_reject).performClick();
        waitFor(offer::isFinishing);
        // A reject leaves Accepted false, marks the offer Rejected, and keeps the booking's
        // DriverId JSON null.
        assertFalse(row("BookingOffers", OFFER).get("Accepted").getAsBoolean());
        assertEquals("Rejected", row("BookingOffers", OFFER).get("Status").getAsString());
        assertTrue(row("Bookings", BOOKING).get("DriverId").isJsonNull());
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("BookingOfferId", null));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void offerOfAnotherDriversBookingIsUnallocated() throws Exception {
        onShift();
        // This offer's booking belongs to another driver, so the screen must close without reading
        // or answering it.
        push("NEW_BOOKING_OFFER", "OFFER_ID", "0ffe0003-2b3c-4d5e-8f60-718293a4b5c3");
        NewBookingOfferActivity offer = follow(NewBookingOfferActivity.class);
        waitFor(offer::isFinishing);
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertDialogActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("Booking Unallocated", alert.getStringExtra("titleText"));
        assertEquals("Booking has been unallocated.", alert.getStringExtra("contentText"));
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("BookingOfferId", null));
        // The row stays Offered, so the screen never reported reading it before closing.
        assertEquals("Offered", row("BookingOffers", "0ffe0003-2b3c-4d5e-8f60-718293a4b5c3").get("Status").getAsString());
    }

    @Test
    public void expiredOfferClosesWithANotice() throws Exception {
        onShift();
        // An Expires time already in the past makes the screen close with a notice instead of
        // showing the offer.
        row("BookingOffers", OFFER).addProperty("Expires", "2020-01-01T10:00:00+00:00");
        push("NEW_BOOKING_OFFER", "OFFER_ID", OFFER);
        NewBookingOfferActivity offer = follow(NewBookingOfferActivity.class);
        waitFor(offer::isFinishing);
        // The notice is checked as the text inside the toast's view, trimmed of surrounding
        // whitespace.
        assertEquals("Booking Offer Expired", texts(ShadowToast.getLatestToast().getView()).trim());
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("BookingOfferId", null));
    }
}
