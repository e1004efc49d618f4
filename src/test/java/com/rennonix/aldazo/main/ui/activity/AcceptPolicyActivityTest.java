/*
 * Robolectric tests of the consent screen and its policy dialog, driven by AppFlow. They cover
 * agreeing, refusing, and the links to the terms page and the privacy page. Consent is read
 * through the SDK's isUserAgreePolicy, so the tests check that the choice reaches the SDK and not
 * just the screen.
 */
package com.rennonix.aldazo.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.draralia.privacy.policy.WebActivity;
import com.fenvitro.unified.sdk.api.FenviTro;

import daily.color.paint.AppFlow;
import daily.color.paint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AcceptPolicyActivityTest {

    /** Agreeing saves the consent; after the permission request the main screen opens. */
    @Test
    public void agreeSavesConsentAndOpensMain() {
        Application app = AppFlow.app();
        AcceptPolicyActivity consent = AppFlow.startToConsent();
        // Before Agree, the SDK sees no consent.
        assertFalse(FenviTro.isUserAgreePolicy(app));

        AppFlow.agreePolicy();
        assertTrue(FenviTro.isUserAgreePolicy(app));
        AppFlow.grantPermissions(AppFlow.startNext());
        // Waits up to 6 s for the next activity, so a main screen that starts late after the
        // permission step is still caught.
        Intent next = AppFlow.waitForStarted(6000);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The consent screen finishes once the main screen opens.
        assertTrue(consent.isFinishing());
    }

    /** Refusal: the toast asks for consent, the screen closes and nothing else opens. */
    @Test
    public void disagreeShowsToastAndCloses() {
        AcceptPolicyActivity consent = AppFlow.startToConsent();

        // disagree_tv belongs to the policy library's layout, so that library's R class is used,
        // not the app's.
        AppFlow.latestDialog().findViewById(com.draralia.privacy.policy.R.id.disagree_tv).performClick();

        // The toast text is matched exactly, so any change to that string breaks this test.
        assertEquals("您需要阅读并同意后才可以使用本应用", ShadowToast.getTextOfLatestToast());
        assertTrue(consent.isFinishing());
        assertFalse(FenviTro.isUserAgreePolicy(AppFlow.app()));
        // Waits a full second to make sure nothing starts after the refusal.
        assertNull(AppFlow.waitForStarted(1000));
    }

    /** The consent screen's "Terms of Use" link shows the terms page of the legal host. */
    @Test
    public void termsLinkShowsTermsPage() {
        AcceptPolicyActivity consent = AppFlow.startToConsent();

        AppFlow.clickLink(AppFlow.view(consent, R.id.tv_accept_policy_content), "Terms of Use");
        PrivacyPolicyActivity page = AppFlow.startNext();

        WebView web = AppFlow.view(page, R.id.wv_main);
        // Only the start of the url is fixed; the text after dt= is not checked. On failure the
        // loaded url is shown as the message.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("https://legal.example/tos?lan=en&rg=us&appv=28946&dt="));
        // findText finds the title bar view that contains "Terms", and its full text is then
        // compared.
        assertEquals("Terms of Use", AppFlow.findText(AppFlow.view(page, R.id.title_bar), "Terms").getText().toString());
    }

    /** The policy dialog's privacy link shows the privacy page the bundled policy config names. */
    @Test
    public void policyDialogLinkShowsPrivacyPage() {
        AppFlow.startToConsent();

        // The link is found by its text inside the dialog's description view.
        AppFlow.clickLink(AppFlow.view(AppFlow.latestDialog(), com.draralia.privacy.policy.R.id.description), "《隐私政策》");
        WebActivity page = AppFlow.startNext();

        // Unlike the terms page, this url is compared whole.
        assertEquals("https://legal.example/privacy_policy?lan=en", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("隐私政策", AppFlow.<android.widget.TextView>view(page, com.draralia.privacy.policy.R.id.title).getText().toString());
    }
}
