/*
 * Drives the TypeSelected pages reached from a signed-up user's lunch entry, using the helpers of
 * AppTestBase. Each test opens a page by its index: 2 for favourites, 3 for the own-food form and
 * 4 for the overview. It then checks the screen, the database rows read through row(), and the
 * Home screen reached after the check menu item. The static helpers lunch, star and fill are
 * shared, and FoodSearchTest's facts and serve helpers are reused here.
 */
package com.example.abdelrahman.bloodtypediet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.abdelrahman.bloodtypediet.fragments_tools.CreateFoodWithNutrition;
import com.example.abdelrahman.bloodtypediet.fragments_tools.Overview;
import com.example.abdelrahman.bloodtypediet.fragments_tools.SearchFavorites;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The pages of TypeSelected beside the searches: favourites, own food and the overview.
 */
public class PagesTest extends AppTestBase {
    /**
     * Signs up, taps the add-lunch button on Home and returns the TypeSelected activity that Home
     * started, which is the starting point of every test in this class.
     */
    static TypeSelected lunch() {
        Home home = signUp();
        tap(home, R.id.add_lunch);
        return next(home, TypeSelected.class);
    }

    /**
     * Goes through two Robolectric shadows, first the activity's options menu and then the fav
     * item's drawable, to get the resource id the icon was created from. Tests compare it with
     * R.drawable.fav_f for starred and R.drawable.fav_e for not starred.
     */
    static int star(NutritionFacts facts) {
        return shadowOf(shadowOf(facts).getOptionsMenu().findItem(R.id.fav).getIcon()).getCreatedFromResId();
    }

    @Test
    public void favouritesAreStarredListedAndLogged() throws Exception {
        TypeSelected lunch = lunch();
        // Opens NutritionFacts for food_id 35718, which the test expects to be named "Apple".
        NutritionFacts apple = FoodSearchTest.facts(new Intent().putExtra("time", "Lunch").putExtra("food_id", "35718"), "Apple");
        shadowOf(apple).clickMenuItem(R.id.fav);
        assertEquals(R.drawable.fav_f, star(apple));
        // Starring writes a food_favor row for the signed-up user's email, with the 95 calories
        // shown for Apple.
        assertEquals("95", row("SELECT calories FROM food_favor WHERE name='Apple' AND id=?", EMAIL)[0]);

        // Page index 2 holds the favourites list, so the one starred food gives exactly one row.
        ListView favorites = (ListView) page(lunch, 2, SearchFavorites.class).findViewById(R.id.list_view_search_favorites);
        assertEquals(1, favorites.getAdapter().getCount());
        // The click starts NutritionFacts for the saved favourite, and the next statement builds
        // that activity from the started intent.
        favorites.performItemClick(null, 0, 0);
        // the user leaves the screen and comes back to it
        NutritionFacts saved = Robolectric.buildActivity(NutritionFacts.class, shadowOf(lunch).getNextStartedActivity())
                .setup().pause().stop().restart().start().resume().get();
        // For a favourite, the serving dialog's spinner has exactly one entry: the stored "1
        // medium" serving.
        tap(saved, R.id.serving);
        assertEquals(1, ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.serve)).getCount());
        assertEquals("Apple", text(saved, R.id.name));
        assertEquals("95", text(saved, R.id.calories_food));
        assertEquals("1 medium", text(saved, R.id.serving_size));
        assertEquals(R.drawable.fav_f, star(saved));

        // Unstarring on the reopened screen deletes the favourite, so row() finds nothing in
        // food_favor and returns null.
        shadowOf(saved).clickMenuItem(R.id.fav);
        assertEquals(R.drawable.fav_e, star(saved));
        assertNull(row("SELECT * FROM food_favor"));
        // Logging the favourite puts it first in Home's lunch list, and its 95 calories show in
        // calories_left.
        shadowOf(saved).clickMenuItem(R.id.check);
        Home home = next(saved, Home.class);
        assertEquals("Apple", ((ListView) home.findViewById(R.id.list_view_lunch)).getAdapter().getItem(0));
        assertEquals("95", text(home, R.id.calories_left));
    }

    /**
     * Fills the six fields the form requires with valid values and leaves sugars empty, which the
     * test shows is optional.
     */
    static void fill(View form) {
        type(form, R.id.food_name, "Granola Bar");
        type(form, R.id.serving_size, "40");
        type(form, R.id.calories, "190");
        type(form, R.id.total_fat, "7");
        type(form, R.id.total_carb, "29");
        type(form, R.id.total_fat_food_protein, "4");
    }

    @Test
    public void ownFoodIsCheckedCreatedAndLogged() {
        TypeSelected lunch = lunch();
        View form = page(lunch, 3, CreateFoodWithNutrition.class);
        // With the form empty, check marks an error on each of the six required fields and on
        // sugars none, and opens no dialog.
        shadowOf(lunch).clickMenuItem(R.id.check);
        for (int field : new int[]{R.id.food_name, R.id.serving_size, R.id.calories, R.id.total_fat, R.id.total_carb, R.id.total_fat_food_protein})
            assertNotNull(((EditText) form.findViewById(field)).getError());
        assertNull(((EditText) form.findViewById(R.id.total_fat_food_sugars)).getError());
        assertNull(ShadowDialog.getLatestDialog());

        fill(form);
        shadowOf(lunch).clickMenuItem(R.id.check);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the negative answer the app still goes to Home, but nothing is written to
        // food_created.
        idle();
        next(lunch, Home.class);
        assertNull(row("SELECT * FROM food_created"));

        // A positive answer saves the food: serving "40" and unit "g" go to separate columns, and
        // NutritionFacts joins them back as "40g".
        shadowOf(lunch).clickMenuItem(R.id.check);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertArrayEquals(new String[]{"40", "g", "190"}, row("SELECT serving, serving_spinner, calories FROM food_created WHERE name='Granola Bar'"));
        NutritionFacts facts = next(lunch, NutritionFacts.class);
        assertEquals("Granola Bar", text(facts, R.id.name));
        assertEquals("190", text(facts, R.id.calories_food));
        assertEquals("40g", text(facts, R.id.serving_size));
        // Choosing serving 0 with amount 2 doubles the calories, 190 × 2 = 380, and the empty
        // sugars field shows "-".
        FoodSearchTest.serve(facts, 0, "2");
        assertEquals("380", text(facts, R.id.calories_food));
        assertEquals("-", text(facts, R.id.total_fat_food_sugars));
        shadowOf(facts).clickMenuItem(R.id.check);
        Home home = next(facts, Home.class);
        assertEquals("Granola Bar", ((ListView) home.findViewById(R.id.list_view_lunch)).getAdapter().getItem(0));
        assertEquals("380", text(home, R.id.calories_left));
    }

    /**
     * Each blood type's advice is introduced for that type, then numbered items, each once.
     */
    @Test
    public void overviewShowsTheAdviceOfTheStoredBloodType() {
        // The lunch intent is reused to start TypeSelected again once per blood type. The "type"
        // preference is written first, so each fresh overview reads the newly stored type.
        Intent lunch = lunch().getIntent();
        for (String type : new String[]{"a", "b", "ab", "o"}) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("type", type).commit();
            View overview = page(start(TypeSelected.class, lunch), 4, Overview.class);
            // Locale.ROOT turns "ab" into "AB" whatever the default locale is, so the title is
            // expected to read "Blood Type AB".
            String name = type.toUpperCase(Locale.ROOT);
            assertEquals("Blood Type " + name, ((TextView) overview.findViewById(R.id.overview_bloodtype)).getText().toString());
            String[] lines = ((TextView) overview.findViewById(R.id.overview1)).getText().toString().split("\n");
            assertTrue(lines[0].contains("strategies for Type " + name + " individuals"));
            Set<String> items = new HashSet<>();
            // Line i must start with "i-", for example "3-", and must not repeat the introduction
            // or contain a literal backslash.
            for (int i = 1; i < lines.length; i++) {
                assertTrue(lines[i], lines[i].trim().startsWith(i + "-"));
                assertFalse(lines[i], lines[i].contains("strategies for Type") || lines[i].contains("\\"));
                // Cutting off as many characters as i has digits keeps "-" and the item text, for
                // example two characters when i is 10. A repeated item fails because the set's add
                // returns false.
                assertTrue(lines[i], items.add(lines[i].trim().substring(String.valueOf(i).length())));
            }
        }
    }
}
