// The host's part of the start (Android itself can't be had here): runs the app under Robolectric against the backend stand-in.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.app.JobIntentService;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jaltato.client.palship.R;
import com.jaltato.client.palship.activities.LoginScreenActivity;
import com.jaltato.client.palship.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Launches SplashScreenActivity as Android would, starts each screen that the one before starts,
 * and saves a PNG of each under target/screens. With -Dpalship.login=business,email,password the
 * login screen is typed in and sent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    /** Points the app at a backend stand-in on a free port of this machine. */
    public static Backend startBackend() throws Exception {
        Backend backend = Backend.start(0);
        System.setProperty("palship.api.base.url", backend.url());
        // Retrofit and OkHttp take the platform from this property: on Android, callbacks come on the main looper.
        System.setProperty("java.vm.name", "Dalvik");
        return backend;
    }

    /** Types a business name, email and password into the login screen and sends them. */
    public static void typeLogin(Activity login, String business, String email, String password) {
        ((EditText) login.findViewById(R.id.appcompat_edit_text_input_saas_login_screen_activity)).setText(business);
        ((EditText) login.findViewById(R.id.appcompat_edit_text_input_email_login_screen_activity)).setText(email);
        ((EditText) login.findViewById(R.id.appcompat_edit_text_input_password_login_screen_activity)).setText(password);
        tap(login.findViewById(R.id.appcompat_button_btn_login_login_screen_activity));
    }

    /** Opens the login screen, logs in and answers the screen the login leads to. */
    public static ActivityController<Activity> logIn(String business, String email, String password) throws InterruptedException {
        ActivityController<Activity> login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginScreenActivity.class));
        typeLogin(login.get(), business, email, password);
        return next(login);
    }

    /** Drags a finger over the view from one point to another (in the view's coordinates) and lets what it sets moving settle. */
    public static void swipe(View view, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * step, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens the screen's drawer as a user does, by a swipe from the start edge of the screen. */
    public static void openDrawer(Activity screen) throws InterruptedException {
        DrawerLayout drawer = (DrawerLayout) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // A drawer still closing after an item's click settles first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        swipe(drawer, 0, drawer.getHeight() / 2f, drawer.getWidth(), drawer.getHeight() / 2f);
        await(() -> drawer.isDrawerOpen(GravityCompat.START));
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in 20 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view as a finger would: only a view shown on screen (visible, with visible parents). */
    public static void tap(View view) {
        if (!view.isShown()) {
            throw new AssertionError("the view to tap is not on screen");
        }
        view.performClick();
    }

    /** Drags a finger down the screen's pull-to-refresh layout and lets go. */
    public static void pullToRefresh(ViewGroup refresh) throws ReflectiveOperationException {
        long time = SystemClock.uptimeMillis();
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(time, time += 50, touch[0], 100, touch[1], 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric moves the spinner into place without telling it the move ended, as Android's drawing does
        Method ended = View.class.getDeclaredMethod("onAnimationEnd");
        ended.setAccessible(true);
        for (int i = 0; i < refresh.getChildCount(); i++) {
            ended.invoke(refresh.getChildAt(i));
        }
    }

    /** Waits for the app's next screen that the current one starts (system screens such as a permission request pass by), then creates and shows it. */
    public static ActivityController<Activity> next(ActivityController<? extends Activity> current) throws InterruptedException {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].getComponent() != null);
        current.pause().stop();
        return launch(started[0]);
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> launch(Intent intent) throws InterruptedException {
        try {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            installProviders();
            ActivityController<Activity> controller = (ActivityController<Activity>) Robolectric.buildActivity(screen, intent).setup();
            await(() -> true);
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates the content providers that the manifest declares, as Android does when the app starts. */
    @SuppressWarnings("unchecked")
    static void installProviders() throws ClassNotFoundException {
        try {
            ProviderInfo[] providers = RuntimeEnvironment.getApplication().getPackageManager()
                    .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Android's job scheduler as the app's JobIntentServices use it: work enqueued for a job
     * service is handed to that service at once (tests that run such work name it in @Config(shadows)).
     */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class JobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            try {
                Service service = Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(Service.class)).create().get();
                Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
                onHandleWork.setAccessible(true);
                onHandleWork.invoke(service, work.getIntent());
                service.onDestroy();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return super.enqueue(job, work);
        }
    }

    static void save(Activity screen, int number) throws Exception {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + number + "-" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + number + ": " + file);
    }

    @Test
    public void start() throws Exception {
        Backend backend = startBackend();
        String login = System.getProperty("palship.login", "");
        ActivityController<Activity> screen = launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        save(screen.get(), 1);
        screen = next(screen);
        save(screen.get(), 2);
        if (!login.isEmpty()) {
            String[] account = login.split(",");
            typeLogin(screen.get(), account[0], account[1], account[2]);
            screen = next(screen);
            save(screen.get(), 3);
        }
        backend.stop();
    }
}
