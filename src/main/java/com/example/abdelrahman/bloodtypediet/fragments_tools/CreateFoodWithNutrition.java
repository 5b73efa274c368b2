/*
 * Collects a user-entered food and its nutrition values from a form. When the check action is
 * confirmed, it stores them as a row in the food_created table and opens NutritionFacts with the
 * same values. onCreateView must run first: it inflates the layout, builds the ViewHolder that the
 * menu handler reads from, and fills the serving-unit spinner. The menu handler tests six required
 * fields and marks each empty one with an error; only when all six are filled does it open a
 * writable database and show a confirmation dialog. The dialog's listener then either inserts the
 * row and starts NutritionFacts, or shows Home; the time and barcode values come from the hosting
 * activity's intent.
 */
package com.example.abdelrahman.bloodtypediet.fragments_tools;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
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
import android.widget.Spinner;

import com.example.abdelrahman.bloodtypediet.Home;
import com.example.abdelrahman.bloodtypediet.NutritionFacts;
import com.example.abdelrahman.bloodtypediet.R;
import com.example.abdelrahman.bloodtypediet.data.DB;

public class CreateFoodWithNutrition extends Fragment {
    /**
     * Tag for the verbose logs of the serving text, the spinner choice and the time extra in the
     * menu handler.
     */
    private final String LOG_TAG = CreateFoodWithNutrition.class.getSimpleName();


   /**
    * Set in the menu handler just before the dialog opens, and read by the dialog callbacks that
    * close it.
    */
   private DB db;
    /**
     * Null until onCreateView runs; the menu handler does nothing while it is null.
     */
    private ViewHolder holder;


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the check item whose id the menu handler matches to begin saving.
        inflater.inflate(R.menu.check,menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // One local per form field, each holding raw text with no number parsing, so every value
        // is stored and passed on as a string.
        String Name;
        String SizeSpinner;
        String Serving;
        String Calories;
        String TotalFats;
        String FatsSat;
        String FatsPoly;
        String FatsMono;
        String Cholo;
        String Sodium;
        String Potassium;
        String Carbohydrates;
        String DietryFiber;
        String Sugar;
        String Protein;
        String VitaminA;
        String VitaminC;
        String Calcium;
        String Iron;
        // Both conditions must hold: another menu item, or a press before the view exists, goes
        // straight to the superclass.
        if(item.getItemId()==R.id.check && holder!=null) {
            Name = holder.foodName.getText().toString();
            // Each required field is tested on its own so that every empty one gets its error on
            // the same press; for example, an empty name and an empty protein both show errors at
            // once.
            if (Name.equals(""))
                holder.foodName.setError("Name is required");
            Serving = holder.servingSize.getText().toString();
            if(Serving.equals(""))
                holder.servingSize.setError("Serving size is required");

           // String.valueOf turns a null selection into the text "null" instead of throwing.
           SizeSpinner= String.valueOf(holder.servingSizeSpinner.getSelectedItem());
            Calories=holder.calories.getText().toString();
            if(Calories.equals(""))
                holder.calories.setError("Calories is required");
            TotalFats=holder.totalFat.getText().toString();
            if(TotalFats.equals(""))
                holder.totalFat.setError("Fats is required");
            // Saturated, polyunsaturated and monounsaturated fats, and the fields below without an
            // emptiness test, are optional and may be saved as empty strings.
            FatsSat=holder.totalFatSat.getText().toString();
            FatsPoly=holder.totalFatPoly.getText().toString();
            FatsMono=holder.totalFatMono.getText().toString();
            Cholo=holder.cholesterol.getText().toString();
            Sodium=holder.sodium.getText().toString();
            Potassium=holder.potassium.getText().toString();
            Carbohydrates=holder.totalCarb.getText().toString();
            if (Carbohydrates.equals(""))
                holder.totalCarb.setError("Carbohydrates is required");
             DietryFiber=holder.dietaryFiber.getText().toString();
            Sugar=holder.sugar.getText().toString();
            Protein=holder.protein.getText().toString();
            if(Protein.equals(""))
                holder.protein.setError("Protein is required");
            VitaminA=holder.vitaminA.getText().toString();
            VitaminC=holder.vitaminC.getText().toString();
            Calcium=holder.calcium.getText().toString();
            Iron=holder.iron.getText().toString();

            // Repeats the six emptiness tests from above; if any field is empty, nothing is saved
            // and only the error marks remain.
            if(!Name.equals("") && !Serving.equals("") && !Protein.equals("") && !Carbohydrates.equals("") && !TotalFats.equals("") && !Calories.equals("")) {
                 // The helper opened here is closed inside the Create or Cancel branch of the
                 // dialog listener, or when the dialog is cancelled with back or a tap outside.
                 db = new DB(getActivity());
                // Opened before the dialog is shown and held in a final local so the click
                // listener can insert into it and close it later.
                final SQLiteDatabase database=db.getWritableDatabase();
                // Null when the hosting activity's intent carries no barcode extra; ContentValues
                // then holds null for that column.
                String Barcode=getActivity().getIntent().getStringExtra("barcode");
                // Keys are the food_created column names, and the same keys are reused for the
                // intent extras below.
                final ContentValues contentValues = new ContentValues();
                contentValues.put("name", Name);
                Log.v(LOG_TAG, Serving + " servingSIze");
                Log.v(LOG_TAG, SizeSpinner + " SPinner");
                contentValues.put("serving_spinner", SizeSpinner);
                contentValues.put("serving", Serving);
                contentValues.put("calories",Calories);
                contentValues.put("fats_sat", FatsSat);
                contentValues.put("fats_poly", FatsPoly);
                contentValues.put("fats_mono", FatsMono);
                contentValues.put("fats", TotalFats);
                contentValues.put("fats_chol", Cholo);
                contentValues.put("sodium", Sodium);
                contentValues.put("potassium", Potassium);
                contentValues.put("carbo", Carbohydrates);
                contentValues.put("dietry", DietryFiber);
                contentValues.put("sugar", Sugar);
                contentValues.put("protein", Protein);
                contentValues.put("vitamin_c", VitaminC);
                contentValues.put("vitamin_a", VitaminA);
                contentValues.put("calcium", Calcium);
                contentValues.put("iron", Iron);
                // The barcode is written only to the table row; it is not put on the
                // NutritionFacts intent.
                contentValues.put("barcode",Barcode);
                final Intent intent = new Intent(getActivity(), NutritionFacts.class);
                Log.v(LOG_TAG, getActivity().getIntent().getStringExtra("time"));
                // The time extra is copied unchanged from the intent that started the hosting
                // activity.
                intent.putExtra("time", getActivity().getIntent().getStringExtra("time"));
                intent.putExtra("name", Name);
                intent.putExtra("serving_spinner", SizeSpinner);
                intent.putExtra("serving", Serving);
                intent.putExtra("calories", Calories);
                intent.putExtra("fats_sat", FatsSat);
                intent.putExtra("fats_poly", FatsPoly);
                intent.putExtra("fats_mono", FatsMono);
                intent.putExtra("fats", TotalFats);
                intent.putExtra("fats_chol", Cholo);
                intent.putExtra("sodium", Sodium);
                intent.putExtra("potassium", Potassium);
                intent.putExtra("carbo", Carbohydrates);
                intent.putExtra("dietry", DietryFiber);
                intent.putExtra("sugar", Sugar);
                intent.putExtra("protein", Protein);
                intent.putExtra("vitamin_c", VitaminC);
                intent.putExtra("vitamin_a", VitaminA);
                intent.putExtra("calcium", Calcium);
                intent.putExtra("iron", Iron);

                // CLEAR_TOP removes activities above an existing NutritionFacts in the task, and
                // NO_HISTORY keeps the started screen off the back stack once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                // One listener serves both buttons and switches on which, the button constant the
                // dialog passes in.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                //save the food, close the database and show its nutrition facts
                                database.insert("food_created", null, contentValues);
                                database.close();
                                db.close();
                                // Uses the intent built before the dialog, so the facts shown are
                                // the values that were just inserted.
                                startActivity(intent);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //close the database and go back home
                                database.close();
                                db.close();
                                // This local shadows the captured NutritionFacts intent, so the
                                // Cancel branch starts only Home.
                                Intent intent = new Intent(getActivity(), Home.class);

                                // CLEAR_TOP returns to an existing Home in the task and removes
                                // the screens above it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                break;
                            // The dialog sets no neutral button, so no other code is expected; any
                            // other value does nothing.
                            default:
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // The warning must be accepted with Create before the row is written; Cancel and
                // dismissal both leave the table unchanged.
                builder.setTitle("Warning!")
                        .setIcon(R.drawable.explaination)
                        .setMessage("By creating such a food with these nutrition facts," +
                                "you agree that it is your responsibility for entering these values ")
                        .setPositiveButton("Create", dialogClickListener)
                        .setNegativeButton("Cancel", dialogClickListener)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Back or an outside tap dismisses without either button, so only
                                // the helper is closed, and nothing is inserted or started.
                                db.close();
                            }
                        }).show();
            }


        }
        // Returned for every item, so the check item is reported the same way as an item this
        // fragment does not handle.
        return super.onOptionsItemSelected(item);
    }

    public CreateFoodWithNutrition() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Required for onCreateOptionsMenu to be called, so the check item appears in the host's
        // menu.
        setHasOptionsMenu(true);

        View rootview= inflater.inflate(R.layout.fragment_create_food_with_nutrition, container, false);
        // Built before the spinner setup below, which reaches the spinner through it.
        holder=new ViewHolder(rootview);

        // Spinner choices come from the serving array resource; the selected entry is saved as the
        // serving unit.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),R.array.serving,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.servingSizeSpinner.setAdapter(adapter);

        return rootview;
    }




    /**
     * Looks up each form field once per inflated view, so the menu handler reads them without
     * repeated findViewById calls.
     */
    class ViewHolder {
        private EditText foodName;
        private EditText servingSize;
        private Spinner servingSizeSpinner;
        private EditText calories;
        private EditText totalFat;
        private EditText totalFatSat;
        private EditText totalFatPoly;
        private EditText totalFatMono;
        private EditText cholesterol;
        private EditText sodium;
        private EditText potassium;
        private EditText totalCarb;
        private EditText dietaryFiber;
        private EditText sugar;
        private EditText protein;
        private EditText vitaminA;
        private EditText vitaminC;
        private EditText iron;
        private EditText calcium;


        /**
         * Expects the fragment_create_food_with_nutrition layout; an id absent from the passed
         * view leaves the matching field null.
         */
        ViewHolder(View item) {
            foodName = (EditText) item.findViewById(R.id.food_name);
            servingSize = (EditText) item.findViewById(R.id.serving_size);
            servingSizeSpinner= (Spinner) item.findViewById(R.id.serving_size_spinner);
            calories=(EditText) item.findViewById(R.id.calories);
            totalFat=(EditText) item.findViewById(R.id.total_fat);
            totalFatSat=(EditText) item.findViewById(R.id.total_fat_food_saturated);
            totalFatPoly=(EditText) item.findViewById(R.id.total_fat_food_polyunsaturated);
            totalFatMono=(EditText) item.findViewById(R.id.total_fat_food_monounsaturated);
            cholesterol=(EditText) item.findViewById(R.id.total_fat_food_cholesterol);
            sodium=(EditText) item.findViewById(R.id.total_fat_food_sodium);
            potassium=(EditText) item.findViewById(R.id.total_fat_food_potassium);
            totalCarb=(EditText) item.findViewById(R.id.total_carb);
            dietaryFiber=(EditText) item.findViewById(R.id.total_fat_food_dietary_fiber);
            sugar=(EditText) item.findViewById(R.id.total_fat_food_sugars);
            protein=(EditText) item.findViewById(R.id.total_fat_food_protein);
            vitaminA=(EditText) item.findViewById(R.id.vitamin_a);
            vitaminC=(EditText) item.findViewById(R.id.vitamin_c);
            iron=(EditText) item.findViewById(R.id.iron);
            calcium=(EditText) item.findViewById(R.id.calcium);

        }

    }
}
