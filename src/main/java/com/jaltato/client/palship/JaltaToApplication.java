/*
 * Keeps a static reference to the running application so other code can reach it or its context.
 * It applies the saved language preference at startup and again on each configuration change, and
 * it deletes the cache directory whenever the system reports low memory or asks for a trim. In
 * onCreate it wraps the process-wide uncaught exception handler: the handler already installed is
 * saved first, then replaced by one that logs the throwable and passes it on. The same language
 * preference key is read in three places, so all three must change together.
 */
package com.jaltato.client.palship;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import java.io.File;
import java.util.Locale;

public class JaltaToApplication extends MultiDexApplication {
    private static final String LOG_TAG = JaltaToApplication.class.getSimpleName();

    /**
     * Set in onCreate and null before that, which is why both static getters check it.
     */
    private static  JaltaToApplication palShipApp;
    private Locale locale;
    private Thread.UncaughtExceptionHandler androidDefaultUEH;

    /**
     * Recurses depth-first so that each directory is emptied before its own delete, because
     * File.delete removes only empty directories; a plain file skips the loop and is deleted
     * directly.
     */
    public static void deleteDirectoryTree(File fileOrDirectory) {

        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteDirectoryTree(child);
            }
        }

        fileOrDirectory.delete();
    }

    public static Context getAppContext() {
        return palShipApp != null ? palShipApp.getApplicationContext() : null;
    }

    public static JaltaToApplication getJaltaToApp() {
        return palShipApp != null ? palShipApp : null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        JaltaToApplication.palShipApp = this;
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(this);
        // When no language has been stored this reads the empty default. The value is also copied
        // into Utils.APP_LANGUAGE_KEY so other code can read it without opening preferences.
        String languageCode = prefs.getString("com.jaltato.client.palship.prefs.language", "");
        LanguageUtils.set(this, languageCode , true);
        Utils.APP_LANGUAGE_KEY = languageCode;
        // The existing handler must be captured before the replacement is installed, because
        // exceptionHandler forwards to androidDefaultUEH.
        androidDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            Log.w(JaltaToApplication.class.getSimpleName(), "Low Memory Warning ..... ");
            // Removes the whole cache directory, including the directory itself. Any exception is
            // logged and swallowed so the callback returns normally.
            deleteDirectoryTree(getCacheDir());
        } catch (Exception e) {
            Log.e(JaltaToApplication.class.getSimpleName(), e.getMessage(), e);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        try {
            Log.w(JaltaToApplication.class.getSimpleName(), "Memory Trimming ..... ");
            // The level is not checked, so the cache is emptied on every trim call, not only on
            // severe ones.
            deleteDirectoryTree(getCacheDir());
        } catch (Exception e) {
            Log.e(JaltaToApplication.class.getSimpleName(), e.getMessage(), e);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(this);
        // Sets the stored language again after each configuration change.
        String languageCode = prefs.getString("com.jaltato.client.palship.prefs.language", "");
        LanguageUtils.set(this, languageCode, true);

    }

    /**
     * Logs the throwable under LOG_TAG, then hands it to the handler saved in onCreate, so that
     * handler still runs.
     */
    private Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            Log.e(LOG_TAG,  "Uncaught exception is: ", e);
            androidDefaultUEH.uncaughtException(thread, e);
        }
    };

    /**
     * Caches the Locale built from the stored code. Pass refresh as true after the preference
     * changes; otherwise the first value read is returned for the life of the application.
     */
    public Locale getLocale(boolean refresh) {
        if (locale == null || refresh) {
            SharedPreferences prefs =
                    PreferenceManager.getDefaultSharedPreferences(this);
            String languageCode = prefs.getString("com.jaltato.client.palship.prefs.language", "");
            this.locale = new Locale(languageCode);
        }

        return this.locale;
    }
}
