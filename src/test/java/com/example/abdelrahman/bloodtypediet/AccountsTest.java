/*
 * Drives the account screens as a user would, from LogIn through the blood-type screen
 * (MainActivity) and the profile form (UserData) to Home. It checks what each step leaves behind:
 * texts on screen, rows in the user and intake tables, and the "type" and "userId" default
 * preferences. Each test begins with the base class's signUp, so each starts from the same user
 * with blood type B and a fixed profile. The drawer helper reaches the other screens by list
 * position, which the tests in this package use as 0 Home, 1 blood type, 2 profile and 3 sign out.
 */
package com.example.abdelrahman.bloodtypediet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.abdelrahman.bloodtypediet.fragments_tools.Overview;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AccountsTest extends AppTestBase {
    /**
     * Reads the same default preferences the app writes, so the tests can check and clear "userId"
     * and "type" between screens.
     */
    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Clicks a drawer row by position, passing no row view and the position again as the id.
     * Idling the main looper lets the click's handler run, so the activity it starts can be picked
     * up with next. HomeTest uses this helper too.
     */
    static void drawer(Home home, int position) {
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, position, position);
        idle();
    }

    @Test
    public void signUpChoosesBloodTypeAndProfileThenHomeShowsTargets() {
        // A blank form must fail on every required field at once and start nothing.
        LogIn empty = start(LogIn.class, new Intent());
        tap(empty, R.id.sign_up);
        assertNotNull(error(empty, R.id.name));
        assertNotNull(error(empty, R.id.email));
        assertNotNull(error(empty, R.id.password));
        assertNull(shadowOf(empty).getNextStartedActivity());

        Home home = signUp();
        assertEquals(" Calories Intake: 2831 calories", text(home, R.id.bmr_range));
        assertEquals(" Protein intake 56 grams", text(home, R.id.total_protein));
        assertEquals(" Fats intake 94 grams", text(home, R.id.total_fat));
        assertEquals(" Carbohydrates intake 257 To 460 grams", text(home, R.id.total_carb));
        assertEquals(" Water intake 2.0 To 2.5 Liters", text(home, R.id.total_water));
        // calories_left and calories_percent show what has been eaten, so a new user sees 0 and
        // 0%.
        assertEquals("0", text(home, R.id.calories_left));
        assertEquals(" (0%)", text(home, R.id.calories_percent));
        // The database keeps the blood type upper case while the "type" preference holds it lower
        // case; sign-up also creates the user's intake row, keyed by the email.
        assertEquals("B", row("SELECT bloodtype FROM user WHERE user_email=?", EMAIL)[0]);
        assertNotNull(row("SELECT user._id, intake._id FROM user, intake WHERE user_email=intake.id")[1]);
        assertEquals("b", preferences().getString("type", null));

        // Without removing the stored user id, LogIn would go straight to Home, as the log-in test
        // shows, and this second sign-up would never run.
        preferences().edit().remove("userId").commit();
        LogIn again = start(LogIn.class, new Intent());
        type(again, R.id.name, "Other");
        type(again, R.id.email, EMAIL);
        type(again, R.id.password, "other");
        tap(again, R.id.sign_up);
        // Signing up again with an email already taken fails on the email field and opens nothing.
        assertNotNull(error(again, R.id.email));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void logInChecksThePasswordAndOpensHome() {
        Home signedUp = signUp();
        // Position 3 signs out, which clears the stored user id.
        drawer(signedUp, 3);
        assertNull(preferences().getString("userId", null));
        LogIn logIn = next(signedUp, LogIn.class);
        type(logIn, R.id.email, EMAIL);
        type(logIn, R.id.password, "wrong");
        tap(logIn, R.id.log_in);
        assertNotNull(error(logIn, R.id.password));
        assertNull(shadowOf(logIn).getNextStartedActivity());

        // The same form, now with the right password, logs in and restores both preferences from
        // the database.
        type(logIn, R.id.password, "secret");
        tap(logIn, R.id.log_in);
        Home home = next(logIn, Home.class);
        assertEquals(" Calories Intake: 2831 calories", text(home, R.id.bmr_range));
        assertEquals(EMAIL, preferences().getString("userId", null));
        assertEquals("b", preferences().getString("type", null));

        // With a user id stored, LogIn forwards to Home at once and finishes itself.
        LogIn stored = start(LogIn.class, new Intent());
        next(stored, Home.class);
        assertTrue(stored.isFinishing());

        // Back on Home starts a LogIn that is already finishing and finishes Home, so both close.
        home.onBackPressed();
        LogIn exit = next(home, LogIn.class);
        assertTrue(exit.isFinishing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void changeBloodTypeFromTheDrawer() {
        Home home = signUp();
        drawer(home, 1);
        MainActivity bloodType = next(home, MainActivity.class);
        // Picking a type from the drawer's screen finishes that screen rather than moving on to
        // the profile as sign-up does, and writes the type to both the database and the
        // preference.
        tap(bloodType, R.id.blood_o);
        assertTrue(bloodType.isFinishing());
        assertEquals("O", row("SELECT bloodtype FROM user WHERE user_email=?", EMAIL)[0]);
        assertEquals("o", preferences().getString("type", null));

        tap(home, R.id.add_lunch);
        TypeSelected lunch = next(home, TypeSelected.class);
        // Page 4 of a meal's pager is the Overview, which reads the new type.
        View overview = page(lunch, 4, Overview.class);
        assertEquals("Blood Type O", ((TextView) overview.findViewById(R.id.overview_bloodtype)).getText().toString());
    }

    @Test
    public void editProfileRecomputesTheTargets() {
        Home home = signUp();
        drawer(home, 2);
        UserData profile = next(home, UserData.class);
        // The form opens filled with the saved profile.
        assertEquals("70", text(profile, R.id.weight));
        assertEquals("30", text(profile, R.id.age));

        // Emptying a required field blocks the save with an error and no new screen.
        type(profile, R.id.age, "");
        tap(profile, R.id.save);
        assertNotNull(error(profile, R.id.age));
        assertNull(shadowOf(profile).getNextStartedActivity());

        type(profile, R.id.age, "30");
        type(profile, R.id.weight, "80");
        tap(profile, R.id.save);
        home = next(profile, Home.class);
        // Ten more kilograms raise the calories from 2831 to 2986 and the protein from 56 to 64
        // grams; both protein values match 0.8 g per kilogram (70 × 0.8 = 56, 80 × 0.8 = 64).
        assertEquals(" Calories Intake: 2986 calories", text(home, R.id.bmr_range));
        assertEquals(" Protein intake 64 grams", text(home, R.id.total_protein));
        assertEquals(" Water intake 2.5 To 2.75 Liters", text(home, R.id.total_water));
    }

    /**
     * Units, gender, exercise level and target each change the formulas' inputs.
     */
    @Test
    public void targetRules() {
        signUp();
        String targets = "SELECT calories_rest, calories_motion, calories_min, calories_max, protein, fats,"
                + " carbs_min, carbs_max, water_intake_min, water_intake_max FROM user WHERE user_email=?";

        // Opened with "edit" directly; position 1 of each unit spinner is the second unit, which
        // for weight is lb, as the check on reopening shows.
        UserData profile = start(UserData.class, new Intent().putExtra("edit", true));
        type(profile, R.id.weight, "154");
        choose(profile, R.id.weight_measurement, 1);
        type(profile, R.id.height, "69");
        choose(profile, R.id.height_measurement, 1);
        choose(profile, R.id.gender, 1);
        choose(profile, R.id.exercise, 0);
        choose(profile, R.id.target, 0);
        tap(profile, R.id.save);
        // Target position 0 puts the calorie range below calories_motion: 1779 − 550 = 1229 and
        // 1779 − 275 = 1504.
        assertArrayEquals(new String[]{"1483", "1779", "1229", "1504", "56", "50", "138", "244", "2", "2.5"},
                row(targets, EMAIL));

        profile = start(UserData.class, new Intent().putExtra("edit", true));
        // The chosen unit is saved and restored, so the next edit shows lb again.
        assertEquals("lb", ((android.widget.Spinner) profile.findViewById(R.id.weight_measurement)).getSelectedItem());
        type(profile, R.id.weight, "70");
        choose(profile, R.id.weight_measurement, 0);
        type(profile, R.id.height, "175");
        choose(profile, R.id.height_measurement, 0);
        choose(profile, R.id.gender, 0);
        choose(profile, R.id.exercise, 4);
        choose(profile, R.id.target, 2);
        tap(profile, R.id.save);
        // Target position 2 moves the range above calories_motion: 3133 + 275 = 3408 and 3133 +
        // 550 = 3683.
        assertArrayEquals(new String[]{"1649", "3133", "3408", "3683", "56", "123", "383", "598", "2", "2.5"},
                row(targets, EMAIL));
    }
}
