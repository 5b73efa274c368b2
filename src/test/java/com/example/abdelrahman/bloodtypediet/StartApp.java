package com.example.abdelrahman.bloodtypediet;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start command: the launcher LogIn under Robolectric, with the FatSecret stand-in
 * running, printing what the first screen shows. Surefire runs it only when asked by name.
 */
public class StartApp extends AppTestBase {
    @Test
    public void launch() {
        LogIn logIn = start(LogIn.class, new Intent(Intent.ACTION_MAIN));
        System.out.println("FatSecret stand-in at " + System.getProperty("fatsecret.url"));
        System.out.println("== " + logIn.getSupportActionBar().getTitle() + " ==");
        print(logIn.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        if (view instanceof EditText)
            System.out.println("[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        else if (view instanceof Button)
            System.out.println("(" + ((Button) view).getText() + ")");
        else if (view instanceof TextView)
            System.out.println(((TextView) view).getText());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
