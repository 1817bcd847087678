/*
 * Hosts the shop's mobile site in a WebView, starting at homeUrl or at the URL saved before the
 * activity was recreated. onCreate builds a blocking progress dialog and an offline alert,
 * configures the WebView, and installs three handlers: a chrome client for file choosers, a
 * download listener and a page client for navigation, errors and certificates. Web file chooser
 * callbacks are parked in fields and answered in onActivityResult, matched by request code 100
 * (Lollipop and later) or 1 (older releases). The certificate in raw resource ilmiocarrellocom
 * backs client-certificate requests, the SSL error check and, on older releases, the WebView
 * certificate.
 */
package com.norrevik.ilmiocarrellomobile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.webkit.ClientCertRequest;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class MainActivity extends AppCompatActivity {

    /*
     * Dichiarazioni di variabili
     */
    private static String homeUrl = "https://www.webshop.example/mobile/index.php";
    private WebView webView;
    /**
     * Static, so it outlives a recreated activity in the same process; it keeps the offline alert
     * from stacking until a dialog button or a restore resets it.
     */
    private static boolean offlineShown = false;
    /**
     * Shown in onCreate, on each intercepted navigation and on retry; dismissed when a page
     * finishes and in onStop.
     */
    private ProgressDialog progressDialog;
    private static String userAgent;
    /**
     * Pending callback from openFileChooser, answered in the request-code-1 branch of
     * onActivityResult.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser; each callback must be answered once and then
     * cleared, or the page stays waiting.
     */
    public ValueCallback<Uri[]> filePathCallback;

    private Activity activity;

    /* fine dichiarazioni*/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Stays null when the picker is cancelled or returns no data, so the page is told nothing
        // was chosen.
        Uri result = null;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            // 100 is the code passed to startActivityForResult in onShowFileChooser.
            if(requestCode != 100) {
                return;
            }
            if(filePathCallback == null)
                return;

            // parseResult yields null on cancel; clearing the field afterwards stops a second
            // answer to the same callback.
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            filePathCallback = null;

        } else {

            // 1 is the code used by openFileChooser; any other result on these releases only shows
            // the toast.
            if(requestCode != 1) {
                Toast.makeText(getApplicationContext(), "Impossibile caricare l'immagine", Toast.LENGTH_LONG).show();
                return;
            }
            if(uploadMessage == null)
                return;

            if(intent != null && resultCode == RESULT_OK)
                result = intent.getData();

            uploadMessage.onReceiveValue(result);
            uploadMessage = null;

        }
    }

    /**
     * Reads and parses the raw certificate on every call and returns a one-element chain, or null
     * if reading or parsing throws.
     */
    private X509Certificate[] loadClientCertificates() {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput = new BufferedInputStream(getResources().openRawResource(R.raw.ilmiocarrellocom));
            Certificate ca = cf.generateCertificate(caInput);
            caInput.close();
            return new X509Certificate[] {(X509Certificate)ca};
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Rebuilds the server certificate from the DER bytes that saveState stores under
     * "x509-certificate", then accepts it only if it is within its validity dates and either
     * equals the bundled certificate or verifies against its public key; verify throws on a bad
     * signature, which lands in the catch and returns false.
     */
    private boolean matchesBundledCertificate(SslCertificate sslCertificate) {
        X509Certificate[] bundled = loadClientCertificates();
        if (sslCertificate == null || bundled == null || bundled[0] == null)
            return false;
        byte[] encoded = SslCertificate.saveState(sslCertificate).getByteArray("x509-certificate");
        if (encoded == null)
            return false;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate presented = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(encoded));
            presented.checkValidity();
            if (presented.equals(bundled[0]))
                return true;
            presented.verify(bundled[0].getPublicKey());
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Same resource as loadClientCertificates, wrapped as an SslCertificate for
     * WebView.setCertificate; null if anything fails.
     */
    private SslCertificate loadSslCertificate() {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput = new BufferedInputStream(getResources().openRawResource(R.raw.ilmiocarrellocom));
            Certificate ca = cf.generateCertificate(caInput);
            caInput.close();
            return new SslCertificate((X509Certificate)ca);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        activity = this;
        CookieSyncManager.createInstance(activity);   // serve prima di CookieSyncManager.getInstance()

        // Indeterminate; made non-cancellable so only page completion, onStop or the offline alert
        // removes it.
        progressDialog = ProgressDialog.show(activity, "Caricamento", "Attendere prego...", true);
        progressDialog.setCancelable(false);

        // creo il dialog per gli errori
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Errore");
        builder.setMessage("Connessione ad internet non disponibile.");
        builder.setCancelable(false);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // Retry clears offlineShown so a later failure can show the alert again, then reloads the
        // home page behind the progress dialog.
        builder.setPositiveButton("Riprova", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                offlineShown = false;
                progressDialog.show();
                webView.loadUrl(homeUrl);
            }
        });
        builder.setNegativeButton("Annulla", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel also clears the flag, because it is static and would otherwise suppress
                // the alert in a new activity.
                offlineShown = false;
                finish();
            }
        });


        // inizializzo graficamente la webview
        webView = findViewById(R.id.webview);
        // The suffix is appended to the WebView's default agent string, letting the server tell
        // app requests from browser ones.
        userAgent = webView.getSettings().getUserAgentString();
        userAgent = userAgent.concat("MobileApplication(com.norrevik.ilmiocarrellomobile)");
        webView.getSettings().setUserAgentString(userAgent);
        webView.getSettings().setJavaScriptEnabled(true);    // abilita il javascript
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setAllowFileAccess(true);      // abilita l'accesso al file
        webView.getSettings().setAllowContentAccess(true);   // abilita l'accesso al contenuto


        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Cached copies are used even when stale; the network is only hit when nothing is
            // cached.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  // ottimizza il caricamento utilizzando i files locali
        }

        webView.setWebChromeClient(new WebChromeClient() {

            // funzione per la selezione di file da upload
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {

                // A chooser still waiting from an earlier request gets null first, so its page is
                // not left hanging.
                if(MainActivity.this.filePathCallback != null){
                    MainActivity.this.filePathCallback.onReceiveValue(null);
                    MainActivity.this.filePathCallback = null;
                }

                MainActivity.this.filePathCallback = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, 100);
                    return true;
                } catch (ActivityNotFoundException e) {
                    MainActivity.this.filePathCallback = null;
                    Toast.makeText(getApplicationContext(), "Impossibile aprire la finestra", Toast.LENGTH_LONG).show();
                    // Returning false tells the WebView no chooser was shown; the callback is
                    // cleared since it will never be answered here.
                    return false;
                }
            }

            // funzione per la selezione di file da upload prima di Android 5.0
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // The chosen file comes back through onActivityResult with request code 1 and is
                // delivered to uploadMsg.
                uploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, "Scegli un file"), 1);
            }
        });

        // Downloads are handed to any app that can view the URL; with no such app only a toast
        // appears.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Impossibile aprire il file", Toast.LENGTH_LONG).show();
                }
            }
        });


        webView.setWebViewClient(new WebViewClient() {

            private boolean isNetworkAvailable() {
                ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectMgr.getActiveNetworkInfo();
                return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The alert is shown at most once until reset; when the network is up, cookies are
                // flushed to storage instead.
                if (!isNetworkAvailable() && !offlineShown) {
                    progressDialog.dismiss();
                    // questo è l'errore mostrato quando non si riesce a vedere la pagina web
                    builder.create();
                    builder.show();
                    offlineShown = true;
                } else {
                    progressDialog.dismiss();
                    CookieSyncManager.getInstance().sync();
                }
            }


            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                // Answers every client-certificate request with a null private key and the bundled
                // chain, which is itself null if loading failed.
                request.proceed(null, loadClientCertificates());
            }

            /*
              		Funzione per tutte le versioni di Android
               		Questo e' il caso di una pagina web che carica la connessione ma che non la ottiene, o che dura troppo nel
               		connettersi; questo metodo di WebViewClient ci permette di rispondere autonomamente a questa come vogliamo noi.
                    In questo caso viene caricata una pagina vuota
            */
            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Replaces the failed page with a blank one so the WebView's own error page is not
                // left on screen.
                view.loadUrl("about:blank");
            }

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError e) {
                // Only main-frame failures are forwarded to the older overload; a failing image or
                // script does not blank the whole page.
                if (req.isForMainFrame())
                    onReceivedError(view, e.getErrorCode(), e.getDescription().toString(), req.getUrl().toString());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Only SSL_UNTRUSTED can proceed, and only on Jelly Bean or earlier, with no host
                // mismatch flagged and a certificate accepted by matchesBundledCertificate; every
                // other primary error, and every other release, cancels the load.
                switch (error.getPrimaryError()){
                    case SslError.SSL_UNTRUSTED:
                        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.JELLY_BEAN
                                && !error.hasError(SslError.SSL_IDMISMATCH)
                                && matchesBundledCertificate(error.getCertificate()))
                            handler.proceed();
                        else
                            handler.cancel();
                        break;
                    default:
                        handler.cancel();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // se l'indirizzo richiesto coincide con la pagina attuale la ricarichiamo
                // invece di caricarla di nuovo
                progressDialog.show();
                // getUrl is null before any page has loaded; the caught exception turns that into
                // an empty string, which never matches, so the URL is loaded.
                String[] loadingUrl;
                try {
                    loadingUrl = view.getUrl().split("#");
                } catch (NullPointerException e) {
                    loadingUrl = new String[] {""};
                }
                String[] intentUrl = url.split("#");
                // Fragments are dropped on both sides and the first ".php" match is removed from
                // the target (regex, so "." matches any character): "…/index.php#top" becomes
                // "…/index", and a reload happens only when the current URL without its fragment
                // equals that.
                if (loadingUrl[0].equals(intentUrl[0].replaceFirst(".php", ""))) {
                    view.reload();
                } else {
                    view.loadUrl(url);
                }
                // True means the WebView does not load the request itself, since this method has
                // already started a reload or load.
                return true;
            }

        });

        String url = homeUrl;
        if(savedInstanceState != null){
            // Bundle.getString returns homeUrl when the key is missing or the saved value was
            // null, as happens when nothing had loaded yet.
            url = savedInstanceState.getString("com.norrevik.ilmiocarrellomobile.key.URL_KEY", homeUrl);
            offlineShown = false;
        }

        // Through KITKAT_WATCH the WebView is also given the bundled certificate before the first
        // load.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH)
            webView.setCertificate(loadSslCertificate());

        webView.loadUrl(url);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whatever page is showing so onCreate can reopen it after recreation.
        outState.putString("com.norrevik.ilmiocarrellomobile.key.URL_KEY", webView.getUrl());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Keeps the dialog from outliving the visible activity; the next intercepted navigation or
        // a retry shows it again.
        progressDialog.dismiss();
    }

}
