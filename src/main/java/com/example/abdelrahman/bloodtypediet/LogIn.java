/*
 * Starts the user flow from local storage: onCreate either exits, forwards a stored session to
 * Home, or wires the two buttons. logIn looks the email up in the user table and compares the
 * stored password with the typed text, then saves the session in the default SharedPreferences.
 * signUp inserts a new user row and hands on to MainActivity, which has no blood type yet. Both
 * check every field before returning, so each empty field shows its error at once.
 */
package com.example.abdelrahman.bloodtypediet;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.example.abdelrahman.bloodtypediet.data.Contract;
import com.example.abdelrahman.bloodtypediet.data.DB;

/**
 * The launcher. Logs a user in by email and password, or signs a new one up and leads on to
 * MainActivity (blood type) and UserData (profile). The email is stored under "userId" and the
 * blood type in lower case under "type"; a stored "userId" goes straight to Home.
 */
public class LogIn extends AppCompatActivity {
    private EditText name;
    private EditText email;
    private EditText password;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Home's back sends "EXIT", which closes the app.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A non-null userId means a session already exists. finish takes LogIn off the back stack,
        // so back from Home does not land here.
        if (preferences.getString("userId", null) != null) {
            startActivity(new Intent(this, Home.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_log_in);
        getSupportActionBar().setTitle("Log in");
        name = (EditText) findViewById(R.id.name);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        findViewById(R.id.log_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
        findViewById(R.id.sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });
    }

    /**
     * Marks the field when it is empty; returns whether it was filled.
     */
    private boolean filled(EditText field, String error) {
        if (field.getText().toString().trim().isEmpty()) {
            field.setError(error);
            return false;
        }
        return true;
    }

    void logIn() {
        boolean emailFilled = filled(email, "Email is required");
        // emailFilled is computed before this test because the || short-circuits after a failed
        // password check. Without that, the email error would not show at the same time.
        if (!filled(password, "Password is required") || !emailFilled)
            return;
        // The email is trimmed here and in signUp, so both use the same stored key; the password
        // is never trimmed.
        String eMail = email.getText().toString().trim();
        DB db = new DB(this);
        SQLiteDatabase database = db.getReadableDatabase();
        Cursor cursor = database.query(Contract.User.TABLE_NAME,
                new String[]{Contract.User.COLUMN_USER_PASSWORD, Contract.User.COLUMN_BLOOD_TYPE},
                Contract.User.COLUMN_USER_EMAIL + " =?", new String[]{eMail}, null, null, null);
        // moveToFirst is false when no row has this email. Otherwise the stored password must
        // equal the typed text exactly, case and spaces included.
        boolean found = cursor.moveToFirst() && cursor.getString(0).equals(password.getText().toString());
        String bloodType = found ? cursor.getString(1) : null;
        cursor.close();
        db.close();
        if (!found) {
            password.setError("Wrong email or password");
            return;
        }
        // commit writes synchronously, so Home, started next, reads the new userId and type. A
        // user with no blood type gets a null type, which stores no type.
        preferences.edit().putString("userId", eMail)
                .putString("type", bloodType == null ? null : bloodType.toLowerCase()).commit();
        startActivity(new Intent(this, Home.class));
        finish();
    }

    void signUp() {
        boolean nameFilled = filled(name, "Name is required");
        boolean emailFilled = filled(email, "Email is required");
        if (!filled(password, "Password is required") || !nameFilled || !emailFilled)
            return;
        String eMail = email.getText().toString().trim();
        ContentValues values = new ContentValues();
        values.put(Contract.User.COLUMN_USER_NAME, name.getText().toString().trim());
        values.put(Contract.User.COLUMN_USER_EMAIL, eMail);
        values.put(Contract.User.COLUMN_USER_PASSWORD, password.getText().toString());
        DB db = new DB(this);
        // The unique email makes insert fail, returning -1, when the email is taken.
        long row = db.getWritableDatabase().insert(Contract.User.TABLE_NAME, null, values);
        db.close();
        if (row == -1) {
            email.setError("This email is already taken");
            return;
        }
        // Only userId is stored here; MainActivity writes type once a blood type is chosen.
        preferences.edit().putString("userId", eMail).commit();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
