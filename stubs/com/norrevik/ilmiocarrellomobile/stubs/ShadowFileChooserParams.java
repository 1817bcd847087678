/*
 * Stand-in per il motore della WebView (non ricostruito): shadow di Robolectric per
 * WebChromeClient.FileChooserParams.parseResult, che su Robolectric chiede al provider della
 * WebView e lancia UnsupportedOperationException. Fa quanto dice la documentazione di Android:
 * l'Uri del file scelto se resultCode e' RESULT_OK, null se la scelta e' annullata o vuota.
 * Compilato solo con i test e registrato in robolectric.properties (chiave shadows).
 */
package com.norrevik.ilmiocarrellomobile.stubs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WebChromeClient.FileChooserParams.class)
public class ShadowFileChooserParams {

    @Implementation
    protected static Uri[] parseResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
            return null;
        return new Uri[] {data.getData()};
    }
}
