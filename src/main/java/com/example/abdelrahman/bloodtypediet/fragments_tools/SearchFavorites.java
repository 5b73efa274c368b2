/*
 * Lists the signed-in user's favorite foods and opens the nutrition screen for the one tapped.
 * onCreateView creates one list per column of the "food_favor" table, then binds an ArrayAdapter
 * to the name list. Each onStart clears those lists and refills them from the rows whose id
 * matches the stored "userId", then tells the adapter to redraw. A tap copies the values at the
 * tapped index into extras for NutritionFacts. Because the Fragment lifecycle runs onCreateView
 * before onStart, the lists and adapter exist by the time they are filled.
 */
package com.example.abdelrahman.bloodtypediet.fragments_tools;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.abdelrahman.bloodtypediet.NutritionFacts;
import com.example.abdelrahman.bloodtypediet.R;
import com.example.abdelrahman.bloodtypediet.data.DB;

import java.util.ArrayList;

public class SearchFavorites extends Fragment {
    /**
     * Wraps the name list itself rather than a copy, so changing name in place and then calling
     * notifyDataSetChanged is enough to redraw the list.
     */
    private ArrayAdapter adapter;
    private final String LOG_TAG = SearchFavorites.class.getSimpleName();
    /**
     * The only list shown on screen; the other lists are read just when a row is tapped.
     */
    private ArrayList<String> name;
    /**
     * Index i in each of these lists and in name refers to the same database row, so every list
     * must gain exactly one entry per row, in the same order.
     */
    private ArrayList<String> protein,dietaryFibers,sugars,totalCarbohydrates,servingSize,calories,
            totalFat,saturatedFat,polyunsaturatedFat,monounsaturatedFat,cholestrol,sodium,potassium,
            vitaminAA,vitaminCA,calciumA,ironA;
    /**
     * Runs each time the fragment becomes visible, so coming back from another screen reloads the
     * favorites from the database.
     */
    public void onStart(){
        DB dbHelper= new DB(getActivity());
        SQLiteDatabase db= dbHelper.getReadableDatabase();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // The id saved under "userId" in the default shared preferences picks whose favorites are
        // loaded.
        String id = sharedPref.getString("userId", null);
        // Passing null for the columns fetches every column, and "id =?" is bound to the one
        // argument, so only this user's rows come back.
        Cursor cursorr=db.query("food_favor",null, "id =?", new String[]{id}, null, null, null);
        // All eighteen lists are cleared together so they stay aligned; without this, a second
        // onStart with 3 favorites would leave 6 names on screen.
        name.clear();
        servingSize.clear();
        calories.clear();
        totalFat.clear();
        saturatedFat.clear();
        polyunsaturatedFat.clear();
        monounsaturatedFat.clear();
        cholestrol.clear();
        sodium.clear();
        potassium.clear();
        totalCarbohydrates.clear();
        dietaryFibers.clear();
        sugars.clear();
        protein.clear();
        vitaminAA.clear();
        vitaminCA.clear();
        ironA.clear();
        calciumA.clear();
        // moveToFirst returns false when no row matched, so the lists stay empty and the list view
        // shows nothing. Otherwise the first row is read here and the loop below reads the rest;
        // with 2 rows the loop body runs once.
        if(cursorr.moveToFirst()) {
            // getColumnIndex finds each column by name, so the values do not depend on the order
            // of the table's columns.
            name.add(cursorr.getString(cursorr.getColumnIndex("name")));
            servingSize.add(cursorr.getString(cursorr.getColumnIndex("serving_spinner")));
            calories.add(cursorr.getString(cursorr.getColumnIndex("calories")));
            totalFat.add(cursorr.getString(cursorr.getColumnIndex("fats")));
            saturatedFat.add(cursorr.getString(cursorr.getColumnIndex("fats_sat")));
            polyunsaturatedFat.add(cursorr.getString(cursorr.getColumnIndex("fats_poly")));
            monounsaturatedFat.add(cursorr.getString(cursorr.getColumnIndex("fats_mono")));
            cholestrol.add(cursorr.getString(cursorr.getColumnIndex("fats_chol")));
            sodium.add(cursorr.getString(cursorr.getColumnIndex("sodium")));
            potassium.add(cursorr.getString(cursorr.getColumnIndex("potassium")));
            totalCarbohydrates.add(cursorr.getString(cursorr.getColumnIndex("carbo")));
            dietaryFibers.add(cursorr.getString(cursorr.getColumnIndex("dietry")));
            sugars.add(cursorr.getString(cursorr.getColumnIndex("sugar")));
            protein.add(cursorr.getString(cursorr.getColumnIndex("protein")));
            vitaminAA.add(cursorr.getString(cursorr.getColumnIndex("vitamin_a")));
            vitaminCA.add(cursorr.getString(cursorr.getColumnIndex("vitamin_c")));
            ironA.add(cursorr.getString(cursorr.getColumnIndex("iron")));
            calciumA.add(cursorr.getString(cursorr.getColumnIndex("calcium")));
            // Each later row appends one value to every list, in the same order as the first row,
            // which keeps the shared index valid.
            while (cursorr.moveToNext()) {
                name.add(cursorr.getString(cursorr.getColumnIndex("name")));
                servingSize.add(cursorr.getString(cursorr.getColumnIndex("serving_spinner")));
                calories.add(cursorr.getString(cursorr.getColumnIndex("calories")));
                totalFat.add(cursorr.getString(cursorr.getColumnIndex("fats")));
                saturatedFat.add(cursorr.getString(cursorr.getColumnIndex("fats_sat")));
                polyunsaturatedFat.add(cursorr.getString(cursorr.getColumnIndex("fats_poly")));
                monounsaturatedFat.add(cursorr.getString(cursorr.getColumnIndex("fats_mono")));
                cholestrol.add(cursorr.getString(cursorr.getColumnIndex("fats_chol")));
                sodium.add(cursorr.getString(cursorr.getColumnIndex("sodium")));
                potassium.add(cursorr.getString(cursorr.getColumnIndex("potassium")));
                totalCarbohydrates.add(cursorr.getString(cursorr.getColumnIndex("carbo")));
                dietaryFibers.add(cursorr.getString(cursorr.getColumnIndex("dietry")));
                sugars.add(cursorr.getString(cursorr.getColumnIndex("sugar")));
                protein.add(cursorr.getString(cursorr.getColumnIndex("protein")));
                vitaminAA.add(cursorr.getString(cursorr.getColumnIndex("vitamin_a")));
                vitaminCA.add(cursorr.getString(cursorr.getColumnIndex("vitamin_c")));
                ironA.add(cursorr.getString(cursorr.getColumnIndex("iron")));
                calciumA.add(cursorr.getString(cursorr.getColumnIndex("calcium")));
            }                                                   //We use a loop to enter these data to the list
        }
        // Logs how many favorites were loaded.
        Log.v(LOG_TAG,"items"+name.size());
        // Every value has already been copied into the lists, so the cursor and database can be
        // closed before the adapter redraws.
        cursorr.close();
        dbHelper.close();
        db.close();
        // name was changed in place, so the adapter must be told to refresh its rows.
        adapter.notifyDataSetChanged();
        super.onStart();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootview = inflater.inflate(R.layout.fragment_search_favorites, container, false);
        ListView listView = (ListView) rootview.findViewById(R.id.list_view_search_favorites);     // Initialize the list
        // Fresh lists are made with each new view, and the adapter below is bound to these
        // instances.
        name=new ArrayList<>();
        servingSize=new ArrayList<>();
        calories=new ArrayList<>();
        totalFat=new ArrayList<>();
        saturatedFat= new ArrayList<>();
        polyunsaturatedFat=new ArrayList<>();
        monounsaturatedFat=new ArrayList<>();
        cholestrol=new ArrayList<>();
        sodium= new ArrayList<>();
        potassium=new ArrayList<>();
        totalCarbohydrates=new ArrayList<>();
        dietaryFibers=new ArrayList<>();
        sugars=new ArrayList<>();
        protein= new ArrayList<>();
        vitaminAA=new ArrayList<>();
        vitaminCA=new ArrayList<>();
        ironA=new ArrayList<>();
        calciumA=new ArrayList<>();
        // Each name is shown in the list_item_textview of the list_item_for_list_of_items row
        // layout.
        adapter = new ArrayAdapter<>(getActivity(), R.layout.list_item_for_list_of_items, R.id.list_item_textview, name);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The tapped position indexes all parallel lists. The extra keys match
                // the table's column names.
                Intent intent = new Intent(getActivity(), NutritionFacts.class);
                // Forwards the host activity's "time" extra unchanged, so the next screen receives
                // the same value.
                intent.putExtra("time",getActivity().getIntent().getStringExtra("time"));
                intent.putExtra("name", name.get(position));
                intent.putExtra("serving_spinner", servingSize.get(position));
                intent.putExtra("calories", calories.get(position));
                intent.putExtra("fats_sat", saturatedFat.get(position));
                intent.putExtra("fats_poly", polyunsaturatedFat.get(position));
                intent.putExtra("fats_mono", monounsaturatedFat.get(position));
                intent.putExtra("fats", totalFat.get(position));
                intent.putExtra("fats_chol", cholestrol.get(position));
                intent.putExtra("sodium", sodium.get(position));
                intent.putExtra("potassium", potassium.get(position));
                intent.putExtra("carbo", totalCarbohydrates.get(position));
                intent.putExtra("dietry", dietaryFibers.get(position));
                intent.putExtra("sugar", sugars.get(position));
                intent.putExtra("protein", protein.get(position));
                intent.putExtra("vitamin_c", vitaminCA.get(position));
                intent.putExtra("vitamin_a", vitaminAA.get(position));
                intent.putExtra("calcium", calciumA.get(position));
                intent.putExtra("iron", ironA.get(position));
                // If NutritionFacts is already in the task, the activities above it are cleared
                // and that instance is brought to the front instead of stacking another.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });
        return rootview;
    }
}
