/*
 * Checks the advertising consent flow on a fresh launch. The preferences dialog stays up until a
 * button stores a choice, and its negative button opens a second dialog whose message has tappable
 * links. The stored choice must show in the player data, in the Unity metadata preferences and in
 * both AdMob ad requests. The dialog is then reopened from the menu and switched to
 * non-personalized ads, and a relaunch in the same process must show no new dialog.
 */
package uk.norratra.rope.ninja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import uk.norratra.rope.ninja.game2.AdManager;

@RunWith(RobolectricTestRunner.class)
public class AdPreferencesTest {

    private static AlertDialog latest() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work the click posts, so the dialog changes are visible
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Loads both ads so AdManager builds fresh requests from the current choice, then reads the
     * named ad's private request by reflection; null means the request carries no AdMob extras
     * bundle.
     */
    private static String npa(String ad) {
        AdManager.getInstance().loadInterstitial();
        AdManager.getInstance().loadRewardedVideo();
        AdRequest request = (AdRequest) Device.get(Device.get(AdManager.getInstance(), ad), "request");
        Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
        return extras == null ? null : extras.getString("npa");
    }

    @Test
    public void theFirstStartAsksUntilAChoiceIsStoredAndTheInfoButtonAsksAgain() {
        Device device = Device.launch();
        SharedPreferences unity = device.activity.getSharedPreferences("unityads-metadata", Context.MODE_PRIVATE);
        AlertDialog dialog = latest();
        assertTrue(dialog.isShowing());
        assertEquals("Advertising Preferences", shadowOf(dialog).getTitle().toString());

        // The negative button shows a second dialog and leaves the first one showing, so the
        // choice is still pending.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        AlertDialog policy = latest();
        assertNotSame(dialog, policy);
        assertTrue(dialog.isShowing());
        TextView text = policy.findViewById(android.R.id.message);
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertTrue(links.length > 0);
        policy.dismiss();

        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertTrue(Device.data().hasChosenAdPreferences());
        assertTrue(Device.data().isPersonalizedAds());
        assertTrue(unity.getBoolean("gdpr.consent", false));
        assertNull(npa("interstitialAd"));
        assertNull(npa("rewardedVideoAd"));

        // After the intro, (755, 355) on the menu reopens the preferences, and the neutral button
        // then turns personalization off in every place checked above.
        device.toMenu();
        device.tap(755, 355);
        AlertDialog again = latest();
        assertNotSame(dialog, again);
        click(again, AlertDialog.BUTTON_NEUTRAL);
        assertFalse(Device.data().isPersonalizedAds());
        assertFalse(unity.getBoolean("gdpr.consent", true));
        assertEquals("1", npa("interstitialAd"));
        assertEquals("1", npa("rewardedVideoAd"));

        // A new Device without reset is a relaunch in the same process; with a choice stored, the
        // latest dialog must still be the old one.
        new Device();
        assertSame(again, latest());
    }
}
