// Stand-in for the Google consent SDK's ConsentInformation. There is no consent server, so an
// update answers UNKNOWN at once and the user counts as in the EEA (or location unknown).
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

    private ConsentInformation() {
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation();
    }

    /**
     * Calls the listener synchronously with ConsentStatus.UNKNOWN.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN);
    }

    /**
     * True when the user is in the EEA or the location is unknown; always true here.
     */
    public boolean d() {
        return true;
    }
}
