/*
 * Checks Home's dashboard: today's totals against the targets, the meal lists, the water dialog,
 * removing a logged food, the drawer, and the reset of the day's intake. Instead of going through
 * the food screens, most tests write food_intake rows and intake totals straight into the database
 * with exec, then open a fresh Home to read them. OTHER is a second user whose rows must survive
 * the first user's removals and resets.
 */
package com.example.abdelrahman.bloodtypediet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

public class HomeTest extends AppTestBase {
    static final String OTHER = "omar@example.com";

    /**
     * Logs a food as NutritionFacts does: a food_intake row and the intake totals grow.
     */
    static void logged(String name, String meal, int calories, double carbs, double fats, double protein) {
        // Each logged food needs both writes: the row lists it under its meal, and the intake row
        // carries the totals the dashboard shows.
        exec("INSERT INTO food_intake (id, food_name, taken_time, calories, carbs, fats, protein) VALUES (?,?,?,?,?,?,?)",
                EMAIL, name, meal, calories, carbs, fats, protein);
        exec("UPDATE intake SET calories=calories+?, carbs=carbs+?, fats=fats+?, protein=protein+? WHERE id=?",
                calories, carbs, fats, protein, EMAIL);
    }

    /**
     * Counts the entries in one of Home's meal lists.
     */
    static int rows(Home home, int list) {
        return ((ListView) home.findViewById(list)).getAdapter().getCount();
    }

    @Test
    public void dashboardShowsTodaysTotalsAndMeals() {
        signUp();
        logged("Oats", "Breakfast", 150, 27, 3, 5);
        logged("Soup", "Dinner", 250, 30, 10, 8);
        // A new Home is started so that it reads the rows written after sign-up.
        Home home = start(Home.class, new Intent());
        assertEquals("400", text(home, R.id.calories_left));
        // Percentages drop the fraction: 400 of 2831 calories is 14.1%, shown as 14, and 13 g of
        // fat out of 94 is 13.8%, shown as 13.
        assertEquals(" (14%)", text(home, R.id.calories_percent));
        assertEquals(14, ((ProgressBar) home.findViewById(R.id.calories)).getProgress());
        // Carbs are measured against the lower carbs target, so 57 of 257 g is 22%; protein is 13
        // of 56 g, which is 23%.
        assertEquals("57", text(home, R.id.carbs_left));
        assertEquals(" (22%)", text(home, R.id.carbs_percent));
        assertEquals(" (23%)", text(home, R.id.protein_percent));
        assertEquals(" (13%)", text(home, R.id.fats_percent));
        ListView breakfast = (ListView) home.findViewById(R.id.list_view_breakfast);
        assertEquals(1, breakfast.getAdapter().getCount());
        assertEquals("Oats", breakfast.getAdapter().getItem(0));
        assertEquals(0, rows(home, R.id.list_view_lunch));
        assertEquals("Soup", ((ListView) home.findViewById(R.id.list_view_dinner)).getAdapter().getItem(0));
    }

    private static void addWater(Home home, int row) {
        tap(home, R.id.add_water);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Tapping an amount row adds that amount and closes the dialog.
        dialog.findViewById(row).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void waterAddsTheTappedAmount() {
        Home home = signUp();
        addWater(home, R.id.ml300_water);
        addWater(home, R.id.ml500_water);
        // 300 ml and 500 ml make 0.8 L, which is 32% of the 2.5 L upper water target.
        assertEquals("0.8 Liters", text(home, R.id.view_water));
        assertEquals("(32%)", text(home, R.id.water_percent));
        assertEquals(32, ((ProgressBar) home.findViewById(R.id.water)).getProgress());

        // The water amount is stored, so a new Home shows the same values; its percent label
        // starts with a space where the freshly updated one does not.
        Home reopened = start(Home.class, new Intent());
        assertEquals("0.8 Liters", text(reopened, R.id.view_water));
        assertEquals(" (32%)", text(reopened, R.id.water_percent));
    }

    /**
     * On a device that writes decimals with a comma; another user's same food stays.
     */
    @Test
    @Config(qualifiers = "de")
    public void removeALoggedFood() {
        signUp();
        // The 3.5 g of fat makes the removal subtract a fraction under a comma locale; 13.5 − 3.5
        // leaves the 10 asserted below.
        logged("Oats", "Breakfast", 150, 27, 3.5, 5);
        logged("Soup", "Dinner", 250, 30, 10, 8);
        // OTHER also has an Oats breakfast, so the removal must match the user and not only the
        // food name and meal.
        exec("INSERT INTO food_intake (id, food_name, taken_time, calories) VALUES (?, 'Oats', 'Breakfast', 150)", OTHER);
        Home home = start(Home.class, new Intent());
        ListView breakfast = (ListView) home.findViewById(R.id.list_view_breakfast);
        // Clicking a logged food opens its details dialog; the negative button removes the food
        // and starts a new Home.
        breakfast.performItemClick(breakfast.getAdapter().getView(0, null, breakfast), 0, 0);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(" Calories:     150", ((TextView) dialog.findViewById(R.id.food_calories)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        Home after = next(home, Home.class);
        assertEquals(0, rows(after, R.id.list_view_breakfast));
        assertEquals(1, rows(after, R.id.list_view_dinner));
        assertEquals("250", text(after, R.id.calories_left));
        assertEquals("10", text(after, R.id.fats_left));
        // OTHER's row survives the removal.
        assertNotNull(row("SELECT * FROM food_intake WHERE id=?", OTHER));
    }

    @Test
    public void drawerOpensHomeAndSignsOut() {
        Home home = signUp();
        AccountsTest.drawer(home, 0);
        next(home, Home.class);
        // Position 3 signs out and clears the stored user id.
        AccountsTest.drawer(home, 3);
        next(home, LogIn.class);
        assertNull(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("userId", null));
    }

    /**
     * The day's intake starts again on a later day, from the hour it was stamped, and two days
     * later at any hour; later the same day it stays. Another user's foods stay.
     */
    @Test
    public void aLaterDayResetsTheIntakeFromTheStoredHour() {
        signUp();
        logged("Oats", "Breakfast", 150, 27, 3, 5);
        Calendar now = Calendar.getInstance();
        // One hour before now, or 0 in the first hour after midnight, so the stamp is never later
        // than the current hour today.
        int earlierHour = Math.max(now.get(Calendar.HOUR_OF_DAY) - 1, 0);
        exec("INSERT INTO food_intake (id, food_name, taken_time) VALUES (?, 'Tea', 'Lunch')", OTHER);
        exec("UPDATE intake SET day=?, hour=?, minute=0 WHERE id=?", now.get(Calendar.DAY_OF_MONTH), earlierHour, EMAIL);
        // Same day at an earlier hour: nothing resets.
        Home sameDay = start(Home.class, new Intent());
        assertEquals("150", text(sameDay, R.id.calories_left));
        assertEquals(1, rows(sameDay, R.id.list_view_breakfast));

        // Yesterday at the earlier hour: the totals return to 0 and only this user's food rows are
        // deleted.
        exec("UPDATE intake SET day=?, hour=?, minute=0 WHERE id=?", now.get(Calendar.DAY_OF_MONTH) - 1, earlierHour, EMAIL);
        Home nextDay = start(Home.class, new Intent());
        assertEquals("0", text(nextDay, R.id.calories_left));
        assertEquals(0, rows(nextDay, R.id.list_view_breakfast));
        assertNull(row("SELECT * FROM food_intake WHERE id=?", EMAIL));
        assertNotNull(row("SELECT * FROM food_intake WHERE id=?", OTHER));

        // Logs a food again so that the third case has something to clear.
        logged("Oats", "Breakfast", 150, 27, 3, 5);
        // Two days back, even with an hour after the current one, the intake still resets.
        exec("UPDATE intake SET day=?, hour=? WHERE id=?", now.get(Calendar.DAY_OF_MONTH) - 2, now.get(Calendar.HOUR_OF_DAY) + 1, EMAIL);
        assertEquals("0", text(start(Home.class, new Intent()), R.id.calories_left));
    }
}
