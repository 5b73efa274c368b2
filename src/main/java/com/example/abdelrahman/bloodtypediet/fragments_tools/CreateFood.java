package com.example.abdelrahman.bloodtypediet.fragments_tools;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.abdelrahman.bloodtypediet.R;

/**
 * Hosts CreateFoodWithNutrition for a scanned barcode that no food has: the fragment reads "time"
 * and "barcode" from this activity's intent.
 */
public class CreateFood extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        getSupportActionBar().setTitle("Create Food");
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new CreateFoodWithNutrition()).commit();
    }
}
