package com.example.abdelrahman.bloodtypediet;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.example.abdelrahman.bloodtypediet.data.Contract;
import com.example.abdelrahman.bloodtypediet.data.DB;

/**
 * Chooses the blood type. Saves it in the user row and, in lower case, under "type". Opened from
 * Home's drawer with the email in "eMail1" it returns to Home; after sign up it leads on to
 * UserData.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setTitle("Blood Type");
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final boolean fromHome = getIntent().hasExtra("eMail1");
        final String eMail = fromHome ? getIntent().getStringExtra("eMail1") : preferences.getString("userId", null);
        // Each button's text is the blood type it chooses.
        View.OnClickListener choose = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bloodType = ((Button) v).getText().toString();
                ContentValues values = new ContentValues();
                values.put(Contract.User.COLUMN_BLOOD_TYPE, bloodType);
                DB db = new DB(MainActivity.this);
                db.getWritableDatabase().update(Contract.User.TABLE_NAME, values,
                        Contract.User.COLUMN_USER_EMAIL + " =?", new String[]{eMail});
                db.close();
                preferences.edit().putString("type", bloodType.toLowerCase()).commit();
                if (!fromHome)
                    startActivity(new Intent(MainActivity.this, UserData.class));
                finish();
            }
        };
        findViewById(R.id.blood_a).setOnClickListener(choose);
        findViewById(R.id.blood_b).setOnClickListener(choose);
        findViewById(R.id.blood_ab).setOnClickListener(choose);
        findViewById(R.id.blood_o).setOnClickListener(choose);
    }
}
