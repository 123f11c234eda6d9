/*
 * Supplies the shared behaviour of the app's screens, which extend this class. onCreate reads the
 * saved language name from the aylaLoginPrefs preferences, defaulting to English, and applies its
 * locale. The showCloudError listener pairs with showProgressDialog: a screen shows the dialog
 * before a cloud call and passes the listener, so a failure closes the dialog. The two reset
 * timers debounce value changes on one main-thread Handler. They call the overridable send hooks
 * only after 1500 ms pass with no further change.
 */
package com.mitenia.accontrol.hisense.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.mitenia.accontrol.hisense.R;
import com.mitenia.accontrol.hisense.util.TemperatureUnit;
import com.mitenia.accontrol.hisense.view.AlertMessage;
import com.mitenia.accontrol.libwrapper.util.PhoneStateUtil;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;

import java.util.Locale;

/**
 * Base of every screen: the saved language, alerts, the progress dialog and the delayed sends.
 */
public class BaseActivity extends Activity {

    /** A tap restarts this wait; the last value is sent when it runs out. */
    private static final int CHANGE_DELAY_MS = 1500;

    protected Context mContext;
    /**
     * Set false in onResume and true in onPause; it is read by subclasses, not by this class.
     */
    protected boolean pause;
    protected AlertMessage alert = new AlertMessage(this);
    /** "English", "French" or "Spanish", kept under appLanguage in aylaLoginPrefs. */
    protected String currentLanguage;
    /**
     * An editor over aylaLoginPrefs, opened in onCreate; callers writing through it must call
     * commit or apply themselves.
     */
    protected SharedPreferences.Editor editor1;

    /** Answers a failed cloud request: closes the progress dialog and shows the cloud's message. */
    protected final ErrorListener showCloudError = new ErrorListener() {
        @Override
        public void onErrorResponse(AylaError error) {
            dismissProgressDialog();
            alert.dialog(error.getMessage());
        }
    };

    private ProgressDialog progressDialog;
    /**
     * Bound to the main looper, so the delayed sends run on the UI thread.
     */
    private final Handler changeHandler = new Handler(Looper.getMainLooper());
    /**
     * The pending sends are kept so that the next reset can remove them before posting a new one.
     */
    private Runnable temperatureSend;
    private Runnable humiditySend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        SharedPreferences prefs = getSharedPreferences("aylaLoginPrefs", MODE_PRIVATE);
        editor1 = prefs.edit();
        // A missing value gives English, and so does any name changeAppLanguage does not
        // recognise.
        currentLanguage = prefs.getString("appLanguage", "English");
        // Subclasses here call super.onCreate before setContentView, so their inflated strings
        // already use the saved language.
        changeAppLanguage(currentLanguage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        pause = true;
    }

    /** Sets the locale (en, fr, es) on this screen's and the application's resources. */
    public void changeAppLanguage(String language) {
        // Any other name, including null, maps to English: for example "German" gives
        // Locale.ENGLISH, while "Spanish" gives a new Locale with language es.
        Locale locale = "French".equals(language) ? Locale.FRENCH
                : "Spanish".equals(language) ? new Locale("es") : Locale.ENGLISH;
        // Both the activity's and the application's resources are updated, so lookups through the
        // application context match this screen's language.
        for (Resources res : new Resources[]{getResources(), getApplicationContext().getResources()}) {
            Configuration config = new Configuration(res.getConfiguration());
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    public boolean hasNetwork() {
        return PhoneStateUtil.hasInternet(this);
    }

    public void showProgressDialog(String message) {
        // Created once and reused, so repeated calls change the message of the same dialog instead
        // of stacking dialogs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog exists or it is already hidden, so both success and error
        // paths can call it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Closes every screen of the app. */
    public void exitApp() {
        finishAffinity();
    }

    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void setTitleBarTitle(int resId) {
        ((TextView) findViewById(R.id.title_text)).setText(resId);
    }

    /** Shows the title bar's back button, which closes the screen. */
    protected void showBackButton() {
        View back = findViewById(R.id.top_left_button);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void resetChangeTemperatureTimer(final TemperatureUnit unit, final int value) {
        // Cancels the send still waiting from an earlier change, so only the last value is sent.
        // For example, 72 at 0 ms and then 74 at 1000 ms sends only 74, at 2500 ms.
        changeHandler.removeCallbacks(temperatureSend);
        temperatureSend = new Runnable() {
            @Override
            public void run() {
                // unit and value are the ones captured when the timer was reset, not read when it
                // fires.
                sendChangeTemperatureData(unit, value);
            }
        };
        changeHandler.postDelayed(temperatureSend, CHANGE_DELAY_MS);
    }

    /** Overridden by the controllers: sends the chosen temperature. */
    protected void sendChangeTemperatureData(TemperatureUnit unit, int value) {
    }

    protected void resetChangeHumidityTimer(final int value) {
        // Uses its own runnable, so a humidity change does not cancel a pending temperature send,
        // and the reverse holds too.
        changeHandler.removeCallbacks(humiditySend);
        humiditySend = new Runnable() {
            @Override
            public void run() {
                sendChangeHumidityData(value);
            }
        };
        changeHandler.postDelayed(humiditySend, CHANGE_DELAY_MS);
    }

    /** Overridden by the dehumidifier controller: sends the chosen humidity. */
    protected void sendChangeHumidityData(int value) {
    }
}
