/*
 * Base activity that, on creation, reads the stored language code, prepares an en-US number
 * format, opens the app's shared preferences and records the display size in static fields. Every
 * override configuration it applies passes through updateConfigurationIfSupported. That method
 * keeps a configuration that already names a locale and otherwise fills in the original locale
 * from LanguageUtils. attachBaseContext triggers this once with an empty configuration, so the
 * activity starts with that fallback locale whenever one is available.
 */
package com.jaltato.client.palship;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;

import androidx.appcompat.app.AppCompatActivity;

import java.text.NumberFormat;
import java.util.Locale;

public abstract class LocaleChangeSupportActivityBase extends AppCompatActivity {

    private static final String LOG_TAG = LocaleChangeSupportActivityBase.class.getSimpleName();
    protected String languageCode;
    protected NumberFormat numberFormat;
    protected SharedPreferences sharedPreferences;
    /**
     * Static, so each activity created overwrites these values for every user of them. They stay
     * at their previous values, 0 at first, if reading the display fails.
     */
    public static int screenWidthInPixels;
    public static int screenHeightInPixels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(this);
        languageCode = prefs.getString("com.jaltato.client.palship.prefs.language", "");

        try {
            // A fixed en-US locale rather than the user's language, so numbers format with a dot
            // decimal separator and comma grouping whatever language is chosen.
            Locale locale = new Locale("en", "US");
            numberFormat = NumberFormat.getInstance(locale);
        } catch (Exception e) {
        }

        try {
            // On failure the exception is logged and sharedPreferences stays null, so subclasses
            // must check it before use.
            sharedPreferences = Utils.getAppSharedPreferences(this);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }

        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidthInPixels = size.x;
            screenHeightInPixels = size.y;

        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // A new Configuration carries no locale, so this call lets updateConfigurationIfSupported
        // supply the fallback locale.
        applyOverrideConfiguration(new Configuration());
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        super.applyOverrideConfiguration(updateConfigurationIfSupported(overrideConfiguration));
    }

    /**
     * Falls back to the original locale when the configuration has no locale set.
     */
    private Configuration updateConfigurationIfSupported(Configuration configuration) {
        // API 24 and later keep a locale list, so it is checked there; older versions have only
        // the single locale field. Either way, the locale field is what gets set below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (! configuration.getLocales().isEmpty()) {
                return configuration;
            }
        } else {
            if (configuration.locale != null) {
                return configuration;
            }
        }

        // If no original locale is available, the configuration is returned without a locale.
        Locale locale = LanguageUtils.getOriginalLocale();
        if (locale != null) {
            configuration.locale = locale;
        }

        return configuration;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public NumberFormat getNumberFormat() {
        return numberFormat;
    }

    public void setNumberFormat(NumberFormat numberFormat) {
        this.numberFormat = numberFormat;
    }
}
