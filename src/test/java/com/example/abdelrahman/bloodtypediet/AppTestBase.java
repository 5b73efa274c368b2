package com.example.abdelrahman.bloodtypediet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.abdelrahman.bloodtypediet.data.DB;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import fatsecret.FatSecretServer;

/**
 * Runs the app under Robolectric against the FatSecret stand-in, and drives it as a user would:
 * typing, tapping, and following the activities each screen starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String EMAIL = "sara@example.com";
    private static FatSecretServer server;

    @BeforeClass
    public static void startFatSecret() throws Exception {
        server = FatSecretServer.start();
        System.setProperty("fatsecret.url", server.url());
    }

    @AfterClass
    public static void stopFatSecret() {
        server.stop();
        System.clearProperty("fatsecret.url");
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Starts the activity that the given one started last, after checking its class.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /**
     * The view of TypeSelected's page of the given type, once the pager has made it.
     */
    static View page(TypeSelected activity, int position, Class<? extends Fragment> type) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return fragment.getView();
        throw new AssertionError("no page " + type.getSimpleName());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void choose(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper and the background fetches run until the condition holds.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline)
                fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Signs up a user, chooses blood type B and saves the profile 70 kg, 175 cm, male, 30,
     * moderate exercise, keep weight: the way to Home for a new user.
     */
    static Home signUp() {
        LogIn logIn = start(LogIn.class, new Intent());
        type(logIn, R.id.name, "Sara");
        type(logIn, R.id.email, EMAIL);
        type(logIn, R.id.password, "secret");
        tap(logIn, R.id.sign_up);
        MainActivity bloodType = next(logIn, MainActivity.class);
        tap(bloodType, R.id.blood_b);
        UserData profile = next(bloodType, UserData.class);
        type(profile, R.id.weight, "70");
        type(profile, R.id.height, "175");
        type(profile, R.id.age, "30");
        choose(profile, R.id.exercise, 2);
        choose(profile, R.id.target, 1);
        tap(profile, R.id.save);
        return next(profile, Home.class);
    }

    /**
     * Runs a statement on the app's database, as an earlier session of the app would have left it.
     */
    static void exec(String sql, Object... args) {
        SQLiteDatabase database = new DB(RuntimeEnvironment.getApplication()).getWritableDatabase();
        database.execSQL(sql, args);
        database.close();
    }

    /**
     * The first row of a query on the app's database, or null.
     */
    static String[] row(String sql, String... args) {
        SQLiteDatabase database = new DB(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor cursor = database.rawQuery(sql, args);
        try {
            if (!cursor.moveToFirst())
                return null;
            String[] values = new String[cursor.getColumnCount()];
            for (int i = 0; i < values.length; i++)
                values[i] = cursor.getString(i);
            return values;
        } finally {
            cursor.close();
            database.close();
        }
    }
}
