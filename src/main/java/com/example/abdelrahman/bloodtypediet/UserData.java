package com.example.abdelrahman.bloodtypediet;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.example.abdelrahman.bloodtypediet.data.Contract;
import com.example.abdelrahman.bloodtypediet.data.DB;

import java.util.Calendar;

/**
 * The profile of the stored user. Save computes the daily targets that Home shows, stores them in
 * the user row with the profile, makes the user's intake row when there is none, and opens Home.
 * With the extra "edit" the form starts filled from the user row.
 */
public class UserData extends AppCompatActivity {
    /**
     * Harris-Benedict activity factors, in the order of R.array.exercise.
     */
    private static final double[] ACTIVITY_FACTORS = {1.2, 1.375, 1.55, 1.725, 1.9};
    /**
     * Weekly weight change in kg, lowest and highest, in the order of R.array.target: lose, keep,
     * gain.
     */
    private static final double[][] WEEKLY_CHANGE = {{-0.5, -0.25}, {-0.25, 0.25}, {0.25, 0.5}};

    private EditText weight;
    private EditText height;
    private EditText age;
    private EditText bodyFat;
    private Spinner weightMeasurement;
    private Spinner heightMeasurement;
    private Spinner gender;
    private Spinner exercise;
    private Spinner target;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_data);
        getSupportActionBar().setTitle("Profile");
        userId = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("userId", null);
        weight = (EditText) findViewById(R.id.weight);
        height = (EditText) findViewById(R.id.height);
        age = (EditText) findViewById(R.id.age);
        bodyFat = (EditText) findViewById(R.id.bodyfat);
        weightMeasurement = spinner(R.id.weight_measurement, R.array.weight_measurement);
        heightMeasurement = spinner(R.id.height_measurement, R.array.height_measurement);
        gender = spinner(R.id.gender, R.array.gender);
        exercise = spinner(R.id.exercise, R.array.exercise);
        target = spinner(R.id.target, R.array.target);
        if (getIntent().getBooleanExtra("edit", false))
            fill();
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private Spinner spinner(int id, int array) {
        Spinner spinner = (Spinner) findViewById(id);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        return spinner;
    }

    /**
     * Fills the form from the user row.
     */
    private void fill() {
        DB db = new DB(this);
        Cursor cursor = db.getReadableDatabase().query(Contract.User.TABLE_NAME, null,
                Contract.User.COLUMN_USER_EMAIL + " =?", new String[]{userId}, null, null, null);
        if (cursor.moveToFirst()) {
            weight.setText(cursor.getString(cursor.getColumnIndex(Contract.User.COLUMN_WEIGHT)));
            height.setText(cursor.getString(cursor.getColumnIndex(Contract.User.COLUMN_HEIGHT)));
            age.setText(cursor.getString(cursor.getColumnIndex(Contract.User.COLUMN_AGE)));
            bodyFat.setText(cursor.getString(cursor.getColumnIndex(Contract.User.COLUMN_BODYFAT)));
            select(weightMeasurement, cursor.getString(cursor.getColumnIndex(Contract.User.COLUMN_WEIGHT_MEASUREMENT)));
            select(heightMeasurement, cursor.getString(cursor.getColumnIndex(Contract.User.COLUMN_HEIGHT_MEASUREMENT)));
            select(gender, cursor.getString(cursor.getColumnIndex(Contract.User.COLUMN_GENDER)));
            select(exercise, cursor.getString(cursor.getColumnIndex(Contract.User.COLUMN_EXERCISE_TYPE)));
            select(target, cursor.getString(cursor.getColumnIndex(Contract.User.COLUMN_TARGET)));
        }
        cursor.close();
        db.close();
    }

    @SuppressWarnings("unchecked")
    private void select(Spinner spinner, String item) {
        int position = ((ArrayAdapter<CharSequence>) spinner.getAdapter()).getPosition(item);
        if (position >= 0)
            spinner.setSelection(position);
    }

    /**
     * Marks the field when it is empty; returns whether it was filled.
     */
    private boolean filled(EditText field) {
        if (field.getText().toString().trim().isEmpty()) {
            field.setError("This field is required");
            return false;
        }
        return true;
    }

    void save() {
        boolean weightFilled = filled(weight);
        boolean heightFilled = filled(height);
        if (!filled(age) || !weightFilled || !heightFilled)
            return;
        double weightValue = Double.parseDouble(weight.getText().toString());
        double heightValue = Double.parseDouble(height.getText().toString());
        int ageValue = Integer.parseInt(age.getText().toString());
        double kg = weightMeasurement.getSelectedItemPosition() == 1 ? weightValue * 0.45359237 : weightValue;
        double cm = heightMeasurement.getSelectedItemPosition() == 1 ? heightValue * 2.54 : heightValue;
        // Resting energy, Mifflin-St Jeor equation: 10 kcal per kg, 6.25 per cm, -5 per year of
        // age, then +5 for men and -161 for women.
        double rest = 10 * kg + 6.25 * cm - 5 * ageValue + (gender.getSelectedItemPosition() == 0 ? 5 : -161);
        // Energy with exercise: the resting energy times the Harris-Benedict activity factor.
        double motion = rest * ACTIVITY_FACTORS[exercise.getSelectedItemPosition()];
        // The target's range: the weekly weight change at 7700 kcal per kg, spread over 7 days.
        double[] change = WEEKLY_CHANGE[target.getSelectedItemPosition()];
        double caloriesMin = motion + change[0] * 7700 / 7;
        double caloriesMax = motion + change[1] * 7700 / 7;

        ContentValues values = new ContentValues();
        values.put(Contract.User.COLUMN_WEIGHT, weightValue);
        values.put(Contract.User.COLUMN_WEIGHT_MEASUREMENT, weightMeasurement.getSelectedItem().toString());
        values.put(Contract.User.COLUMN_HEIGHT, heightValue);
        values.put(Contract.User.COLUMN_HEIGHT_MEASUREMENT, heightMeasurement.getSelectedItem().toString());
        values.put(Contract.User.COLUMN_GENDER, gender.getSelectedItem().toString());
        values.put(Contract.User.COLUMN_AGE, ageValue);
        String bodyFatText = bodyFat.getText().toString().trim();
        values.put(Contract.User.COLUMN_BODYFAT, bodyFatText.isEmpty() ? null : Double.valueOf(bodyFatText));
        values.put(Contract.User.COLUMN_EXERCISE_TYPE, exercise.getSelectedItem().toString());
        values.put(Contract.User.COLUMN_TARGET, target.getSelectedItem().toString());
        values.put(Contract.User.COLUMN_CALORIES_REST, Math.round(rest));
        values.put(Contract.User.COLUMN_CALORIES_MOTION, Math.round(motion));
        values.put(Contract.User.COLUMN_CALORIES_MIN, Math.round(caloriesMin));
        values.put(Contract.User.COLUMN_CALORIES_MAX, Math.round(caloriesMax));
        // Protein: the recommended dietary allowance of 0.8 g per kg of body weight.
        values.put(Contract.User.COLUMN_PROTEIN, Math.round(0.8 * kg));
        // Fats: 30 % of the highest energy (within the 20-35 % acceptable range), 9 kcal per gram.
        values.put(Contract.User.COLUMN_FATS, Math.round(0.30 * caloriesMax / 9));
        // Carbohydrates: the acceptable range of 45-65 % of energy, 4 kcal per gram.
        values.put(Contract.User.COLUMN_CARBS_MIN, Math.round(0.45 * caloriesMin / 4));
        values.put(Contract.User.COLUMN_CARBS_MAX, Math.round(0.65 * caloriesMax / 4));
        // Water: 30-35 ml per kg of body weight, in litres to the nearest quarter litre.
        values.put(Contract.User.COLUMN_WATER_INTAKE_MIN, Math.round(0.030 * kg * 4) / 4.0);
        values.put(Contract.User.COLUMN_WATER_INTAKE_MAX, Math.round(0.035 * kg * 4) / 4.0);

        DB db = new DB(this);
        SQLiteDatabase database = db.getWritableDatabase();
        database.update(Contract.User.TABLE_NAME, values, Contract.User.COLUMN_USER_EMAIL + " =?", new String[]{userId});
        Cursor cursor = database.query(Contract.Intake.TABLE_NAME, null, Contract.Intake.COLUMN_ID + " =?",
                new String[]{userId}, null, null, null);
        if (!cursor.moveToFirst()) {
            Calendar calendar = Calendar.getInstance();
            ContentValues intake = new ContentValues();
            intake.put(Contract.Intake.COLUMN_ID, userId);
            intake.put(Contract.Intake.COLUMN_PROTEIN, 0);
            intake.put(Contract.Intake.COLUMN_CARBS, 0);
            intake.put(Contract.Intake.COLUMN_FATS, 0);
            intake.put(Contract.Intake.COLUMN_CALORIES, 0);
            intake.put(Contract.Intake.COLUMN_WATER, 0.0);
            intake.put(Contract.Intake.COLUMN_YEAR, calendar.get(Calendar.YEAR));
            intake.put(Contract.Intake.COLUMN_MONTH, calendar.get(Calendar.MONTH) + 1);
            intake.put(Contract.Intake.COLUMN_DAY, calendar.get(Calendar.DAY_OF_MONTH));
            intake.put(Contract.Intake.COLUMN_HOUR, calendar.get(Calendar.HOUR_OF_DAY));
            intake.put(Contract.Intake.COLUMN_MINUTE, calendar.get(Calendar.MINUTE));
            database.insert(Contract.Intake.TABLE_NAME, null, intake);
        }
        cursor.close();
        db.close();
        Intent intent = new Intent(this, Home.class);
        // Brings back a Home below this screen as a fresh one, which reads the new targets.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
