/*
 * Exercises food search and the nutrition facts screen against the FatSecret server that the base
 * class starts. Typing a query lists the matches, opening one shows its facts, a serving dialog
 * rescales them, and the check item logs the food to Home. The helpers wait wherever results
 * arrive from background requests. The last test checks FoodService's request address on its own
 * by recomputing its OAuth 1.0 HMAC-SHA1 signature.
 */
package com.example.abdelrahman.bloodtypediet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.abdelrahman.bloodtypediet.fragments_tools.SearchFood;
import com.example.abdelrahman.bloodtypediet.services.FoodService;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class FoodSearchTest extends AppTestBase {
    /**
     * Builds a fresh row view for the position, with no view to recycle, and reads its text as the
     * list would show it.
     */
    static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.list_item_textview)).getText().toString();
    }

    /**
     * Types into the search page and waits for the results.
     */
    static ListView search(View page, String text, final int results) throws Exception {
        // Typing alone starts the search; no button is tapped.
        type(page, R.id.search, text);
        final ListView list = (ListView) page.findViewById(R.id.list_view_items);
        // Results come from a background request, so the count is polled until it reaches the
        // expected number.
        waitFor(() -> list.getAdapter().getCount() == results);
        return list;
    }

    /**
     * Waits for the name because the facts are filled in only after the food's request returns.
     */
    static NutritionFacts facts(Intent intent, final String name) throws Exception {
        final NutritionFacts facts = start(NutritionFacts.class, intent);
        waitFor(() -> name.equals(text(facts, R.id.name)));
        return facts;
    }

    /**
     * Opens the serving dialog, picks the serving and the amount, and saves.
     */
    static void serve(NutritionFacts facts, int serving, String amount) {
        tap(facts, R.id.serving);
        // The dialog is the last one shown; its Spinner picks the serving by position and its
        // EditText takes the amount.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.serve)).setSelection(serving);
        ((EditText) dialog.findViewById(R.id.amount_dialog)).setText(amount);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void searchListsTheMatchingFoods() throws Exception {
        Home home = signUp();
        tap(home, R.id.add_breakfast);
        TypeSelected breakfast = next(home, TypeSelected.class);
        assertEquals("Breakfast", breakfast.getSupportActionBar().getTitle());
        // "app" matches inside a word too, as Pineapple shows, and the results come in this order.
        ListView results = search(page(breakfast, 0, SearchFood.class), "app", 3);
        assertEquals("Apple", row(results, 0));
        assertEquals("Apple Juice", row(results, 1));
        assertEquals("Pineapple", row(results, 2));
    }

    /**
     * On a device that writes decimals with a comma.
     */
    @Test
    @Config(qualifiers = "de")
    public void factsScaleWithTheServingAndAreLogged() throws Exception {
        Home home = signUp();
        tap(home, R.id.add_breakfast);
        TypeSelected breakfast = next(home, TypeSelected.class);
        ListView results = search(page(breakfast, 0, SearchFood.class), "apple", 3);
        // Clicking the row's view starts NutritionFacts from the breakfast screen; the intent is
        // taken directly rather than with next, so that facts can wait for the name.
        results.getAdapter().getView(0, null, results).performClick();
        Intent apple = shadowOf(breakfast).getNextStartedActivity();
        NutritionFacts facts = facts(apple, "Apple");
        assertEquals("95", text(facts, R.id.calories_food));
        // The first serving is shown until another one is picked.
        assertEquals("1 medium", text(facts, R.id.serving_size));

        serve(facts, 1, "2");
        assertEquals("100 g", text(facts, R.id.serving_size));
        // With serving 1 and amount 2, the calories are that serving's value times 2, and the
        // decimals still print with a point under the de locale.
        assertEquals("104", text(facts, R.id.calories_food));
        assertEquals("27.6", text(facts, R.id.total_fat_food_total_carbohydrate));
        assertEquals("0.5", text(facts, R.id.total_fat_food_protein));

        shadowOf(facts).clickMenuItem(R.id.check);
        Home after = next(facts, Home.class);
        assertEquals("Apple", ((ListView) after.findViewById(R.id.list_view_breakfast)).getAdapter().getItem(0));
        // Home's calories_left shows the calories eaten, and carbs_left drops the fraction of 27.6
        // to show 27.
        assertEquals("104", text(after, R.id.calories_left));
        assertEquals("27", text(after, R.id.carbs_left));
    }

    @Test
    public void aFoodWithOneServingAndTheFatSecretLogo() throws Exception {
        signUp();
        // A direct intent needs no search; the server answers this food_id with Apple Juice, which
        // has a single serving.
        NutritionFacts facts = facts(new Intent().putExtra("time", "Lunch").putExtra("food_id", "35720"), "Apple Juice");
        assertEquals("1 cup", text(facts, R.id.serving_size));
        assertEquals("114", text(facts, R.id.calories_food));
        // The FatSecret logo opens the platform's site in a browser.
        tap(facts, R.id.fat_secret);
        Intent browser = shadowOf(facts).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://platform.fatsecret.com", browser.getDataString());
    }

    /**
     * The check item before a food's facts are there (here a food that FatSecret doesn't know)
     * logs nothing.
     */
    @Test
    public void checkWithoutFactsLogsNothing() {
        signUp();
        // No wait here: the check item is used before any facts could arrive, and nothing is
        // started or stored.
        NutritionFacts facts = start(NutritionFacts.class, new Intent().putExtra("time", "Lunch").putExtra("food_id", "1"));
        shadowOf(facts).clickMenuItem(R.id.check);
        assertNull(shadowOf(facts).getNextStartedActivity());
        assertNull(row("SELECT * FROM food_intake"));
    }

    private static String encode(String text) throws Exception {
        // URLEncoder writes form encoding, and the replacements turn it into percent-encoding: a
        // space becomes %20 instead of +, * becomes %2A, and ~ stays literal. For example, "apple
        // pie" gives "apple%20pie" and "s3cret*" gives "s3cret%2A".
        return URLEncoder.encode(text, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    /**
     * RFC 5849, section 3.4: the signature is HMAC-SHA1, keyed by the encoded secret and "&",
     * of the method, the encoded address and the encoded, sorted parameters but the signature.
     */
    @Test
    public void requestsAreSignedAsOAuthAsks() throws Exception {
        String address = new FoodService("key", "s3cret*").searchFoods("apple pie");
        // The base class points the services at the local server through this property.
        String rest = System.getProperty("fatsecret.url");
        assertTrue(address.startsWith(rest + "?"));
        Uri uri = Uri.parse(address);
        // A TreeMap keeps the parameters sorted by name; sorting names before encoding gives the
        // same order as sorting their encoded forms as long as the names need no escaping, as the
        // ones asserted here do.
        Map<String, String> params = new TreeMap<>();
        for (String name : uri.getQueryParameterNames())
            params.put(name, uri.getQueryParameter(name));
        assertEquals("foods.search", params.get("method"));
        assertEquals("apple pie", params.get("search_expression"));
        assertEquals("json", params.get("format"));
        assertEquals("key", params.get("oauth_consumer_key"));
        assertEquals("HMAC-SHA1", params.get("oauth_signature_method"));
        assertEquals("1.0", params.get("oauth_version"));
        // The signature is taken out before the base string is built, since it is not signed over
        // itself.
        String signature = params.remove("oauth_signature");
        StringBuilder normalized = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet())
            normalized.append(normalized.length() == 0 ? "" : "&").append(encode(param.getKey())).append('=').append(encode(param.getValue()));
        Mac mac = Mac.getInstance("HmacSHA1");
        // The key is the encoded secret followed by "&" with nothing after it, as these requests
        // carry no token secret.
        mac.init(new SecretKeySpec("s3cret%2A&".getBytes("UTF-8"), "HmacSHA1"));
        // The base string joins the method, the encoded address without its query and the encoded
        // parameter string with "&"; the parameter string, already built from encoded pairs, is
        // encoded a second time here.
        byte[] expected = mac.doFinal(("GET&" + encode(rest) + "&" + encode(normalized.toString())).getBytes("UTF-8"));
        // NO_WRAP keeps the Base64 on one line, matching the decoded query parameter.
        assertEquals(Base64.encodeToString(expected, Base64.NO_WRAP), signature);
    }
}
