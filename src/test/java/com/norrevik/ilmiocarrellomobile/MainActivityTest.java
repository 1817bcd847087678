/*
 * Robolectric tests for MainActivity, a WebView wrapper around the shop's mobile site. A fresh
 * activity is set up before each test. The tests then drive the WebViewClient, WebChromeClient and
 * download listener that the activity installed, calling their callbacks directly. Effects are
 * read through shadows: the last loaded URL, started intents, shown dialogs and toasts. The areas
 * covered are page loading with its progress dialog, offline handling, file choosing, downloads,
 * certificates, load errors, and state kept across recreation.
 */
package com.norrevik.ilmiocarrellomobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.support.v7.app.AlertDialog;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * This is the URL expected on a cold start, after a retry, and for a new activity after an
     * error page.
     */
    static final String HOME = "https://www.webshop.example/mobile/index.php";

    ActivityController<MainActivity> controller;
    MainActivity activity;
    WebView webView;
    ShadowWebView shadowWebView;
    WebViewClient client;
    ProgressDialog progress;

    @Before
    public void avvia() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        prendi();
    }

    /**
     * This must run again after every recreate, because recreation yields a new activity, WebView
     * and client. The progress dialog is taken as the most recently shown dialog, which assumes
     * setup shows it last.
     */
    private void prendi() {
        activity = controller.get();
        webView = activity.findViewById(R.id.webview);
        shadowWebView = shadowOf(webView);
        client = shadowWebView.getWebViewClient();
        progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
    }

    @Test
    public void caricaLaHomeEChiudeIlProgressAFinePagina() {
        assertTrue(progress.isShowing());
        assertEquals("Caricamento", shadowOf(progress).getTitle());
        assertEquals("Attendere prego...", shadowOf(progress).getMessage());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getUserAgentString()
                .endsWith("MobileApplication(com.norrevik.ilmiocarrellomobile)"));
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, webView.getSettings().getCacheMode());
        assertEquals(HOME, shadowWebView.getLastLoadedUrl());

        // Finishing the page load is what closes the progress dialog.
        client.onPageFinished(webView, HOME);
        assertFalse(progress.isShowing());
    }

    @Test
    public void senzaReteMostraLErroreUnaVolta() {
        // With a null active network the device looks offline, so finishing a page should report
        // the error.
        shadowOf((ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        client.shouldOverrideUrlLoading(webView, "https://www.webshop.example/mobile/prodotti.php");
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Two page finishes while offline should add exactly one dialog, so the error is not
        // stacked.
        client.onPageFinished(webView, webView.getUrl());
        client.onPageFinished(webView, webView.getUrl());
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        AlertDialog errore = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Connessione ad internet non disponibile.",
                ((TextView) errore.findViewById(android.R.id.message)).getText().toString());
        assertFalse(progress.isShowing());

        // The positive button acts as a retry: it reshows the progress dialog and reloads HOME.
        // idleMainLooper runs any work the click posted.
        errore.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(progress.isShowing());
        assertEquals(HOME, shadowWebView.getLastLoadedUrl());

        // The network is still null, so this finish raises the error dialog again. Its negative
        // button should close the activity.
        client.onPageFinished(webView, HOME);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void iLinkSiApronoNellaWebView() {
        progress.dismiss();
        String altra = "https://www.webshop.example/mobile/prodotti.php";
        // Returning true means the app loads the link itself in the same WebView, with the
        // progress dialog, rather than starting another activity.
        assertTrue(client.shouldOverrideUrlLoading(webView, altra));
        assertEquals(altra, shadowWebView.getLastLoadedUrl());
        assertTrue(progress.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The WebView is on the cart page first. The anchored cart URL is then expected to cause
        // exactly one reload instead of a fresh load.
        webView.loadUrl("https://www.webshop.example/mobile/carrello");
        client.shouldOverrideUrlLoading(webView, "https://www.webshop.example/mobile/carrello.php#top");
        assertEquals(1, shadowWebView.getReloadInvocations());
    }

    @Test
    public void ilFileSceltoArrivaAllaPagina() {
        WebChromeClient chrome = shadowWebView.getWebChromeClient();
        final List<Uri[]> ricevuti = new ArrayList<>();
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) { ricevuti.add(value); }
        };
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };

        // The second request arrives while the first is still pending. The first callback then
        // receives null, which is why the list holds one null entry before any result comes back.
        assertTrue(chrome.onShowFileChooser(webView, callback, params));
        assertTrue(chrome.onShowFileChooser(webView, callback, params));
        assertEquals(1, ricevuti.size());
        assertNull(ricevuti.get(0));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 100 belongs to the onShowFileChooser path, while the older openFileChooser
        // path uses 1.
        assertEquals(100, chooser.requestCode);
        Uri file = Uri.parse("content://media/external/images/media/1");
        // With RESULT_OK, parseResult (shadowed in the test sources) wraps the returned Uri in a
        // one-element array and passes it to the callback.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[] {file}, ricevuti.get(1));

        chrome.onShowFileChooser(webView, callback, params);
        // A cancelled result with no data produces null. That null is the third entry.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals(3, ricevuti.size());
        assertNull(ricevuti.get(2));

        // With activity checking on, starting an intent that no activity resolves throws. The
        // chooser should then return false and show a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(chrome.onShowFileChooser(webView, callback, params));
        assertEquals("Impossibile aprire la finestra", ShadowToast.getTextOfLatestToast());
    }

    // prima di Android 5.0 il WebView chiama openFileChooser
    @Test
    public void openFileChooserTieneLaCallbackEApreLaScelta() throws Exception {
        WebChromeClient chrome = shadowWebView.getWebChromeClient();
        ValueCallback<Uri> callback = new ValueCallback<Uri>() {
            public void onReceiveValue(Uri value) { }
        };
        // openFileChooser is not declared by WebChromeClient, so it is looked up by reflection on
        // the concrete client class. setAccessible is needed if that class is not public.
        Method openFileChooser = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class);
        openFileChooser.setAccessible(true);
        openFileChooser.invoke(chrome, callback, "image/*", "");
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // The activity is expected to keep the callback in its uploadMessage field until the
        // result arrives.
        assertSame(callback, ReflectionHelpers.getField(activity, "uploadMessage"));
    }

    @Test
    public void ilDownloadPassaAdUnAltraApp() {
        String file = "https://www.webshop.example/mobile/fattura.pdf";
        // Starting a download should open an ACTION_VIEW intent for the file URL in another app
        // instead of downloading inside the WebView.
        shadowWebView.getDownloadListener().onDownloadStart(file, "", "", "application/pdf", 10);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(file), view.getData());
    }

    @Test
    public void certificati() {
        // One-element arrays act as mutable holders, since the anonymous request can only capture
        // effectively final locals.
        final X509Certificate[][] chain = new X509Certificate[1][];
        final boolean[] cancelled = {false};
        client.onReceivedClientCertRequest(webView, new ClientCertRequest() {
            public String[] getKeyTypes() { return null; }
            public Principal[] getPrincipals() { return null; }
            public String getHost() { return "www.webshop.example"; }
            public int getPort() { return 443; }
            public void proceed(PrivateKey privateKey, X509Certificate[] c) { chain[0] = c; }
            public void ignore() { }
            public void cancel() { cancelled[0] = true; }
        });
        assertFalse(cancelled[0]);
        // The client should answer the request by proceeding with a chain whose first certificate
        // has this subject. The same certificate is reused below to build the SSL error.
        assertEquals("CN=www.webshop.example", chain[0][0].getSubjectX500Principal().getName());

        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        client.onReceivedSslError(webView, handler, new SslError(SslError.SSL_UNTRUSTED, chain[0][0], HOME));
        // An untrusted certificate error must cancel the load and never proceed.
        assertTrue(shadowOf(handler).wasCancelCalled());
        assertFalse(shadowOf(handler).wasProceedCalled());
    }

    // solo l'errore della pagina principale la sostituisce, non quello di un'immagine
    @Test
    public void unErroreDiCaricamentoMostraUnaPaginaVuota() {
        WebResourceError errore = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // This error is for an image, not the main frame, so the last loaded URL stays HOME.
        client.onReceivedError(webView, richiesta(HOME + "/logo.png", false), errore);
        assertEquals(HOME, shadowWebView.getLastLoadedUrl());
        client.onReceivedError(webView, richiesta(HOME, true), errore);
        assertEquals("about:blank", shadowWebView.getLastLoadedUrl());
    }

    /**
     * This builds a fixed GET request in which only the URL and the main-frame flag vary.
     */
    private static WebResourceRequest richiesta(final String url, final boolean principale) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return principale; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void laRotazioneTieneLaPaginaEOnStopChiudeIlProgress() {
        String altra = "https://www.webshop.example/mobile/prodotti.php";
        // The link moves the WebView off HOME, so the recreate can show that the current page
        // survives.
        client.shouldOverrideUrlLoading(webView, altra);
        controller.recreate();
        prendi();
        assertEquals(altra, shadowWebView.getLastLoadedUrl());

        // una pagina vuota dopo un errore non diventa la home del prossimo avvio
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", altra);
        controller.recreate();
        prendi();
        assertTrue(progress.isShowing());
        // Stopping the activity should dismiss the progress dialog that the recreate showed again.
        controller.pause().stop();
        assertFalse(progress.isShowing());
        // A brand-new activity should start at HOME, not at the page held by the activity before
        // it.
        WebView nuova = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.webview);
        assertEquals(HOME, shadowOf(nuova).getLastLoadedUrl());
    }
}
