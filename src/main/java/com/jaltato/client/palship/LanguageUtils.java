/*
 * Applies a language choice to the app. It saves the code in the default shared preferences under
 * SELECTED_APP_LANGUAGE_PREFS_KEY, updates the base context's resource configuration and layout
 * direction, and sets the JVM default locale. Every overload funnels into set(context, code,
 * forceUpdate), and the preference overloads first read the code from a key the caller supplies.
 * The static mOriginalLocale starts as the default locale at class load and is overwritten by each
 * applied change. getNotificationLanguage maps it to a label.
 */
package com.jaltato.client.palship;

import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LanguageUtils {
    /**
     * Despite the name, this tracks the last applied locale; an empty code with forceUpdate
     * re-applies whatever it holds.
     */
    protected static Locale mOriginalLocale;

    static {
        mOriginalLocale = Locale.getDefault();
    }

    public static void setFromPreference(final ContextWrapper context, final String languagePreferenceKey) {
        setFromPreference(context, languagePreferenceKey, false);
    }

    public static void setFromPreference(final ContextWrapper context, final String languagePreferenceKey, final boolean forceUpdate) {
        setFromPreference(context, languagePreferenceKey, forceUpdate, PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * A missing key reads as an empty string, which changes nothing unless forceUpdate is true.
     * The key read here may differ from SELECTED_APP_LANGUAGE_PREFS_KEY, which set writes.
     */
    public static void setFromPreference(final ContextWrapper context, final String languagePreferenceKey, final boolean forceUpdate, final SharedPreferences prefs) {
        set(context, prefs.getString(languagePreferenceKey, Configurations.EMPTY_STRING), forceUpdate);
    }


    public static void set(final ContextWrapper context, final String languageCode) {
        set(context, languageCode, false);
    }

    public static void set(final ContextWrapper context, final String languageCode, final boolean forceUpdate) {
        // A null code throws NullPointerException here, outside the try. An empty code without
        // forceUpdate returns at once.
        if (!languageCode.equals(Configurations.EMPTY_STRING) || forceUpdate) {
            // Any exception in this block is caught and discarded, so the method returns normally;
            // steps finished before it, such as the saved preference, stay in effect.
            try {

                Locale newLocale = null;
                if (languageCode.equals(Configurations.EMPTY_STRING)) {
                    newLocale = mOriginalLocale;
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(Configurations.SELECTED_APP_LANGUAGE_PREFS_KEY, newLocale.getLanguage()).apply();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(Configurations.SELECTED_APP_LANGUAGE_PREFS_KEY, languageCode).apply();
                    if (languageCode.contains("-r") || languageCode.contains("-")) {
                        // Splits on a hyphen with an optional r, so "en-rUS" and "en-US" both give
                        // ["en", "US"] and Locale("en", "US"), and parts after the second are
                        // ignored. A code like "en-" leaves one part, so reading index 1 throws
                        // after the preference was saved.
                        String[] localeParts = languageCode.split("\\-(r)?");
                        newLocale = new Locale(localeParts[0], localeParts[1]);
                    } else {
                        newLocale = new Locale(languageCode);
                    }
                }
                if (newLocale != null) {
                    mOriginalLocale = newLocale;

                    //first get the resource.
                    Resources resources = context.getBaseContext().getResources();
                    Configuration configuration = resources.getConfiguration();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        configuration.setLocale(newLocale);
                    } else {
                        configuration.locale = newLocale;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // The layout direction follows the locale, so an Arabic code switches
                        // resources to right-to-left.
                        configuration.setLayoutDirection(newLocale);
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The context created here is not kept. The change reaching the current
                        // resources comes from updateConfiguration, which both branches call.
                        context.getApplicationContext().createConfigurationContext(configuration);
                        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                    } else {
                        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                    }

                    Locale.setDefault(newLocale);
                }
            } catch (Exception exception) {

            }
        }
    }

    public static Locale getOriginalLocale() {
        return mOriginalLocale;
    }

    // return notification language based on currently selected language for the app --> map it to either 'ARABIC' or 'ENGLISH'
    public static String getNotificationLanguage() {
        Locale currentLocale = getOriginalLocale();

        if (currentLocale == null || currentLocale.toString().trim().isEmpty()) {
            currentLocale = Locale.getDefault();
        }

        // Only an English language code gives "ENGLISH"; "ar", "fr" or any other language gives
        // "ARABIC".
        if (Locale.ENGLISH.getLanguage().equals(currentLocale.getLanguage())) {
            return "ENGLISH";
        } else {
            return "ARABIC";
        }
    }

}
