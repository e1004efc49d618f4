/*
 * Goes from the settings list to the feedback form through the storage permission screen, then
 * submits the form twice. An empty message must raise a toast and keep the form open. A written
 * message must finish the activity, show a thank-you toast and post one ticket.
 * SettingsActivityTest supplies the settings screen and its item lookup.
 */
package com.welvelix.feedback.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.rennonix.aldazo.main.ui.activity.SettingsActivity;
import com.rennonix.aldazo.main.ui.activity.SettingsActivityTest;
import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;

import daily.color.paint.AppFlow;
import daily.color.paint.R;
import daily.color.paint.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /** Settings "Contact us" asks for storage, then the form refuses an empty message and posts a written one as a ticket. */
    @Test
    public void contactUsRefusesEmptyAndSendsTicket() {
        SettingsActivity settings = SettingsActivityTest.openSettings();
        SettingsActivityTest.item(settings, "Contact us").performClick();
        // The permission request activity opens before the form, and granting the permissions lets
        // the form start next.
        AppFlow.grantPermissions((RuntimePermissionRequestActivity) AppFlow.startNext());
        FeedbackActivity feedback = AppFlow.startNext();
        // Clearing requests here makes the ticket count below cover only this form's submissions.
        StubServers.clearRequests();

        AppFlow.view(feedback, R.id.btn_submit).performClick();
        assertEquals("Please write your feedback first.", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) AppFlow.view(feedback, R.id.et_content)).setText("The bucket fills the wrong area.");
        ((EditText) AppFlow.view(feedback, R.id.et_contact_method)).setText("user@example.com");
        AppFlow.view(feedback, R.id.btn_submit).performClick();
        assertTrue(AppFlow.waitFor(feedback::isFinishing));
        assertEquals("Thanks! Your feedback was sent.", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> tickets = StubServers.posts("/api/v2/tickets");
        // Exactly one ticket means the empty submit posted nothing.
        assertEquals(1, tickets.size());
        // startsWith is used because the posted description may carry more text after the user's
        // message.
        assertTrue(tickets.get(0).get("description").startsWith("The bucket fills the wrong area."));
        assertEquals("user@example.com", tickets.get(0).get("email"));
    }
}
