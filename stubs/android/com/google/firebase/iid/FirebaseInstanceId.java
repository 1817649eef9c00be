// Stand-in for Firebase's FirebaseInstanceId: a token made once on the device and kept in preferences.
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * No messaging server issues tokens here, so the token is a random UUID made on first use and
 * then kept, like a real installation token, until the app's data is cleared.
 */
public class FirebaseInstanceId {

    private static final String PREFERENCES_NAME = "firebase_instance_id";
    private static final String TOKEN_KEY = "token";
    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * The returned task is already complete. It fails only when no application is running yet.
     */
    public Task<InstanceIdResult> getInstanceId() {
        Application application = currentApplication();
        if (application == null) {
            return Tasks.forException(new IllegalStateException("No application to keep the token in"));
        }
        final String token = token(application);
        return Tasks.forResult(() -> token);
    }

    private static synchronized String token(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String token = preferences.getString(TOKEN_KEY, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(TOKEN_KEY, token).apply();
        }
        return token;
    }

    /**
     * The callers pass no context, so the running application is read from the framework.
     */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
