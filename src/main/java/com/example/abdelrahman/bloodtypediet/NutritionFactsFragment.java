/*
 * Shows a food's nutrition facts, lets the user rescale them by serving and amount, and writes
 * favorites and eaten foods to the local SQLite tables food_favor, food_intake and intake. The
 * facts come from one of two places. If the activity's intent carries a "name" extra, onStart
 * builds a single serving from the intent extras. Otherwise a Background task is started with the
 * "food_id" extra and this fragment as its DataFetched, and update parses the returned JSON into
 * one entry per serving. onCreateView must run before onStart or update, because it creates the
 * lists, the Holder and the dialog views they fill. Each nutrient has a pair of parallel lists:
 * the plain one holds what is displayed, and the "Constant" twin keeps the unscaled value that
 * updateData multiplies.
 */
package com.example.abdelrahman.bloodtypediet;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.abdelrahman.bloodtypediet.data.DB;
import com.example.abdelrahman.bloodtypediet.services.FoodService;
import com.example.abdelrahman.bloodtypediet.services.RecipeService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the nutrition screen; as a DataFetched it supplies the request URL through buildUri
 * and takes the response through update.
 */
public class NutritionFactsFragment extends Fragment implements DataFetched {


    /**
     * Food name, set by update or onStart. It is also the key for food_favor rows, and while it is
     * null the favorite lookups and the favorite menu item do nothing.
     */
    private String name;

    /**
     * Serving labels backing the spinner in the amount dialog; position i here is serving i in
     * every nutrient list below.
     */
    private ArrayList<String> servingSize;
    /**
     * Displayed values per serving, overwritten by updateData with scaled figures; "-" marks a
     * nutrient the source did not give.
     */
    private ArrayList<String> calories, caloriesFromFat, totalFat, saturatedFat, polyunsaturatedFat, monounsaturatedFat, cholestrol, sodium;
    private ArrayList<String> potassium, totalCarbohydrates, dietaryFibers, sugars, protein, vitaminAA, vitaminCA, ironA, calciumA;

    /**
     * Unscaled values, written once beside their displayed twins and never changed, so rescaling
     * always starts from the original amount and repeated Saves do not compound.
     */
    private ArrayList<String> caloriesConstant, caloriesFromFatConstant, totalFatConstant, saturatedFatConstant, polyunsaturatedFatConstant, monounsaturatedFatConstant, cholestrolConstant, sodiumConstant;
    private ArrayList<String> potassiumConstant, totalCarbohydratesConstant, dietaryFibersConstant, sugarsConstant, proteinConstant, vitaminAAConstant, vitaminCAConstant, ironAConstant, calciumAConstant;


    /**
     * Amount field and serving spinner; both belong to the dialog layout, not to rootView.
     */
    private EditText editTextDialog;
    private Spinner spinner;
    /**
     * size is the serving count found by update; index is the serving last picked in the dialog,
     * starting at 0 to match the first serving shown after loading.
     */
    private int size, index=0;
    /**
     * Kept from onCreateOptionsMenu so the favorite icon can be switched later from update,
     * onStart and onOptionsItemSelected.
     */
    private Menu menu;

    private DB db;
    private View rootView;
    private  Holder holder;
    /**
     * The running fetch task, if any; onStart checks its status so it does not start a second
     * fetch while one is in progress.
     */
    private Background background;

    /**
     * The values are written with a decimal point, as FatSecret sends them, whatever the device's
     * locale, because they are parsed back with Double.parseDouble.
     */
    private static final DecimalFormatSymbols POINT = DecimalFormatSymbols.getInstance(Locale.US);

    private final String LOG_TAG = NutritionFactsFragment.class.getSimpleName();

    @Override
    public void update(String data) {
        try {
            // The response must hold a "food" object with a "food_name" string; a missing key
            // throws JSONException, which is caught at the end and skips the rest of the parse.
            JSONObject jsonObject = new JSONObject(data);
            jsonObject=jsonObject.getJSONObject("food");
            name=jsonObject.getString("food_name");

            {
                DB db = new DB(getActivity());
                SQLiteDatabase database = db.getReadableDatabase();
                Cursor cursor = database.query("food_favor", null, "name =?", new String[]{name}, null, null, null);
                // If the food is already in food_favor, show the filled favorite icon. This uses
                // the menu stored by onCreateOptionsMenu; before it exists, that method does the
                // lookup itself.
                if (cursor.moveToFirst() && menu != null)
                    menu.
                            findItem(R.id.fav).
                            setIcon(R.drawable.fav_f);


                db.close();
                database.close();
                cursor.close();
            }

            // Everything below reads servings, so the favorite check above has already run even if
            // this part fails.
            jsonObject=jsonObject.getJSONObject("servings");

            // "serving" is either a single object or an array of servings
            boolean single = false;
            JSONArray array = jsonObject.optJSONArray("serving");

            // optJSONArray returns null when "serving" is a single object; the count is then 1 and
            // the loop reads that same object once.
            if (array == null) {
                size = 1;
                single=true;
            } else size = array.length();

            // The empty object is only a starting value; each pass replaces it before any field is
            // read.
            JSONObject object = new JSONObject();
            for (int i = 0; i < size; i++) {

                if(single) {
                    object = jsonObject.getJSONObject("serving");
                }
                else object = array.getJSONObject(i);

                // protein, carbohydrate, fat, calories and serving_description are read with
                // getString and so must be present. The other nutrients are optional and get "-"
                // in both lists when absent.
                protein.add(object.getString("protein"));
                proteinConstant.add(object.getString("protein"));

                if(object.has("sugar")) {
                    sugars.add(object.getString("sugar"));
                    sugarsConstant.add(object.getString("sugar"));
                }else{
                    sugars.add("-");
                    sugarsConstant.add("-");
                }

                if(object.has("vitamin_a")) {
                    vitaminAA.add(object.getString("vitamin_a"));
                    vitaminAAConstant.add(object.getString("vitamin_a"));
                }else{
                    vitaminAA.add("-");
                    vitaminAAConstant.add("-");
                }

                if(object.has("vitamin_c")) {
                    vitaminCA.add(object.getString("vitamin_c"));
                    vitaminCAConstant.add(object.getString("vitamin_c"));
                }else{
                    vitaminCA.add("-");
                    vitaminCAConstant.add("-");
                }

                if(object.has("iron")) {
                    ironA.add(object.getString("iron"));
                    ironAConstant.add(object.getString("iron"));
                }else{
                    ironA.add("-");
                    ironAConstant.add("-");
                }

                if(object.has("calcium")) {
                    calciumA.add(object.getString("calcium"));
                    calciumAConstant.add(object.getString("calcium"));
                }else{
                    calciumA.add("-");
                    calciumAConstant.add("-");
                }

                if(object.has("fiber")) {
                    dietaryFibers.add(object.getString("fiber"));
                    dietaryFibersConstant.add(object.getString("fiber"));
                }else{
                    dietaryFibers.add("-");
                    dietaryFibersConstant.add("-");
                }

                totalCarbohydrates.add(object.getString("carbohydrate"));
                totalCarbohydratesConstant.add(object.getString("carbohydrate"));

                if(object.has("potassium")) {
                    potassium.add(object.getString("potassium"));
                    potassiumConstant.add(object.getString("potassium"));
                }else{
                    potassium.add("-");
                    potassiumConstant.add("-");
                }

                if(object.has("sodium")) {
                    sodium.add(object.getString("sodium"));
                    sodiumConstant.add(object.getString("sodium"));
                }else{
                    sodium.add("-");
                    sodiumConstant.add("-");
                }

                if(object.has("cholesterol")) {
                    cholestrol.add(object.getString("cholesterol"));
                    cholestrolConstant.add(object.getString("cholesterol"));
                }else{
                    cholestrol.add("-");
                    cholestrolConstant.add("-");
                }

                if(object.has("monounsaturated_fat")) {
                    monounsaturatedFat.add(object.getString("monounsaturated_fat"));
                    monounsaturatedFatConstant.add(object.getString("monounsaturated_fat"));
                }else{
                    monounsaturatedFat.add("-");
                    monounsaturatedFatConstant.add("-");
                }

                if(object.has("polyunsaturated_fat")) {
                    polyunsaturatedFat.add(object.getString("polyunsaturated_fat"));
                    polyunsaturatedFatConstant.add(object.getString("polyunsaturated_fat"));
                }else{
                    polyunsaturatedFat.add("-");
                    polyunsaturatedFatConstant.add("-");
                }

                if(object.has("saturated_fat")) {
                    saturatedFat.add(object.getString("saturated_fat"));
                    saturatedFatConstant.add(object.getString("saturated_fat"));
                }else{
                    saturatedFat.add("-");
                    saturatedFatConstant.add("-");
                }

                // Fat is parsed as a number, both to derive calories from fat here and later in
                // updateData, so it must be numeric text.
                String fat=object.getString("fat");

                totalFat.add( fat);
                totalFatConstant.add(fat);
                // Calories from fat are fat grams times 9, kept to at most one decimal: fat "1.23"
                // gives 11.07, shown as "11.1"; fat "2.0" gives 18, shown as "18".
                caloriesFromFat.add("" + new DecimalFormat("##.#", POINT).format(Double.parseDouble(fat) * 9));
                caloriesFromFatConstant.add(""+ new DecimalFormat("##.#", POINT).format(Double.parseDouble(fat) * 9));

                calories.add(object.getString("calories"));
                caloriesConstant.add(object.getString("calories"));

                // The serving description becomes the spinner label at the same index as this
                // serving's nutrients.
                servingSize.add((object.getString("serving_description")));

                // The adapter wraps the servingSize list itself and is rebuilt on each pass, so
                // after the last pass it lists every serving.
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, servingSize);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(spinnerArrayAdapter);
            }

            // Only the first serving is displayed at first, matching index 0; other servings
            // appear once they are chosen in the dialog.
            if (rootView != null) {

                holder.name.setText(name);
                holder.calories.setText(calories.get(0));
                holder.calories1.setText("Calories(g): " + calories.get(0));
                holder.serving_size.setText(servingSize.get(0));
                holder.calories_food_fats.setText(caloriesFromFat.get(0));
                holder.total_fat_food.setText(totalFat.get(0));
                holder.fats1.setText("Fats(g): " + totalFat.get(0));
                holder.total_fat_food_saturated.setText(saturatedFat.get(0));
                holder.total_fat_food_polyunsaturated.setText(polyunsaturatedFat.get(0));
                holder.total_fat_food_monounsaturated.setText(monounsaturatedFat.get(0));
                holder.total_fat_food_cholesterol.setText(cholestrol.get(0));
                holder.total_fat_food_sodium.setText(sodium.get(0));
                holder.total_fat_food_potassium.setText(potassium.get(0));
                holder.total_fat_food_total_carbohydrate.setText(totalCarbohydrates.get(0));
                holder.carbs1.setText("Carbs(g): " + totalCarbohydrates.get(0));
                holder.total_fat_food_dietary_fiber.setText(dietaryFibers.get(0));
                holder.total_fat_food_sugars.setText(sugars.get(0));
                holder.total_fat_food_protein.setText(protein.get(0));
                holder.protein1.setText("Protein(g): " + protein.get(0));
                // Vitamin and mineral values are shown as percentages, so "%" is appended here;
                // the favorite code strips this last character again.
                holder.vitaminC.setText(vitaminCA.get(0) + "%");
                holder.vitaminA.setText(vitaminAA.get(0) + "%");
                holder.calcium.setText(calciumA.get(0) + "%");
                holder.iron.setText(ironA.get(0) + "%");

            }
        } catch (JSONException e) {
            // A JSON error leaves whatever lists were already filled and shows nothing new.
            e.printStackTrace();
        }


    }

    /**
     * Builds the food request through FoodService. The id text goes through Integer.parseInt, so
     * it must be a decimal integer within int range or NumberFormatException is thrown.
     */
    public String getFoodItem(String dataa) {
        // API credentials
        String key = "YOUR_API_KEY";
        String secret = "YOUR_API_SECRET";

        FoodService svc = new FoodService(key, secret);
        Long id = Long.valueOf(Integer.parseInt(dataa));
        return svc.getFood(id);
    }

    /**
     * Same as getFoodItem but for recipes; here the id is parsed as a long.
     */
    public String getRecipeItem(String dataa) {
        // API credentials
        String key = "YOUR_API_KEY";
        String secret = "YOUR_API_SECRET";

        RecipeService svc = new RecipeService(key, secret);
        Long id = Long.parseLong(dataa);
        return svc.getRecipe(id);
    }

    @Override
    public URL buildUri(String st) {
        URL url = null;
        try {
            url = new URL(getFoodItem(st));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Back on the screen, the facts are already there or still being fetched.
        if (!servingSize.isEmpty() || (background != null && background.getStatus() != AsyncTask.Status.FINISHED))
            return;
        // Intent path: the caller passes every nutrient as string extras, under the same keys the
        // favorite code writes as food_favor columns, and one serving is built from them.
        String foodName;
        String servingSizeSpinner;
        if (getActivity().getIntent().hasExtra("name")) {
            if (rootView != null) {

                foodName = getActivity().getIntent().getStringExtra("name");
                servingSizeSpinner = getActivity().getIntent().getStringExtra("serving_spinner");
                String servingsize = "";
                String ser = getActivity().getIntent().getStringExtra("serving");
                // The optional "serving" extra is a number shown with up to two decimals ("1.50"
                // becomes "1.5"); without it the serving label is only the "serving_spinner" text.
                if (ser != null) {
                    double servingsizeee = Double.parseDouble(ser);
                    servingsize = new DecimalFormat("##.##").format(servingsizeee);
                }
                // calories, fats, carbo and protein are parsed as doubles, so these four extras
                // must be present and numeric; they are kept to one decimal, so "120.0" becomes
                // "120".
                double calori = Double.parseDouble(getActivity().getIntent().getStringExtra("calories"));
                String caloriess = new DecimalFormat("##.#", POINT).format(calori);
                String fatSat = "" + getActivity().getIntent().getStringExtra("fats_sat");
                // A value of exactly "0.0", or an empty one (an own food's optional field left
                // blank), is shown as "-" and stored as "-" in both lists, so updateData() will
                // not scale it.
                if (fatSat.equals("0.0") || fatSat.isEmpty())
                    fatSat = "-";
                String fatsPoly = "" + getActivity().getIntent().getStringExtra("fats_poly");
                if (fatsPoly.equals("0.0") || fatsPoly.isEmpty())
                    fatsPoly = "-";
                String fatsMono = "" + getActivity().getIntent().getStringExtra("fats_mono");
                if (fatsMono.equals("0.0") || fatsMono.isEmpty())
                    fatsMono = "-";
                double fatss = Double.parseDouble(getActivity().getIntent().getStringExtra("fats"));
                String fats = new DecimalFormat("##.#", POINT).format(fatss);
                String cholosterol = "" + getActivity().getIntent().getStringExtra("fats_chol");
                if (cholosterol.equals("0.0") || cholosterol.isEmpty())
                    cholosterol = "-";
                String sodiumm = "" + getActivity().getIntent().getStringExtra("sodium");
                if (sodiumm.equals("0.0") || sodiumm.isEmpty())
                    sodiumm = "-";
                String potassiumm = "" + getActivity().getIntent().getStringExtra("potassium");
                if (potassiumm.equals("0.0") || potassiumm.isEmpty())
                    potassiumm = "-";
                double carbooo = Double.parseDouble(getActivity().getIntent().getStringExtra("carbo"));
                String carbo = new DecimalFormat("##.#", POINT).format(carbooo);
                String dietryFiber = "" + getActivity().getIntent().getStringExtra("dietry");
                if (dietryFiber.equals("0.0") || dietryFiber.isEmpty())
                    dietryFiber = "-";
                String sugar = "" + getActivity().getIntent().getStringExtra("sugar");
                if (sugar.equals("0.0") || sugar.isEmpty())
                    sugar = "-";
                double proteinnn = Double.parseDouble(getActivity().getIntent().getStringExtra("protein"));
                String protein = new DecimalFormat("##.#", POINT).format(proteinnn);
                // The four percentages follow the same rule as the nutrients above: exactly "0.0"
                // or empty becomes "-".
                String vitaminC = "" + getActivity().getIntent().getStringExtra("vitamin_c");
                String vitaminA = "" + getActivity().getIntent().getStringExtra("vitamin_a");
                String calcium = "" + getActivity().getIntent().getStringExtra("calcium");
                String iron = "" + getActivity().getIntent().getStringExtra("iron");

                if (vitaminA.equals("0.0") || vitaminA.isEmpty())
                    vitaminA = "-";
                if (vitaminC.equals("0.0") || vitaminC.isEmpty())
                    vitaminC = "-";
                if (calcium.equals("0.0") || calcium.isEmpty())
                    calcium = "-";
                if (iron.equals("0.0") || iron.isEmpty())
                    iron = "-";


                // Each list gets exactly one entry here, so index 0 is the only serving and the
                // dialog can only rescale it.
                calories.add("" + caloriess);
                caloriesConstant.add("" + caloriess);
                caloriesFromFat.add(new DecimalFormat("##.#", POINT).format(fatss * 9));
                caloriesFromFatConstant.add(new DecimalFormat("##.#", POINT).format(fatss * 9));
                totalFat.add("" + fats);
                totalFatConstant.add("" + fats);
                totalCarbohydrates.add("" + carbo);
                totalCarbohydratesConstant.add("" + carbo);
                // this.protein is the field list; the local protein is the formatted string.
                this.protein.add("" + protein);
                proteinConstant.add("" + protein);

                dietaryFibers.add("" + dietryFiber);
                sugars.add(sugar);
                saturatedFat.add("" + fatSat);
                cholestrol.add("" + cholosterol);
                sodium.add("" + sodiumm);
                potassium.add("" + potassiumm);
                ironA.add(iron);
                calciumA.add(calcium);
                vitaminAA.add(vitaminA);
                vitaminCA.add(vitaminC);
                polyunsaturatedFat.add("" + fatsPoly);
                monounsaturatedFat.add("" + fatsMono);

                dietaryFibersConstant.add("" + dietryFiber);
                sugarsConstant.add(sugar);
                saturatedFatConstant.add("" + fatSat);
                cholestrolConstant.add("" + cholosterol);
                sodiumConstant.add("" + sodiumm);
                potassiumConstant.add("" + potassiumm);
                ironAConstant.add(iron);
                calciumAConstant.add(calcium);
                vitaminAAConstant.add(vitaminA);
                vitaminCAConstant.add(vitaminC);
                polyunsaturatedFatConstant.add("" + fatsPoly);
                monounsaturatedFatConstant.add("" + fatsMono);

                // Percentages are written first, with "%" appended as in update.
                holder.iron.setText(iron + "%");
                holder.calcium.setText(calcium + "%");
                holder.vitaminA.setText(vitaminA + "%");
                holder.vitaminC.setText(vitaminC + "%");

                name=foodName;

                // Same favorite lookup as in update, now that name is known; if the menu does not
                // exist yet, onCreateOptionsMenu repeats the check.
                DB db=new DB(getActivity());
                SQLiteDatabase database= db.getReadableDatabase();
                Cursor cursor=database.query("food_favor",null,"name =?",new String[]{name},null,null,null);
                if(cursor.moveToFirst()){
                    Log.v(LOG_TAG,"Emfrod keda tamam");
                    if(menu!=null)
                        menu.
                                findItem(R.id.fav).
                                setIcon(R.drawable.fav_f);
                }
                db.close();
                database.close();
                cursor.close();
                holder.name.setText(foodName);
                holder.calories.setText(""+caloriess);
                holder.calories1.setText("Calories: "+caloriess);

                // The spinner label joins the formatted amount and the serving text, for example
                // "1.5" and " cup" give "1.5 cup".
                servingSize.add(servingsize + servingSizeSpinner);
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, servingSize);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(spinnerArrayAdapter);
                holder.serving_size.setText(servingsize + servingSizeSpinner);

                // Calories from fat are derived from the fat grams, as in update.
                holder.calories_food_fats.setText(""+new DecimalFormat("##.#", POINT).format(fatss * 9));
                holder.total_fat_food.setText("" + fats);
                holder.fats1.setText("Fats(g): " + fats);
                holder.total_fat_food_saturated.setText(""+fatSat);
                holder.total_fat_food_polyunsaturated.setText(""+fatsPoly);
                holder.total_fat_food_monounsaturated.setText(""+fatsMono);
                holder.total_fat_food_cholesterol.setText(""+cholosterol);
                holder.total_fat_food_sodium.setText(""+sodiumm);
                holder.total_fat_food_potassium.setText(""+potassiumm);
                holder.total_fat_food_total_carbohydrate.setText(""+carbo);
                holder.carbs1.setText("Carbs(g): " + carbo);
                holder.total_fat_food_dietary_fiber.setText(""+dietryFiber);
                holder.total_fat_food_sugars.setText(""+sugar);
                holder.total_fat_food_protein.setText(""+protein);
                holder.protein1.setText("Protein(g): " + protein);
            }

        } else {
            // No "name" extra: fetch the food by its "food_id" extra. background is kept so a
            // later onStart can tell that the fetch is still running.
            background = new Background(getActivity(), this);
            background.execute(getActivity().getIntent().getStringExtra("food_id"));
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.favorite, menu);
        inflater.inflate(R.menu.check, menu);
        this.menu = menu;
        DB db=new DB(getActivity());
        SQLiteDatabase database= db.getReadableDatabase();
        if(name!=null){
            Cursor cursor=database.query("food_favor",null,"name =?",new String[]{name},null,null,null);
            if(cursor.moveToFirst()){
                Log.v(LOG_TAG,"Emfrod keda tamam");
                menu.
                        findItem(R.id.fav).
                        setIcon(R.drawable.fav_f);
            }
            cursor.close();
        }
        db.close();
        database.close();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        db = new DB(getActivity());
        SQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor=null;
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        String eMail=sharedPreferences.getString("userId",null);
        // Check only acts once calories has entries, so index points at a loaded serving.
        if (item.getItemId() == R.id.check && !calories.isEmpty()) {
            ContentValues food= new ContentValues();
            // Logs the serving last chosen in the dialog, at its scaled amount, once the facts are
            // there. All four values must be numeric, so none of calories, carbs, protein or fat
            // may be "-".
            double caloriesSelected=Double.parseDouble(calories.get(index));
            double carbsSelected=Double.parseDouble(totalCarbohydrates.get(index));
            double proteinSelected=Double.parseDouble(protein.get(index));
            double fatsSelected=Double.parseDouble(totalFat.get(index));
            food.put("id", eMail);
            // The "time" extra from the intent is stored as the intake time.
            food.put("taken_time",getActivity().getIntent().getStringExtra("time"));
            food.put("calories",caloriesSelected);
            food.put("carbs",carbsSelected);
            food.put("fats", fatsSelected);
            food.put("protein",proteinSelected);
            food.put("food_name", name);

            // A food_intake row is always inserted. The running totals in intake are updated only
            // if that user already has a row there.
            database.insert("food_intake", null, food);
            cursor = database.query("intake", null, "id =?", new String[]{eMail}, null, null, null);
           if (cursor.moveToFirst()) {
                // Totals are read as floats and increased by the selected serving. For example,
                // 500 calories plus a 120-calorie serving is stored as 620.
                double calor = cursor.getFloat(cursor.getColumnIndex("calories"));
                double pro = cursor.getFloat(cursor.getColumnIndex("protein"));
                double carb = cursor.getFloat(cursor.getColumnIndex("carbs"));
                double fa = cursor.getFloat(cursor.getColumnIndex("fats"));
                ContentValues food1 = new ContentValues();
                food1.put("id", eMail);
                food1.put("calories", calor + caloriesSelected);
                food1.put("protein", pro + proteinSelected);
                food1.put("carbs", carb + carbsSelected);
                food1.put("fats", fa + fatsSelected);
                database.update("intake", food1, "id =?", new String[]{eMail});
                // After updating the totals, returns to Home, clearing the activities above it;
                // without an intake row the screen stays open.
                Intent intent=new Intent(getActivity(),Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                db.close();
                cursor.close();
                database.close();
                startActivity(intent);

            }
        }
        else if(item.getItemId()==R.id.fav && name!=null){
            cursor=database.query("food_favor",null,"name =?",new String[]{name},null,null,null);
            if(cursor.moveToFirst()){
                database.delete("food_favor","name =?",new String[]{name});
                menu.
                        findItem(R.id.fav).
                        setIcon(R.drawable.fav_e);

            }else{
                // The saved row copies the texts on screen, so it stores the amounts as currently
                // scaled; its column names match the extras onStart reads back.
                ContentValues contentValues=new ContentValues();
                contentValues.put("name", name);
                contentValues.put("serving_spinner",holder.serving_size.getText().toString());
                contentValues.put("calories",holder.calories.getText().toString());
                contentValues.put("fats",holder.total_fat_food.getText().toString());
                contentValues.put("fats_mono",holder.total_fat_food_monounsaturated.getText().toString());
                contentValues.put("fats_poly",holder.total_fat_food_polyunsaturated.getText().toString());
                contentValues.put("fats_sat",holder.total_fat_food_saturated.getText().toString());
                contentValues.put("fats_chol",holder.total_fat_food_cholesterol.getText().toString());
                contentValues.put("sodium",holder.total_fat_food_sodium.getText().toString());
                contentValues.put("potassium",holder.total_fat_food_potassium.getText().toString());
                contentValues.put("carbo",holder.total_fat_food_total_carbohydrate.getText().toString());
                contentValues.put("dietry",holder.total_fat_food_dietary_fiber.getText().toString());
                contentValues.put("sugar",holder.total_fat_food_sugars.getText().toString());
                contentValues.put("protein", holder.total_fat_food_protein.getText().toString());
                // strip the trailing "%" from the displayed percentages
                String a=holder.vitaminA.getText().toString();
                a=a.substring(0,a.length()-1);
                String c=holder.vitaminC.getText().toString();
                c=c.substring(0,c.length()-1);
                String calci=holder.calcium.getText().toString();
                calci=calci.substring(0,calci.length()-1);
                String iro=holder.iron.getText().toString();
                iro=iro.substring(0,iro.length()-1);
                contentValues.put("vitamin_a",a);
                contentValues.put("vitamin_c",c);
                contentValues.put("calcium",calci);
                contentValues.put("iron",iro);
                contentValues.put("id",eMail);
                database.insert("food_favor", null, contentValues);
                menu.
                        findItem(R.id.fav).
                        setIcon(R.drawable.fav_f);

            }

        }
        // The cursor stays null when neither branch queried, so it is closed only if one was
        // opened.
        if(cursor!=null)
            cursor.close();
        database.close();
        db.close();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the screen, loads the banner ad, and makes the FatSecret logo open the
        // FatSecret platform site in a browser.
        rootView = inflater.inflate(R.layout.fragment_nutrition_facts, container, false);
        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        ImageView imageView=(ImageView)rootView.findViewById(R.id.fat_secret);
        Bitmap myBitmap = BitmapFactory.decodeResource(getActivity().getApplicationContext().getResources(),
                R.drawable.fatsecret);
        imageView.setImageBitmap(myBitmap);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent();
                browserIntent.setAction("android.intent.action.VIEW");
                browserIntent.addCategory("android.intent.category.BROWSABLE");
                browserIntent.setData(Uri.parse("http://platform.fatsecret.com"));
                startActivity(browserIntent);
            }

        });

        // All lists are created here, before onStart or update can add to them. Recreating the
        // view empties them, which lets onStart load the facts again.
        servingSize = new ArrayList<>();
        calories = new ArrayList<>();
        caloriesFromFat = new ArrayList<>();
        totalFat = new ArrayList<>();
        saturatedFat = new ArrayList<>();
        polyunsaturatedFat = new ArrayList<>();
        monounsaturatedFat = new ArrayList<>();
        cholestrol = new ArrayList<>();
        sodium = new ArrayList<>();
        potassium = new ArrayList<>();
        totalCarbohydrates = new ArrayList<>();
        dietaryFibers = new ArrayList<>();
        sugars = new ArrayList<>();
        protein = new ArrayList<>();
        vitaminAA = new ArrayList<>();
        vitaminCA = new ArrayList<>();
        ironA = new ArrayList<>();
        calciumA = new ArrayList<>();

        caloriesConstant = new ArrayList<>();
        caloriesFromFatConstant = new ArrayList<>();
        totalFatConstant = new ArrayList<>();
        saturatedFatConstant = new ArrayList<>();
        polyunsaturatedFatConstant = new ArrayList<>();
        monounsaturatedFatConstant = new ArrayList<>();
        cholestrolConstant = new ArrayList<>();
        sodiumConstant = new ArrayList<>();
        potassiumConstant = new ArrayList<>();
        totalCarbohydratesConstant = new ArrayList<>();
        dietaryFibersConstant = new ArrayList<>();
        sugarsConstant = new ArrayList<>();
        proteinConstant = new ArrayList<>();
        vitaminAAConstant = new ArrayList<>();
        vitaminCAConstant = new ArrayList<>();
        ironAConstant = new ArrayList<>();
        calciumAConstant = new ArrayList<>();

        LinearLayout serving = (LinearLayout) rootView.findViewById(R.id.serving);


        // Needed so the fragment's onCreateOptionsMenu and onOptionsItemSelected are called.
        setHasOptionsMenu(true);
        // Looks up the TextViews once; update, onStart, updateData and the favorite code all write
        // through it.
        holder = new Holder(rootView);

        LayoutInflater li = LayoutInflater.from(getActivity());
        // The dialog content is inflated without a parent because AlertDialog.setView attaches it
        // later.
        View yourCustomView = li.inflate(R.layout.fragment_dialog, null);
        spinner = (Spinner) yourCustomView.findViewById(R.id.serve);
        editTextDialog = (EditText) yourCustomView.findViewById(R.id.amount_dialog);

        final TextView nutrition = (TextView) rootView.findViewById(R.id.nutrition);
        final LinearLayout nutritionL = (LinearLayout) rootView.findViewById(R.id.nutritionL);
        final LinearLayout tableLayout = (LinearLayout) rootView.findViewById(R.id.table_layout);

        // The collapsed nutrition label opens the full table; tapping the surrounding layout
        // switches between the two.
        nutrition.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                nutrition.setVisibility(View.INVISIBLE);
                tableLayout.setVisibility(View.VISIBLE);
            }
        });
        nutritionL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (nutrition.getVisibility() == View.VISIBLE) {
                    nutrition.setVisibility(View.INVISIBLE);
                    tableLayout.setVisibility(View.VISIBLE);

                } else {
                    nutrition.setVisibility(View.VISIBLE);
                    tableLayout.setVisibility(View.INVISIBLE);

                }
            }
        });

        // Built once and reused; Save applies the chosen serving and amount through updateData,
        // Cancel leaves everything as is.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("How much?")
                .setView(yourCustomView)
                .setPositiveButton("Save",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                updateData();

                            }
                        })
                .setNegativeButton("Cancel", null)
                .create();

        // Tapping the serving row opens the amount dialog.
        serving.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.show();
            }
        });
        return rootView;

    }

    /**
     * Rescales the chosen serving and redraws it. Each value is its Constant twin times the
     * amount, so with protein "4", Save with amount 2 shows "8", and a later Save with amount 3
     * shows "12", not "24".
     */
    void updateData() {
        index = spinner.getSelectedItemPosition();

        double multiply = 1;
        // An empty amount means one serving. Any other text must be numeric, or parseDouble
        // throws.
        if (!editTextDialog.getText().toString().equals(""))
            multiply = Double.parseDouble(editTextDialog.getText().toString());
        // The multiplier is shown as a double, so 2 appears as "2.0".
        holder.number_of_servings.setText("" + multiply);


        // "-" is stored in both lists for a missing nutrient, so checking the displayed list is
        // enough to skip values that cannot be parsed.
        if (!saturatedFat.get(index).equals("-"))
            saturatedFat.set(index, new DecimalFormat("##.#", POINT).format(Double.parseDouble(saturatedFatConstant.get(index)) * multiply));

        if (!polyunsaturatedFat.get(index).equals("-"))
            polyunsaturatedFat.set(index, new DecimalFormat("##.#", POINT).format(Double.parseDouble(polyunsaturatedFatConstant.get(index)) * multiply));


        if (!monounsaturatedFat.get(index).equals("-"))
            monounsaturatedFat.set(index, new DecimalFormat("##.#", POINT).format(Double.parseDouble(monounsaturatedFatConstant.get(index)) * multiply));

        if (!cholestrol.get(index).equals("-"))
            cholestrol.set(index, new DecimalFormat("##.#", POINT).format(Double.parseDouble(cholestrolConstant.get(index)) * multiply));


        if (!sodium.get(index).equals("-"))
            sodium.set(index, new DecimalFormat("##.#", POINT).format(Double.parseDouble(sodiumConstant.get(index)) * multiply));

        if (!potassium.get(index).equals("-"))
            potassium.set(index, new DecimalFormat("##.#", POINT).format(Double.parseDouble(potassiumConstant.get(index)) * multiply));

        if (!ironA.get(index).equals("-"))
            ironA.set(index, new DecimalFormat("##.#", POINT).format(Double.parseDouble(ironAConstant.get(index)) * multiply));

        if (!calciumA.get(index).equals("-"))
            calciumA.set(index, new DecimalFormat("##.#", POINT).format(Double.parseDouble(calciumAConstant.get(index)) * multiply));

        // Vitamin A and C are not passed through DecimalFormat, so they keep Double.toString form:
        // 10 times 1.5 shows "15.0".
        if (!vitaminAA.get(index).equals("-"))
            vitaminAA.set(index, "" + Double.parseDouble(vitaminAAConstant.get(index)) * multiply);

        if (!vitaminCA.get(index).equals("-"))
            vitaminCA.set(index, "" + Double.parseDouble(vitaminCAConstant.get(index)) * multiply);

        if (!dietaryFibers.get(index).equals("-"))
            dietaryFibers.set(index, new DecimalFormat("##.#", POINT).format(Double.parseDouble(dietaryFibersConstant.get(index)) * multiply));

        if (!sugars.get(index).equals("-"))
            sugars.set(index, new DecimalFormat("##.#", POINT).format(Double.parseDouble(sugarsConstant.get(index)) * multiply));

        // Calories, calories from fat, fat, carbs and protein are never "-" on either load path,
        // so they are scaled without a check.
        calories.set(index, new DecimalFormat("##.#", POINT).format(Double.parseDouble(caloriesConstant.get(index)) * multiply));

        caloriesFromFat.set(index, new DecimalFormat("##.#", POINT).format(Double.parseDouble(caloriesFromFatConstant.get(index)) * multiply));


        totalFat.set(index, new DecimalFormat("##.#", POINT).format(Double.parseDouble(totalFatConstant.get(index)) * multiply));


        totalCarbohydrates.set(index, new DecimalFormat("##.#", POINT).format(Double.parseDouble(totalCarbohydratesConstant.get(index)) * multiply));


        protein.set(index, new DecimalFormat("##.#", POINT).format(Double.parseDouble(proteinConstant.get(index)) * multiply));

        // Redraws from the lists at index, including the serving label, so the screen always shows
        // the serving last saved in the dialog.
        holder.calories.setText(calories.get(index));
        holder.calories1.setText("Calories(g): " + calories.get(index));
        holder.serving_size.setText(servingSize.get(index));
        holder.calories_food_fats.setText(caloriesFromFat.get(index));
        holder.total_fat_food.setText(totalFat.get(index));
        holder.fats1.setText("Fats(g): " + totalFat.get(index));
        holder.total_fat_food_saturated.setText(saturatedFat.get(index));
        holder.total_fat_food_polyunsaturated.setText(polyunsaturatedFat.get(index));
        holder.total_fat_food_monounsaturated.setText(monounsaturatedFat.get(index));
        holder.total_fat_food_cholesterol.setText(cholestrol.get(index));
        holder.total_fat_food_sodium.setText(sodium.get(index));
        holder.total_fat_food_potassium.setText(potassium.get(index));
        holder.total_fat_food_total_carbohydrate.setText(totalCarbohydrates.get(index));
        holder.carbs1.setText("Carbs(g): " + totalCarbohydrates.get(index));
        holder.total_fat_food_dietary_fiber.setText(dietaryFibers.get(index));
        holder.total_fat_food_sugars.setText(sugars.get(index));
        holder.total_fat_food_protein.setText(protein.get(index));
        holder.protein1.setText("Protein(g): " + protein.get(index));
        holder.iron.setText(ironA.get(index) + "%");
        holder.calcium.setText(calciumA.get(index) + "%");
        holder.vitaminA.setText(vitaminAA.get(index) + "%");
        holder.vitaminC.setText(vitaminCA.get(index) + "%");

    }


    /**
     * Holds the screen's TextViews so they are looked up once per view. The fields named
     * total_fat_food_* cover every nutrient row of the facts table, not just fats.
     */
    public class Holder {
        TextView vitaminA;
        TextView vitaminC;
        TextView calcium;
        TextView iron;
        TextView name;
        TextView calories;
        TextView number_of_servings;
        TextView serving_size;
        TextView calories1;
        TextView protein1;
        TextView fats1;
        TextView carbs1;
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
         * The view must be the inflated fragment_nutrition_facts layout, since every field is
         * found by its id there.
         */
        Holder(View view) {

            vitaminA = (TextView) view.findViewById(R.id.vitamin_a);
            vitaminC = (TextView) view.findViewById(R.id.vitamin_c);
            calcium = (TextView) view.findViewById(R.id.calcium);
            iron = (TextView) view.findViewById(R.id.iron);
            name = (TextView) view.findViewById(R.id.name);
            calories = (TextView) view.findViewById(R.id.calories_food);
            number_of_servings = (TextView) view.findViewById(R.id.number_of_servings);
            serving_size = (TextView) view.findViewById(R.id.serving_size);
            // The four fields ending in 1 are the short labelled summary lines (calories, protein,
            // fats, carbs) shown beside the full table.
            calories1 = (TextView) view.findViewById(R.id.caloriesl);
            protein1 = (TextView) view.findViewById(R.id.proteinl);
            fats1 = (TextView) view.findViewById(R.id.fatsl);
            carbs1 = (TextView) view.findViewById(R.id.carbsl);
            calories_food_fats = (TextView) view.findViewById(R.id.calories_food_fats);
            total_fat_food = (TextView) view.findViewById(R.id.total_fat_food);
            total_fat_food_saturated = (TextView) view.findViewById(R.id.total_fat_food_saturated);
            total_fat_food_polyunsaturated = (TextView) view.findViewById(R.id.total_fat_food_polyunsaturated);
            total_fat_food_monounsaturated = (TextView) view.findViewById(R.id.total_fat_food_monounsaturated);
            total_fat_food_cholesterol = (TextView) view.findViewById(R.id.total_fat_food_cholesterol);
            total_fat_food_sodium = (TextView) view.findViewById(R.id.total_fat_food_sodium);
            total_fat_food_potassium = (TextView) view.findViewById(R.id.total_fat_food_potassium);
            total_fat_food_total_carbohydrate = (TextView) view.findViewById(R.id.total_fat_food_total_carbohydrate);
            total_fat_food_dietary_fiber = (TextView) view.findViewById(R.id.total_fat_food_dietary_fiber);
            total_fat_food_sugars = (TextView) view.findViewById(R.id.total_fat_food_sugars);
            total_fat_food_protein = (TextView) view.findViewById(R.id.total_fat_food_protein);


        }
    }
}
