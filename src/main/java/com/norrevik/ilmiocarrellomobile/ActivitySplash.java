package com.norrevik.ilmiocarrellomobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;

import java.lang.ref.WeakReference;

public class ActivitySplash extends AppCompatActivity {


    private static class SplashHandler extends Handler{

        // Dichiaro un weakReference, che ricostruisco nel costruttore.
        private WeakReference<ActivitySplash> activityRef;
        // Passo il riferimento all'activity del costruttore
        public SplashHandler (ActivitySplash activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ActivitySplash activitysplash = activityRef.get();
            // Valuto se l'activity è ancora valida
            if( activitysplash == null)
                return;

            if(msg.what == msgSchedule){
                // Calcolo il tempo trascorso dall'avvio dallo splash screen
                long elapsedTime = SystemClock.uptimeMillis() - activitysplash.startTime;
                if (elapsedTime >= TEMPO_SCHEDUL)
                    activitysplash.launchMain();
            }
        }
    }

    /* Dichiarazioni di variabili */
    private static final int msgSchedule = 1;

    private static final long TEMPO_SCHEDUL = 1500;
    private static final long TEMPO_SPLASH = 3000;

    private long startTime;
    private SplashHandler splashHandler;
    private boolean done = false;
    /* fine dichiarazioni */

    private void launchMain() {
        startActivity(new Intent(this, MainActivity.class));
        done = true;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if(savedInstanceState != null){
            done = savedInstanceState.getBoolean("com.norrevik.ilmiocarrellomobile.key.FATTO");
        }

        if(!done) {
            // Istanzio un nuovo splashHandler.
            splashHandler = new SplashHandler(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("com.norrevik.ilmiocarrellomobile.key.FATTO", done);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(!done) {
            // Prendo il tempo attuale dall'avvio della SplashActivity
            startTime = SystemClock.uptimeMillis();

            // Invio un messaggio al splashHandler che controllo fra il tempo
            Message msg = splashHandler.obtainMessage(msgSchedule);
            splashHandler.sendMessageAtTime(msg, SystemClock.uptimeMillis() + TEMPO_SPLASH);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tolgo il messaggio in attesa: onStart lo rimanda se l'activity torna visibile
        if(!done)
            splashHandler.removeMessages(msgSchedule);
    }
}
