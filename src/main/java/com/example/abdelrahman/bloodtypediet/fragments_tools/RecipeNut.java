/*
 * Shows one recipe from a remote recipe service and lets the user log it as food intake. onStart
 * passes the intent's recipe_id to a Background task, built with this activity as its DataFetched
 * callback. buildUri turns an id into the URL text from RecipeService, and update parses the JSON
 * reply into this activity's fields and the Holder's views. The check menu item reads those same
 * fields, inserts a food_intake row, adds the values to the user's intake totals row and opens
 * Home. The fields are the state shared by update and the save, so saving only works once update
 * has stored calories.
 */
package com.example.abdelrahman.bloodtypediet.fragments_tools;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.abdelrahman.bloodtypediet.Background;
import com.example.abdelrahman.bloodtypediet.DataFetched;
import com.example.abdelrahman.bloodtypediet.Home;
import com.example.abdelrahman.bloodtypediet.R;
import com.example.abdelrahman.bloodtypediet.data.DB;
import com.example.abdelrahman.bloodtypediet.services.RecipeService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class creates "RecipeNut" Activity
 */
public class RecipeNut extends AppCompatActivity implements DataFetched {

    /**
     * Cached view references, built once in onCreate after the layout is set.
     */
    private Holder holder;
    private Background background;
    /**
     * Nutrient values kept as the raw strings from the recipe's serving object; update fills them,
     * the display block and the save read them.
     */
    private String calories;
    private String totalCarbohydrates;
    private String protein;
    private String totalFat;
    private String caloriesFromFat;
    private String name;
    /**
     * Replaced with a new helper on every save and closed at the end of that save.
     */
    private DB dbHelper;
    /**
     * Optional nutrients from here down hold "-" when the serving object lacks the key.
     */
    private String saturatedFat;
    private String polyunsaturatedFat;
    private String monounsaturatedFat;
    private String cholestrol;
    private String sodium;
    private String potassium;
    private String dietaryFibers;
    private String sugars;
    private String vitaminAA;
    private String vitaminCA;
    private String calciumA;
    private String ironA;
    // Tag for logging

    private static final String LOG_TAG = RecipeNut.class.getSimpleName();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.check, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Saves the loaded recipe. It inserts a food_intake row for this meal, then adds the same four
     * values to the user's row in intake.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other menu item, or a tap before calories is set, skips straight to the superclass
        // call.
        if (item.getItemId() == R.id.check && calories != null) {
            dbHelper = new DB(RecipeNut.this);
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The user id comes from default SharedPreferences and is null if "userId" was never
            // stored; it keys both the inserted row and the totals lookup.
            String id = sharedPreferences.getString("userId", null);

            ContentValues cv = new ContentValues();

            // These fields are only set by update(); calories is set last, so the check item
            // does nothing until a recipe has loaded.
            double calories_value = Double.parseDouble(calories);
            double carbs_value = Double.parseDouble(totalCarbohydrates);
            double protein_value = Double.parseDouble(protein);
            double fats_value = Double.parseDouble(totalFat);

            cv.put("id", id);
            // The meal time is the "time" extra of the intent that opened this activity, stored as
            // given.
            cv.put("taken_time", getIntent().getStringExtra("time"));
            cv.put("calories", calories_value);
            cv.put("carbs", carbs_value);
            cv.put("fats", fats_value);
            cv.put("protein", protein_value);
            cv.put("food_name", name);
            // The food_intake row is inserted before the totals row is checked, so it is kept even
            // when no intake row exists.
            sqLiteDatabase.insert("food_intake", null, cv);

            // Looks up the user's running totals row; only the first match is read and updated.
            Cursor cursor = sqLiteDatabase.query("intake", null, "id =?", new String[]{id}, null, null, null);
            if (cursor.moveToFirst()) {
                // Stored totals are read with getFloat, so they pass through float precision
                // before being summed as doubles.
                double calories_in_db = cursor.getFloat(cursor.getColumnIndex("calories"));
                double protein_in_db = cursor.getFloat(cursor.getColumnIndex("protein"));
                double carbs_in_db = cursor.getFloat(cursor.getColumnIndex("carbs"));
                double fats_in_db = cursor.getFloat(cursor.getColumnIndex("fats"));

                ContentValues cv2 = new ContentValues();
                cv2.put("id", id);
                // Each total is old value plus this recipe, e.g. 1200 stored calories and a
                // 350-calorie recipe write 1550.
                cv2.put("calories", calories_in_db + calories_value);
                cv2.put("protein", protein_in_db + protein_value);
                cv2.put("carbs", carbs_in_db + carbs_value);
                cv2.put("fats", fats_in_db + fats_value);
                sqLiteDatabase.update("intake", cv2, "id =?", new String[]{id});
                // Home opens only when a totals row was found; otherwise the user stays on this
                // screen.
                Intent intent = new Intent(RecipeNut.this, Home.class);
                startActivity(intent);
            }
            // The cursor, database and helper are closed on every save, because a new helper is
            // created each time.
            cursor.close();
            sqLiteDatabase.close();
            dbHelper.close();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method is called when the recipe activity is created
     *
     * @param savedInstanceState(bundle) states of the app
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the Holder below looks up its views.
        setContentView(R.layout.activity_recipe_nut);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        getSupportActionBar().setTitle("Add Recipe");


        final LinearLayout serving = (LinearLayout) findViewById(R.id.serving);

        holder = new Holder(this);

        ImageView imageView = (ImageView) findViewById(R.id.fat_secret);
        Bitmap myBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.fatsecret);
        imageView.setImageBitmap(myBitmap);

        // Tapping the attribution image opens the recipe provider's site in a browser through
        // ACTION_VIEW with the BROWSABLE category.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                i.setData(Uri.parse("http://platform.fatsecret.com"));
                startActivity(i);
            }
        });

        //build the "How much?" Dialog
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.fragment_dialog, null);
        new AlertDialog.Builder(this).setTitle("How much?").setView(textEntryView).setPositiveButton("Save",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).setNegativeButton("Cancel", null).create();
    }

    /**
     * This Method is to get item
     *
     * @param dataa the recipe id
     * @return and then get item
     */
    public String getRecipeItem(String dataa) {

        // The consumer key and secret are handed to RecipeService to build the request.
        String consumer = "YOUR_CONSUMER_KEY";
        String secret = "YOUR_CONSUMER_SECRET";

        RecipeService service = new RecipeService(consumer, secret);

        // Long.parseLong throws NumberFormatException for a null or non-numeric id such as "abc",
        // and this method does not catch it.
        Long id = Long.parseLong(dataa);

        // The String from getRecipe is what buildUri parses as a URL.
        return service.getRecipe(id);

    }

    /**
     * This method is to build URL
     *
     * @param st the recipe id
     * @return a URL to be get as JSONObject
     */
    @Override
    public URL buildUri(String st) {

        // Returns null when the text is not a valid URL; the exception is only printed.
        URL url = null;
        try {
            url = new URL(getRecipeItem(st));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * this method is to update all viewers
     *
     * @param data to get the data from JSONObject
     */

    @Override
    public void update(String data) {
        // obj is declared outside the try so the display block below can use whatever object
        // parsing reached.
        JSONObject obj = null;
        try {
            obj = new JSONObject(data);
            // From here obj is the inner "recipe" object, which the display block later reads
            // recipe_name from.
            obj = obj.getJSONObject("recipe");
            if (obj.has("recipe_images")) {
                // The picture loads into holder.image only when recipe_images is present.
                Picasso.with(this).load(obj.getJSONObject("recipe_images").getString("recipe_image")).into(holder.image);
            }
            // Nutrients come from serving_sizes.serving. If that is missing or not an object,
            // getJSONObject throws, which skips every field below and leaves calories null.
            JSONObject serving = obj.getJSONObject("serving_sizes");
            serving = serving.getJSONObject("serving");

            if (obj.has("cooking_time_min")) {
                holder.min_time.setText("Prep time\n" + obj.getString("cooking_time_min") + " min");

            }
            // Ingredients and directions each allow one entry as an object or several as an array;
            // optJSONArray returns null in the object case instead of throwing.
            JSONObject jsonObject = obj.getJSONObject("ingredients");
            JSONArray jsonArray = jsonObject.optJSONArray("ingredient");
            int lenght = 0;

            // a single entry comes as an object instead of an array
            boolean single = false;
            // With three ingredients the loop reads the array three times. With one, the length is
            // forced to 1 and the loop reads the single object once.
            if (jsonArray == null) {
                single = true;
                lenght = 1;
            } else {
                lenght = jsonArray.length();
            }
            JSONObject jsonObject2 = new JSONObject();
            String ingedrients = "";
            for (int i = 0; i < lenght; i++) {

                if (single)
                    jsonObject2 = jsonObject.getJSONObject("ingredient");
                else
                    jsonObject2 = jsonArray.getJSONObject(i);
                // Each description goes on its own line, with a trailing newline after the last.
                ingedrients += jsonObject2.getString("ingredient_description") + "\n";
            }
            holder.ingredient_description.setText(ingedrients);

            // Servings and prep time are optional and leave their views untouched when absent.
            if (obj.has("number_of_servings")) {
                holder.servings.setText("Serving\n " + obj.getString("number_of_servings"));

            }
            // The same variables are reused for directions; single is reset so the ingredient case
            // does not carry over.
            jsonObject = obj.getJSONObject("directions");
            single = false;
            JSONArray jsonDirections = jsonObject.optJSONArray("direction");

            if (jsonDirections == null) {
                single = true;
                lenght = 1;
            } else {
                lenght = jsonDirections.length();
            }
            jsonObject2 = new JSONObject();
            String directions = "";
            for (int i = 0; i < lenght; i++) {

                if (single)
                    jsonObject2 = jsonObject.getJSONObject("direction");
                else
                    jsonObject2 = jsonDirections.getJSONObject(i);

                // A step numbered "1" with description "Boil water" adds "1- Boil water" and a
                // newline.
                directions += jsonObject2.getString("direction_number") + "- " + jsonObject2.getString("direction_description") + "\n";

            }
            holder.preparation.setText(directions);

            // Protein, carbohydrate, fat and calories have no default. A missing one throws, and
            // parsing stops before calories is assigned, so the save stays disabled.
            protein = serving.getString("protein");
            // Absent optional values become "-", which the views show as-is, or as "-%" for the
            // vitamin and mineral rows.
            if (serving.has("sugar")) {
                sugars = serving.getString("sugar");
            } else {
                sugars = "-";
            }
            if (serving.has("vitamin_a")) {
                vitaminAA = serving.getString("vitamin_a");
            } else {
                vitaminAA = "-";
            }
            if (serving.has("vitamin_c")) {
                vitaminCA = serving.getString("vitamin_c");
            } else {
                vitaminCA = "-";
            }
            if (serving.has("iron")) {
                ironA = serving.getString("iron");
            } else {
                ironA = "-";
            }

            if (serving.has("calcium")) {
                calciumA = serving.getString("calcium");
            } else {
                calciumA = "-";
            }
            if (serving.has("fiber")) {
                dietaryFibers = serving.getString("fiber");
            } else {
                dietaryFibers = "-";
            }
            totalCarbohydrates = serving.getString("carbohydrate");

            if (serving.has("potassium")) {
                potassium = serving.getString("potassium");
            } else {
                potassium = "-";
            }
            if (serving.has("sodium")) {
                sodium = serving.getString("sodium");
            } else {
                sodium = "-";
            }
            if (serving.has("cholesterol")) {
                cholestrol = serving.getString("cholesterol");
            } else {
                cholestrol = "-";
            }
            if (serving.has("monounsaturated_fat")) {
                monounsaturatedFat = serving.getString("monounsaturated_fat");
            } else {
                monounsaturatedFat = "-";
            }
            if (serving.has("polyunsaturated_fat")) {
                polyunsaturatedFat = serving.getString("polyunsaturated_fat");
            } else {
                polyunsaturatedFat = "-";
            }
            if (serving.has("saturated_fat")) {
                saturatedFat = serving.getString("saturated_fat");
            } else {
                saturatedFat = "-";
            }
            totalFat = serving.getString("fat");
            // Fat grams times 9 calories per gram, formatted with at most one decimal. Fat "12.5"
            // gives 112.5 and shows "112.5"; fat "3" gives 27 and shows "27".
            caloriesFromFat = new DecimalFormat("##.#").format(Double.parseDouble(totalFat) * 9);
            calories = serving.getString("calories");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This block runs even when parsing above stopped early, so it shows whatever values were
        // set before the failure. Data that is no JSON at all leaves nothing to show.
        if (obj == null)
            return;
        try {
            // The name is read here, not in the parsing block. If it is missing, this block throws
            // before any view below is set.
            name = obj.getString("recipe_name");


            holder.name.setText(name);
            // Values are shown as the raw API strings, with no unit conversion or rounding.
            holder.calories.setText(calories);

            holder.calories_food_fats.setText(caloriesFromFat);
            holder.total_fat_food.setText(totalFat);

            holder.fats1.setText("Fats(g): " + totalFat);
            holder.protein1.setText("Protein(g): " + protein);
            holder.carbs1.setText("Carbs(g): " + totalCarbohydrates);
            holder.calories1.setText("Calories(g): " + calories);

            holder.total_fat_food_saturated.setText(saturatedFat);
            holder.total_fat_food_polyunsaturated.setText(polyunsaturatedFat);
            holder.total_fat_food_monounsaturated.setText(monounsaturatedFat);
            holder.total_fat_food_cholesterol.setText(cholestrol);
            holder.total_fat_food_sodium.setText(sodium);
            holder.total_fat_food_potassium.setText(potassium);
            holder.total_fat_food_total_carbohydrate.setText(totalCarbohydrates);
            holder.total_fat_food_dietary_fiber.setText(dietaryFibers);
            holder.total_fat_food_sugars.setText(sugars);
            holder.total_fat_food_protein.setText(protein);

            // A percent sign is appended to each of the four vitamin and mineral values.
            holder.vitaminC.setText(vitaminCA + "%");
            holder.vitaminA.setText(vitaminAA + "%");
            holder.calcium.setText(calciumA + "%");
            holder.iron.setText(ironA + "%");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * This method is called when the activity is started
     */
    @Override
    public void onStart() {
        // onStart runs whenever the activity becomes visible again, so the recipe is fetched anew
        // each time, with a new Background task.
        super.onStart();
        background = new Background(RecipeNut.this, this);
        background.execute(getIntent().getStringExtra("recipe_id"));
    }

    /**
     * Holds every view that update writes to, so lookups happen once instead of on each update.
     */
    public class Holder {

        TextView vitaminA;
        TextView vitaminC;
        TextView calcium;
        TextView iron;

        TextView calories1;
        TextView protein1;
        TextView fats1;
        TextView carbs1;

        TextView servings;
        TextView min_time;
        TextView ingredient_description;
        TextView preparation;

        ImageView image;
        TextView name;
        TextView calories;
        TextView number_of_servings;
        TextView serving_size;
        TextView calories_food_fats;
        TextView total_fat_food;
        TextView total_fat_food_saturated;
        TextView total_fat_food_polyunsaturated;
        TextView total_fat_food_monounsaturated;
        TextView total_fat_food_cholesterol;
        TextView total_fat_food_sodium;
        TextView total_fat_food_potassium;
        TextView total_fat_food_total_carbohydrate;
        TextView total_fat_food_dietary_fiber;
        TextView total_fat_food_sugars;
        TextView total_fat_food_protein;

        /**
         * The first four lookups go through the passed Activity, the rest through the enclosing
         * RecipeNut's findViewById. Since onCreate passes this, both search the same layout.
         */
        Holder(Activity view) {
            vitaminA = (TextView) view.findViewById(R.id.vitamin_a);
            vitaminC = (TextView) view.findViewById(R.id.vitamin_c);
            calcium = (TextView) view.findViewById(R.id.calcium);
            iron = (TextView) view.findViewById(R.id.iron);
            // These views must exist in activity_recipe_nut; a missing id leaves the field null,
            // and update then fails when it sets text on it.
            calories1 = (TextView) findViewById(R.id.caloriesl);
            protein1 = (TextView) findViewById(R.id.proteinl);
            fats1 = (TextView) findViewById(R.id.fatsl);
            carbs1 = (TextView) findViewById(R.id.carbsl);
            servings = (TextView) findViewById(R.id.servings_rec);
            min_time = (TextView) findViewById(R.id.min_time);
            ingredient_description = (TextView) findViewById(R.id.ingredient_description);
            preparation = (TextView) findViewById(R.id.preparation);

            image = (ImageView) findViewById(R.id.recipe_image);
            name = (TextView) findViewById(R.id.name);
            calories = (TextView) findViewById(R.id.calories_food);
            number_of_servings = (TextView) findViewById(R.id.number_of_servings);
            serving_size = (TextView) findViewById(R.id.serving_size);
            calories_food_fats = (TextView) findViewById(R.id.calories_food_fats);
            total_fat_food = (TextView) findViewById(R.id.total_fat_food);
            total_fat_food_saturated = (TextView) findViewById(R.id.total_fat_food_saturated);
            total_fat_food_polyunsaturated = (TextView) findViewById(R.id.total_fat_food_polyunsaturated);
            total_fat_food_monounsaturated = (TextView) findViewById(R.id.total_fat_food_monounsaturated);
            total_fat_food_cholesterol = (TextView) findViewById(R.id.total_fat_food_cholesterol);
            total_fat_food_sodium = (TextView) findViewById(R.id.total_fat_food_sodium);
            total_fat_food_potassium = (TextView) findViewById(R.id.total_fat_food_potassium);
            total_fat_food_total_carbohydrate = (TextView) findViewById(R.id.total_fat_food_total_carbohydrate);
            total_fat_food_dietary_fiber = (TextView) findViewById(R.id.total_fat_food_dietary_fiber);
            total_fat_food_sugars = (TextView) findViewById(R.id.total_fat_food_sugars);
            total_fat_food_protein = (TextView) findViewById(R.id.total_fat_food_protein);
        }
    }
}
