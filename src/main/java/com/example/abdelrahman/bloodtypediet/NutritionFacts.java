package com.example.abdelrahman.bloodtypediet;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts NutritionFactsFragment, which reads the food from this activity's intent: "food_id" for a
 * FatSecret food, or "name" with the nutrient extras for a saved one; "time" is the meal.
 */
public class NutritionFacts extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        getSupportActionBar().setTitle("Nutrition Facts");
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new NutritionFactsFragment()).commit();
    }
}
