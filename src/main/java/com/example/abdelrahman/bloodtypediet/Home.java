/*
 * Builds a daily nutrition dashboard for the user whose email is stored under the userId
 * preference. It compares the user's targets from the user table with running totals in the intake
 * table, and resets the totals when a new period starts. It groups the food_intake rows by meal
 * into lists shown in three list views, adds water in fixed amounts through a dialog, and removes
 * foods through per-item dialogs. One DB helper and SQLiteDatabase pair is shared: onCreate and
 * onStart open it, and update() and the meal buttons close it. The ViewHolder must be built before
 * update(), because the ViewHolder constructor creates the lists and adapters that update() fills.
 */
package com.example.abdelrahman.bloodtypediet;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.abdelrahman.bloodtypediet.data.DB;
import com.example.abdelrahman.bloodtypediet.fragments_tools.NonScrollListView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Activity holding every piece of screen state in fields, which update() and the listeners set up
 * in onCreate read and write.
 */
public class Home extends AppCompatActivity {
    static final String LOG_TAG =Home.class.getSimpleName();
    /**
     * Refers to this activity; ViewHolder passes it as the context for its three list adapters.
     */
    private final Activity act=this;
    private ViewHolder holder;
    /**
     * Daily targets read from the user row in update(). Protein and fats each have one value,
     * carbs a minimum and maximum in grams, and water a minimum and maximum in liters. Calories
     * have maximum, minimum, motion and rest values. All stay 0 until a user row is found.
     */
    private int totalF;
    private int totalP;
    private int totalCalMax;
    private int totalCalMin;
    private int totalCalMotion;
    private int totalCalRest;
    private int totalCarMax;
    private int totalCarMin;
    private double totalWaterMax;
    private double totalWaterMin;
    /**
     * Fifteen parallel lists, five per meal: food names plus formatted calories, fats, carbs and
     * protein. The same index in each list belongs to one food. ViewHolder creates them, addToMeal
     * appends to them, and the adapters show the name lists.
     */
    private ArrayList<String> foodBreakfast;
    private ArrayList<String> foodLunch;
    private ArrayList<String> foodDinner;
    private ArrayList<String> foodBreakfastCalories;
    private ArrayList<String> foodBreakfastFats;
    private ArrayList<String> foodBreakfastCarbs;
    private ArrayList<String> foodBreakfastProtein;
    private ArrayList<String> foodLunchProtein;
    private ArrayList<String> foodLunchCalories;
    private ArrayList<String> foodLunchFats;
    private ArrayList<String> foodLunchCarbs;
    private ArrayList<String> foodDinnerCarbs;
    private ArrayList<String> foodDinnerCalories;
    private ArrayList<String> foodDinnerFats;
    private ArrayList<String> foodDinnerProtein;

    /**
     * Current totals from the intake row. All but water are truncated to int; update() shows them
     * as the left values and derives the bar percentages from them.
     */
    private int protein;
    private int fats;
    private int carbo;
    private double water;
    private int calories;
    /**
     * Water dialog, built once in onCreate and reused; each amount row dismisses it after writing
     * the new total.
     */
    private AlertDialog dialog;
    /**
     * Handle used by update() and the water listeners; it is replaced whenever onStart runs.
     */
    private SQLiteDatabase database;
    private DB db;
    /**
     * The meal buttons and update() close the database. Reopening it here on every start gives the
     * water rows an open handle when the user comes back; the earlier handle is closed first.
     */
    @Override
    protected void onStart() {
        db.close();
        db = new DB(this);
        database = db.getWritableDatabase();
        super.onStart();
    }
    /**
     * Drawer layout and its list; the options item and addDrawerItems use them once onCreate has
     * found them.
     */
    private DrawerLayout mDrawerLayout;
    private ArrayAdapter adapterDinner;
    private ArrayAdapter adapterBreakFast;
    private ArrayAdapter adapterLunch;
    private ArrayAdapter<String> mAdapter;
    private ListView mDrawerList;
    /**
     * Email of the signed-in user, read from preferences in update(). It matches user_email in
     * user and id in intake and food_intake. It is null until update() first runs.
     */
    private String userId;
    /**
     * Set near the start of onCreate, before ViewHolder is built, because the ViewHolder
     * constructor and databaseUpdate use it as their context.
     */
    private  Activity actv;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the nav menu; its nav item opens the drawer in onOptionsItemSelected.
        MenuInflater inflater =getMenuInflater();
        inflater.inflate(R.menu.nav,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the nav item opens the drawer, from the left edge; every item is still passed to
        // the superclass.
        if(item.getItemId()==R.id.nav) {
            mDrawerLayout.openDrawer(Gravity.LEFT);}
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // CLEAR_TOP brings an existing LogIn forward and closes the activities above it. The EXIT
        // extra is set to true, and super.onBackPressed then finishes Home.
        Intent i = new Intent(getApplicationContext(), LogIn.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("EXIT", true);
        startActivity(i);
        super.onBackPressed();
    }
    /**
     * Loads targets, totals and meal lists for the current user and writes them to the views. It
     * reads three tables in order: user for the targets, intake for the totals (resetting them
     * when a new period starts), and food_intake for each food. It closes the cursor, database and
     * helper at the end, so the next query needs freshly opened handles.
     */
    void update(){
        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        userId=preferences.getString("userId",null);
        Cursor cursor= database.query("user",null,"user_email =? ",new String[]{userId},null,null,null);
        // -1 means no user row matched; it gates both the intake read and the food_intake query
        // below.
        int unique=-1;
        if(cursor.moveToFirst()){
            unique=cursor.getInt(cursor.getColumnIndex("_id"));
            totalP=cursor.getInt(cursor.getColumnIndex("protein"));
            totalF=cursor.getInt(cursor.getColumnIndex("fats"));
            totalCalMax=cursor.getInt(cursor.getColumnIndex("calories_max"));
            totalCalMin=cursor.getInt(cursor.getColumnIndex("calories_min"));
            totalCalMotion=cursor.getInt(cursor.getColumnIndex("calories_motion"));
            totalCalRest=cursor.getInt(cursor.getColumnIndex("calories_rest"));
            totalCarMax=cursor.getInt(cursor.getColumnIndex("carbs_max"));
            totalCarMin=cursor.getInt(cursor.getColumnIndex("carbs_min"));
            // Water targets are read as floats and widened to double for the percentage math and
            // the target text.
            totalWaterMax=cursor.getFloat(cursor.getColumnIndex("water_intake_max"));
            totalWaterMin=cursor.getFloat(cursor.getColumnIndex("water_intake_min"));
        }
        if(unique!=-1) {
            // The user cursor is closed before the variable is reused, so only one cursor is open
            // at a time.
            cursor.close();
            // intake rows are keyed by the email string itself, not by the user row's _id read
            // above.
            cursor = database.query("intake", null, "id = ? ", new String[]{userId}, null, null, null);
            if (cursor.moveToFirst()) {
                Calendar calendar=Calendar.getInstance();
                final int year=calendar.get(Calendar.YEAR);

                // Calendar.MONTH counts from 0, so 1 is added; a reset writes the month in the
                // same 1-based form.
                final int month=calendar.get(Calendar.MONTH)+1;
                final int day=calendar.get(Calendar.DAY_OF_MONTH);
                final int hour=calendar.get(Calendar.HOUR_OF_DAY);
                final int minute=calendar.get(Calendar.MINUTE);
                final int yearDB=cursor.getInt(cursor.getColumnIndex("year"));
                final int monthDB=cursor.getInt(cursor.getColumnIndex("month"));
                final int dayDB=cursor.getInt(cursor.getColumnIndex("day"));
                final int hourDB=cursor.getInt(cursor.getColumnIndex("hour"));
                final int minuteDB=cursor.getInt(cursor.getColumnIndex("minute"));
                Log.v(LOG_TAG,"Current year:"+year+" Current month:"+month+" Current day:"+day+" Current hour:"+hour+" CUrrent minute:"+minute);
                Log.v(LOG_TAG,"DB year:"+yearDB+" DB month:"+monthDB+" DB day:"+dayDB+" DB hour:"+hourDB+" DB minute:"+minuteDB);
                // The stored intake is reset when the year or month is later, when the day is two or
                // more later, or when the day is later and the hour is later. A later day with the
                // same hour also resets once the minute is reached. For example, with a stored day 5
                // at 14:30, day 6 at 13:00 and day 5 at 15:00 keep the totals, while day 6 at 14:30
                // and day 7 at 09:00 reset.
                boolean updateDB=false;
                if(year>yearDB)
                    updateDB=true;
                else if(month>monthDB)
                    updateDB=true;
                else if(day>dayDB) {
                    if (hour> hourDB || day>dayDB+1){
                        updateDB=true;
                        Log.v(LOG_TAG,"keda tamam");
                    }
                    else if(day>dayDB&&hour==hourDB&&minute>= minuteDB) {
                        updateDB = true;
                    }
                }
                // A reset zeroes every total, stamps the current time as the new period start, and
                // deletes this user's rows of food_intake.
                if(updateDB){
                    // A row already exists here because it was just read, so update is used
                    // instead of insert.
                    ContentValues values=new ContentValues();
                    values.put("id",userId);
                    values.put("protein",0);
                    values.put("carbs",0);
                    values.put("fats",0);
                    values.put("calories",0);
                    values.put("year",year);
                    values.put("month",month);
                    values.put("day",day);
                    values.put("hour",hour);
                    values.put("water", 0.0);
                    values.put("minute",minute);
                    database.update("intake",values,"id =?",new String[]{userId});
                    database.delete("food_intake","id =?",new String[]{userId});
                    cursor.close();
                    // The row is read again so the zeroed totals below come from the stored row.
                    cursor = database.query("intake", null, "id = ? ", new String[]{userId}, null,null,null,null);
                    cursor.moveToFirst();
                }
                // Totals are read as floats and truncated, so 123.9 calories shows as 123; only
                // water keeps its fraction.
                calories = (int) cursor.getFloat(cursor.getColumnIndex("calories"));
                carbo = (int) cursor.getFloat(cursor.getColumnIndex("carbs"));
                fats = (int) cursor.getFloat(cursor.getColumnIndex("fats"));
                protein=(int) cursor.getFloat(cursor.getColumnIndex("protein"));
                water=cursor.getFloat(cursor.getColumnIndex("water"));
                // The ##.# pattern keeps at most one decimal and drops a trailing zero: 1.0 shows
                // as 1 and 1.26 as 1.3.
                holder.waterLeft.setText(""+new DecimalFormat("##.#").format(water));
                holder.fatsLeft.setText(""+fats);
                holder.proteinLeft.setText(""+protein);
                holder.carbsLeft.setText(""+carbo);
                holder.caloriesLeft.setText(""+calories);
                // The cast to double makes this floating-point division; integer division would
                // give 30/60 = 0. Example: 30 g of a 60 g target gives 50%. Carbs use the minimum
                // target, calories and water the maximum. A zero target gives
                // Infinity or NaN, which cast to int become Integer.MAX_VALUE or 0.
                double fatsPer=((double)fats/totalF)*100;
                double carbsPer=((double)carbo/totalCarMin)*100;
                double proteinPer=((double)protein/totalP)*100;
                double caloriesPer=((double)calories/totalCalMax)*100;
                double waterPer=(water/totalWaterMax)*100;
                // A progress value above the bar's maximum is clamped, so the bar shows full while
                // the text keeps the real figure, such as 150%.
                holder.waterSeek.setProgress((int)waterPer);
                holder.caloriesSeek.setProgress((int)caloriesPer);
                holder.carbsSeek.setProgress((int)carbsPer);
                holder.fatsSeek.setProgress((int)fatsPer);
                holder.proteinSeek.setProgress((int)proteinPer);
                holder.fatsPercent.setText(" ("+(int)fatsPer+"%)");
                holder.waterPercent.setText(" ("+(int)waterPer+"%)");
                holder.waterText.setText(new DecimalFormat("##.#").format(water)+" Liters");
                holder.carbsPercent.setText(" ("+(int)carbsPer+"%)");
                holder.proteinPercent.setText(" ("+(int)proteinPer+"%)");
                holder.caloriesPercent.setText(" ("+(int)caloriesPer+"%)");
            }
        }
        // These target lines are written even when no user row matched; the fields then hold 0 or
        // the values from an earlier call.
        holder.totalCarbs.setText(" Carbohydrates intake "+totalCarMin+" To "+totalCarMax+" grams");
        holder.totalWater.setText(" Water intake "+totalWaterMin+" To "+totalWaterMax+" Liters");
        holder.totalProtein.setText(" Protein intake "+totalP+" grams");
        holder.totalFats.setText(" Fats intake "+totalF+" grams");
        holder.bmrRange.setText(" Calories Intake: "+totalCalMax+" calories");
        // Without a user row, the cursor is still the empty user query, so moveToFirst below fails
        // and no foods load.
        if(unique!=-1) {
            cursor.close();
            cursor = database.query("food_intake",null,"id = ? ",new String[]{userId},null,null,null);
        }
        // Each food_intake row goes to the meal named by its taken_time, in query order, so list
        // positions follow that order.
        if(cursor.moveToFirst()){
            addToMeal(cursor.getString(cursor.getColumnIndex("taken_time")),cursor.getString(cursor.getColumnIndex("food_name")),cursor.getFloat(cursor.getColumnIndex("protein")),cursor.getFloat(cursor.getColumnIndex("carbs")),cursor.getFloat(cursor.getColumnIndex("fats")),cursor.getInt(cursor.getColumnIndex("calories")));
            while(cursor.moveToNext())
                addToMeal(cursor.getString(cursor.getColumnIndex("taken_time")),cursor.getString(cursor.getColumnIndex("food_name")),cursor.getFloat(cursor.getColumnIndex("protein")),cursor.getFloat(cursor.getColumnIndex("carbs")),cursor.getFloat(cursor.getColumnIndex("fats")),cursor.getInt(cursor.getColumnIndex("calories")));
        }
        // The adapters wrap these lists directly, so rows added by addToMeal appear once the
        // adapter is notified.
        if(foodBreakfast.size()!=0)
            adapterBreakFast.notifyDataSetChanged();
        if(foodDinner.size()!=0)
            adapterDinner.notifyDataSetChanged();
        if(foodLunch.size()!=0)
            adapterLunch.notifyDataSetChanged();
        database.close();
        cursor.close();
        db.close();
    }
    /**
     * Appends one food to the five lists of its meal, keeping them index-aligned for the detail
     * dialogs. Macros keep one decimal, so 12.34 becomes "12.3"; calories are kept as a whole
     * number. A taken_time other than the three exact meal names adds nothing.
     */
    void addToMeal( String item,String foodName,double protein1,double carbs,double fats1,int calories2){
        // A null item throws NullPointerException, because a switch on a String calls hashCode on
        // it.
        switch (item){
            case "Breakfast":
                foodBreakfast.add(foodName);
                foodBreakfastCalories.add(""+calories2);
                foodBreakfastFats.add(new DecimalFormat("##.#").format(fats1));
                foodBreakfastCarbs.add(new DecimalFormat("##.#").format(carbs));
                foodBreakfastProtein.add(new DecimalFormat("##.#").format(protein1));
                break;
            case "Lunch":
                foodLunch.add(foodName);
                foodLunchCarbs.add(new DecimalFormat("##.#").format(carbs));
                foodLunchFats.add(new DecimalFormat("##.#").format(fats1));
                foodLunchCalories.add(""+calories2);
                foodLunchProtein.add(new DecimalFormat("##.#").format(protein1));
                break;
            case"Dinner":
                foodDinner.add(foodName);
                foodDinnerProtein.add(new DecimalFormat("##.#").format(protein1));
                foodDinnerFats.add(new DecimalFormat("##.#").format(fats1));
                foodDinnerCalories.add(""+calories2);
                foodDinnerCarbs.add(new DecimalFormat("##.#").format(carbs));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in a fixed order. First come the layout, the ad and ViewHolder, which
        // needs the layout for findViewById. Then the meal and water listeners are set, the
        // database is opened and update() runs. Finally the dialog rows and the drawer are set up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        getSupportActionBar().setTitle("Home");
        AdView mAdView;
        // Loads a banner into the layout's AdView with a default request.
        mAdView= (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // actv must be set here, before the ViewHolder constructor on the next line uses it.
        actv=this;
        holder=new ViewHolder();
        final Activity home=this;
        // Each meal button passes the email and one of the meal names that addToMeal switches on
        // to TypeSelected.
        holder.breakFast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(home,TypeSelected.class);
                intent.putExtra("eMail",userId);
                intent.putExtra("time","Breakfast");
                // Both handles are closed before leaving; onStart replaces them when Home is shown
                // again.
                database.close();
                db.close();
                startActivity(intent);
            }
        });
        holder.lunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(home,TypeSelected.class);
                intent.putExtra("eMail",userId);
                intent.putExtra("time","Lunch");
                database.close();
                db.close();
                startActivity(intent);
            }
        });
        holder.dinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(home,TypeSelected.class);
                intent.putExtra("eMail",userId);
                intent.putExtra("time","Dinner");
                database.close();
                db.close();
                startActivity(intent);
            }
        });
        // The dialog view is inflated once; its seven amount rows get their listeners after
        // update() below.
        LayoutInflater inflaterr=LayoutInflater.from(this);
        View yourCustomView = inflaterr.inflate(R.layout.fragment_dialog_water, null);
        ImageView myImageView = (ImageView) yourCustomView.findViewById(R.id.image_100ml_water);
        // Each amount row's image is a bitmap decoded from a drawable resource and set directly on
        // its ImageView.
        Bitmap myBitmap= BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ml000);
        myImageView.setImageBitmap(myBitmap);
        ImageView myImageView1 = (ImageView) yourCustomView.findViewById(R.id.image_300ml_water);
        Bitmap myBitmap1= BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ml00);
        myImageView1.setImageBitmap(myBitmap1);
        ImageView myImageView2 = (ImageView) yourCustomView.findViewById(R.id.image_400ml_water);
        Bitmap myBitmap2= BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ml11);
        myImageView2.setImageBitmap(myBitmap2);
        ImageView myImageView3 = (ImageView) yourCustomView.findViewById(R.id.image_500ml_water);
        Bitmap myBitmap3= BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ml55);
        myImageView3.setImageBitmap(myBitmap3);
        ImageView myImageView4 = (ImageView) yourCustomView.findViewById(R.id.image_600ml_water);
        Bitmap myBitmap4= BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ml22);
        myImageView4.setImageBitmap(myBitmap4);
        ImageView myImageView5 = (ImageView) yourCustomView.findViewById(R.id.image_700ml_water);
        Bitmap myBitmap5= BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ml33);
        myImageView5.setImageBitmap(myBitmap5);
        ImageView myImageView6 = (ImageView) yourCustomView.findViewById(R.id.image_800ml_water);
        Bitmap myBitmap6= BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ml44);
        myImageView6.setImageBitmap(myBitmap6);
        // Cancel has no listener and only closes the dialog; the water total is written by the
        // amount rows below.
        dialog=new AlertDialog.Builder(this)
                .setTitle("Add water")
                .setView(yourCustomView)
                .setPositiveButton("Add",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {}
                            })
                .setNegativeButton("Cancel", null)
                .create();
        // Tapping the water area shows the shared dialog.
        holder.water.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
        // The helper and database are opened just before update(), which reads through them and
        // then closes both.
        db = new DB(this);
        database = db.getWritableDatabase();
        update();
        // The amount rows are looked up in the dialog's inflated view, not in the activity layout.
        LinearLayout image100mLL = (LinearLayout)yourCustomView.findViewById(R.id.ml100_water);
        LinearLayout image300mLL = (LinearLayout)yourCustomView.findViewById(R.id.ml300_water);
        LinearLayout image400mLL = (LinearLayout)yourCustomView.findViewById(R.id.ml400_water);
        LinearLayout image500mLL = (LinearLayout)yourCustomView.findViewById(R.id.ml500_water);
        LinearLayout image600mLL = (LinearLayout)yourCustomView.findViewById(R.id.ml600_water);
        LinearLayout image700mLL = (LinearLayout)yourCustomView.findViewById(R.id.ml700_water);
        LinearLayout image800mLL = (LinearLayout)yourCustomView.findViewById(R.id.ml800_water);
        // The 100 ml row adds 0.1 L to the stored water and writes it back, or does nothing if
        // there is no intake row. Example: 1.2 becomes 1.3, and against a 2.6 L maximum that is
        // 50%. Like update(), this percentage uses the maximum target.
        image100mLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cursor cursor= database.query("intake",new String []{"water"},"id =? ",new String[]{userId},null,null,null);
                if(cursor.moveToFirst()){
                    double data=cursor.getFloat(cursor.getColumnIndex("water"));
                    ContentValues cv=new ContentValues();
                    data+=0.1;
                    holder.waterText.setText(new DecimalFormat("##.#").format(data)+" Liters");
                    holder.waterLeft.setText(""+new DecimalFormat("##.#").format(data));
                    double waterPer=(data/totalWaterMax)*100;
                    holder.waterSeek.setProgress((int)waterPer);
                    holder.waterPercent.setText("("+(int)waterPer+"%)");
                    // The sum is stored as a double but read back with getFloat, so repeated
                    // additions can drift slightly; the ##.# format hides this on screen.
                    cv.put("water",data);
                    cursor.close();
                    database.update("intake",cv,"id =? ",new String[]{userId});
                    // The dialog closes only when an intake row exists; without one, the tap
                    // changes nothing.
                    dialog.dismiss();
                }
            }
        });
        // Same steps as the 100 ml row with 0.3 L: 1.2 becomes 1.5.
        image300mLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cursor cursor = database.query("intake", new String[]{"water"}, "id =? ", new String[]{userId}, null, null, null);
                if (cursor.moveToFirst()) {
                    double data = cursor.getFloat(cursor.getColumnIndex("water"));
                    ContentValues cv = new ContentValues();
                    data += 0.3;
                    holder.waterText.setText(new DecimalFormat("##.#").format(data)+" Liters");
                    holder.waterLeft.setText("" + new DecimalFormat("##.#").format(data));
                    double waterPer = (data / totalWaterMax) * 100;
                    holder.waterSeek.setProgress((int) waterPer);
                    holder.waterPercent.setText("(" + (int) waterPer + "%)");
                    cv.put("water", data);
                    cursor.close();
                    database.update("intake", cv, "id =? ", new String[]{userId});
                    dialog.dismiss();
                }
            }
        });
        // Same steps with 0.4 L; this query returns every column, but only water is read.
        image400mLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cursor cursor = database.query("intake", null, "id =? ", new String[]{userId}, null, null, null);
                if (cursor.moveToFirst()) {
                    double data = cursor.getFloat(cursor.getColumnIndex("water"));
                    data += 0.4;
                    holder.waterText.setText(new DecimalFormat("##.#").format(data)+" Liters");
                    holder.waterLeft.setText("" + new DecimalFormat("##.#").format(data));
                    double waterPer = (data / totalWaterMax) * 100;
                    holder.waterSeek.setProgress((int) waterPer);
                    holder.waterPercent.setText("(" + (int) waterPer + "%)");
                    ContentValues cv = new ContentValues();
                    cv.put("water", data);
                    cursor.close();
                    database.update("intake", cv, "id =? ", new String[]{userId});
                    dialog.dismiss();
                }
            }
        });
        // Same steps with 0.5 L: 1.0 becomes 1.5, which is 50% of a 3.0 L maximum.
        image500mLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cursor cursor = database.query("intake", new String[]{"water"}, "id =? ", new String[]{userId}, null, null, null);
                if (cursor.moveToFirst()) {
                    double data = cursor.getFloat(cursor.getColumnIndex("water"));
                    ContentValues cv = new ContentValues();
                    data += 0.5;
                    holder.waterText.setText(new DecimalFormat("##.#").format(data)+" Liters");
                    holder.waterLeft.setText("" + new DecimalFormat("##.#").format(data));
                    double waterPer = (data / totalWaterMax) * 100;
                    holder.waterSeek.setProgress((int) waterPer);
                    holder.waterPercent.setText("(" + (int) waterPer + "%)");
                    cv.put("water", data);
                    cursor.close();
                    database.update("intake", cv, "id =? ", new String[]{userId});
                    dialog.dismiss();
                }
            }
        });
        // Same steps with 0.6 L: 0.9 becomes 1.5.
        image600mLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cursor cursor = database.query("intake", new String[]{"water"}, "id =? ", new String[]{userId}, null, null, null);
                if (cursor.moveToFirst()) {
                    double data = cursor.getFloat(cursor.getColumnIndex("water"));
                    ContentValues cv = new ContentValues();
                    data += 0.6;
                    holder.waterText.setText(new DecimalFormat("##.#").format(data)+" Liters");
                    holder.waterLeft.setText("" + new DecimalFormat("##.#").format(data));
                    double waterPer = (data / totalWaterMax) * 100;
                    holder.waterSeek.setProgress((int) waterPer);
                    holder.waterPercent.setText("(" + (int) waterPer + "%)");
                    cv.put("water", data);
                    cursor.close();
                    database.update("intake", cv, "id =? ", new String[]{userId});
                    dialog.dismiss();
                }
            }
        });
        // Same steps with 0.7 L: 2.0 becomes 2.7.
        image700mLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cursor cursor = database.query("intake", new String[]{"water"}, "id =? ", new String[]{userId}, null, null, null);
                if (cursor.moveToFirst()) {
                    double data = cursor.getFloat(cursor.getColumnIndex("water"));
                    ContentValues cv = new ContentValues();
                    data += 0.7;
                    holder.waterText.setText(new DecimalFormat("##.#").format(data)+" Liters");
                    holder.waterLeft.setText("" + new DecimalFormat("##.#").format(data));
                    double waterPer = (data / totalWaterMax) * 100;
                    holder.waterSeek.setProgress((int) waterPer);
                    holder.waterPercent.setText("(" + (int) waterPer + "%)");
                    cv.put("water", data);
                    cursor.close();
                    database.update("intake", cv, "id =? ", new String[]{userId});
                    dialog.dismiss();
                }
            }
        });
        // Same steps with 0.8 L: 1.7 becomes 2.5.
        image800mLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cursor cursor = database.query("intake", new String[]{"water"}, "id =? ", new String[]{userId}, null, null, null);
                if (cursor.moveToFirst()) {

                    double data = cursor.getFloat(cursor.getColumnIndex("water"));
                    ContentValues cv = new ContentValues();
                    data += 0.8;
                    holder.waterText.setText(new DecimalFormat("##.#").format(data)+" Liters");
                    holder.waterLeft.setText("" + new DecimalFormat("##.#").format(data));
                    double waterPer = (data / totalWaterMax) * 100;
                    holder.waterSeek.setProgress((int) waterPer);
                    holder.waterPercent.setText("(" + (int) waterPer + "%)");
                    cv.put("water", data);
                    cursor.close();
                    database.update("intake", cv, "id =? ", new String[]{userId});
                    dialog.dismiss();
                }
            }
        });


        // Found last in onCreate; onOptionsItemSelected needs mDrawerLayout before the nav item
        // can open it.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        addDrawerItems();


    }


    /**
     * Fills the drawer with four entries; their array positions 0 to 3 are the cases of the switch
     * below.
     */
    private void addDrawerItems() {
        String[] osArray = {"Home","Change Blood Type ", "Edit profile", "Sign out"};
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, osArray);
        mDrawerList.setAdapter(mAdapter);
        final Activity home=this;
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch(position){
                    // Starts another Home with no flags, which runs onCreate and update() again.
                    case 0:
                        Intent intent = new Intent(home, Home.class);
                        startActivity(intent);
                        break;
                    case 1:
                        // The email is read from preferences again here and passed under the key
                        // eMail1.
                        Intent intent1 = new Intent(home, MainActivity.class);
                        SharedPreferences preferences4 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String userId1 = preferences4.getString("userId", null);
                        intent1.putExtra("eMail1", userId1);
                        startActivity(intent1);
                        break;
                    case 2:
                        // UserData is opened with edit set to true.
                        Intent intent2 = new Intent(home, UserData.class);
                        intent2.putExtra("edit", true);
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(home, LogIn.class);
                        SharedPreferences preferences2 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        // commit writes synchronously, so userId is already null in preferences
                        // when LogIn starts.
                        preferences2.edit().putString("userId", null).commit();
                        startActivity(intent3);
                        break;
                }

            }


        });

    }
    /**
     * Removes this user's food_intake rows that match this food name and meal, then subtracts the
     * passed values from the intake totals once per removed row. Finally it restarts Home so the
     * lists and bars are rebuilt. For example, two "Breakfast" rows of a 70-calorie food take 140
     * off calories.
     */
    void databaseUpdate(String namee,String calori,String carboo,String fatss,String proteiin,String taken){

        // The local helper and database shadow the fields, so this works even after update() has
        // closed them; it closes its own handles at the end.
        DB db = new DB(actv);
        SQLiteDatabase database = db.getWritableDatabase();
        // Selects every row that matches the name, meal and user, so duplicate entries of one food
        // in a meal are removed together.
        Cursor cursor1 = database.query("food_intake", null, "food_name=? AND taken_time=? AND id=?", new String[]{namee,taken,userId}, null, null, null);
        // loop ends as the number of rows the query returned: one for moveToFirst and one for each
        // successful moveToNext.
        int loop=0;
        if (cursor1.moveToFirst()) {
            loop++;
            // A single delete call removes every matching row at once.
            database.delete("food_intake", "taken_time=? AND food_name=? AND id=?", new String[]{taken, namee, userId});
            while(cursor1.moveToNext()){
                loop++;
            }
            cursor1.close();
        }
        // The intent is built now but started only after the totals are updated, so the new Home
        // reads the reduced values.
        Intent intent = new Intent(actv,Home.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // NO_HISTORY means the restarted Home is finished once the user navigates away from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        Cursor cursor=null;
        // subtract the removed food's values once for every deleted row
        while(loop>0) {
            // intake is re-read on each pass, so the subtractions stack: 500 calories with two
            // 70-calorie rows gives 430, then 360.
            cursor = database.query("intake", null, "id =?", new String[]{userId}, null, null, null);
            if (cursor.moveToFirst()) {
                double protein = cursor.getFloat(cursor.getColumnIndex("protein"));
                double fatsIntake = cursor.getFloat(cursor.getColumnIndex("fats"));
                double carbsIntake = cursor.getFloat(cursor.getColumnIndex("carbs"));
                int calories = cursor.getInt(cursor.getColumnIndex("calories"));
                ContentValues contentValues = new ContentValues();
                // The subtracted amounts are the one-decimal strings built in addToMeal,
                // parsed back with the same format, so in the device's locale. A stored 12.34
                // therefore takes off 12.3, and the totals can drift from the sum of the remaining
                // rows. Calories must be a whole-number string for Integer.parseInt.
                contentValues.put("protein", protein - new DecimalFormat("##.#").parse(proteiin, new ParsePosition(0)).doubleValue());
                // If a string cannot be parsed, parse returns null and doubleValue throws
                // NullPointerException.
                contentValues.put("fats", fatsIntake - new DecimalFormat("##.#").parse(fatss, new ParsePosition(0)).doubleValue());
                contentValues.put("carbs", carbsIntake - new DecimalFormat("##.#").parse(carboo, new ParsePosition(0)).doubleValue());
                contentValues.put("calories", calories - Integer.parseInt(calori));
                // The new totals are not clamped, so they fall below zero if they were lower than
                // the removed amounts.
                database.update("intake", contentValues, "id =?", new String[]{userId});
            }
            loop--;
        }
        db.close();
        // cursor stays null when no row matched, because the loop body never ran.
        if(cursor!=null)
            cursor.close();
        database.close();
        // Starting Home rebuilds the lists and bars from the updated tables.
        startActivity(intent);

    }

    /**
     * Finds the dashboard views and also creates the outer activity's fifteen food lists and three
     * adapters. It calls the activity's findViewById, so it must be built after setContentView and
     * before update() fills the lists.
     */
    public class ViewHolder{
        private ProgressBar caloriesSeek = null;
        private ProgressBar proteinSeek = null;
        private ProgressBar carbsSeek = null;
        private ProgressBar fatsSeek = null;
        private ProgressBar waterSeek = null;

        private TextView totalCarbs = null;
        private TextView totalFats = null;
        private TextView totalWater = null;
        private TextView totalProtein = null;
        private TextView bmrRange = null;

        private  TextView fatsLeft = null;
        private TextView waterLeft = null;
        private TextView fatsPercent= null;
        private TextView carbsLeft = null;
        private TextView waterPercent= null;
        private TextView carbsPercent= null;
        private TextView proteinLeft = null;
        private TextView proteinPercent= null;
        private TextView caloriesLeft = null;
        private TextView caloriesPercent= null;

        private TextView waterText;
        private LinearLayout breakFast=null;
        private LinearLayout lunch=null;
        private LinearLayout dinner=null;
        private LinearLayout water=null;
        private ListView listViewBreakfast=null;
        private NonScrollListView listViewDinner=null;
        private NonScrollListView listViewLunch=null;

        public ViewHolder(){
            foodBreakfast = new ArrayList<String>();
            foodLunch = new ArrayList<String>();
            foodDinner = new ArrayList<String>();
            foodBreakfastCalories = new ArrayList<String>();
            foodBreakfastFats = new ArrayList<String>();
            foodBreakfastCarbs = new ArrayList<String>();
            foodBreakfastProtein= new ArrayList<String>();
            foodLunchProtein = new ArrayList<String>();
            foodLunchCalories = new ArrayList<String>();
            foodLunchFats = new ArrayList<String>();
            foodLunchCarbs= new ArrayList<String>();
            foodDinnerCarbs = new ArrayList<String>();
            foodDinnerCalories = new ArrayList<String>();
            foodDinnerFats = new ArrayList<String>();
            foodDinnerProtein= new ArrayList<String>();
            listViewBreakfast=(ListView) findViewById(R.id.list_view_breakfast);
            adapterBreakFast=new ArrayAdapter<String>(act, R.layout.list_item_for_list_of_items,R.id.list_item_textview,foodBreakfast);
            final LayoutInflater inflaterr=LayoutInflater.from(actv);
            // Tapping a food opens a dialog with the four values at the same index. Remove passes
            // those strings and the meal name to databaseUpdate.
            listViewBreakfast.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, final int index, long arg3) {
                    View yourCustomView = inflaterr.inflate(R.layout.dialog_food_details, null);
                    TextView foodCaloriesD = (TextView) yourCustomView.findViewById(R.id.food_calories);
                    TextView foodCarbsD = (TextView) yourCustomView.findViewById(R.id.food_carbs);
                    TextView foodFatsD = (TextView) yourCustomView.findViewById(R.id.food_fats);
                    TextView foodProteinD = (TextView) yourCustomView.findViewById(R.id.food_protein);
                    foodCaloriesD.setText(" Calories:     " + foodBreakfastCalories.get(index));
                    foodCarbsD.setText(" Carbohydrates:     " + foodBreakfastCarbs.get(index));
                    foodFatsD.setText(" Fats:     " + foodBreakfastFats.get(index));
                    foodProteinD.setText(" Protein:     " + foodBreakfastProtein.get(index));
                    AlertDialog dialog=new AlertDialog.Builder(actv)
                            .setView(yourCustomView)
                            .setPositiveButton("Ok", null)
                            .setNegativeButton("Remove", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton)
                                {databaseUpdate(foodBreakfast.get(index),foodBreakfastCalories.get(index),foodBreakfastCarbs.get(index),foodBreakfastFats.get(index),foodBreakfastProtein.get(index),"Breakfast");
                                }
                            }).setTitle(foodBreakfast.get(index)).create();
                    dialog.show();
                }
            });
            listViewBreakfast.setAdapter(adapterBreakFast);
            listViewDinner=(NonScrollListView)findViewById(R.id.list_view_dinner);
            // Dinner and lunch repeat the breakfast steps with their own lists and meal names.
            listViewDinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, final int index, long arg3) {
                    View yourCustomView = inflaterr.inflate(R.layout.dialog_food_details, null);
                    TextView view = (TextView) yourCustomView.findViewById(R.id.food_calories);
                    TextView foodCarbsD = (TextView) yourCustomView.findViewById(R.id.food_carbs);
                    TextView foodFatsD = (TextView) yourCustomView.findViewById(R.id.food_fats);
                    TextView foodProteinD = (TextView) yourCustomView.findViewById(R.id.food_protein);
                    view.setText(" Calories:     " + foodDinnerCalories.get(index));
                    foodCarbsD.setText(" Carbohydrates:     "+ foodDinnerCarbs.get(index));
                    foodFatsD.setText(" Fats:     " + foodDinnerFats.get(index));
                    foodProteinD.setText(" Protein:     " + foodDinnerProtein.get(index));
                    AlertDialog dialog=new AlertDialog.Builder(actv)
                            .setView(yourCustomView)
                            .setPositiveButton("Ok", null)
                            .setNegativeButton("Remove", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton)
                                {databaseUpdate(foodDinner.get(index),foodDinnerCalories.get(index),foodDinnerCarbs.get(index),foodDinnerFats.get(index),foodDinnerProtein.get(index),"Dinner");
                                }
                            }).setTitle(foodDinner.get(index)).create();
                    dialog.show();
                }
            });
            // The adapter is created after the listener; both must exist before update() notifies
            // it.
            adapterDinner= new ArrayAdapter<String>(act, R.layout.list_item_for_list_of_items,R.id.list_item_textview,foodDinner);
            listViewDinner.setAdapter(adapterDinner);
            listViewLunch=(NonScrollListView)findViewById(R.id.list_view_lunch);
            listViewLunch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, final int index, long arg3) {
                    View yourCustomView = inflaterr.inflate(R.layout.dialog_food_details, null);
                    TextView foodCaloriesD = (TextView) yourCustomView.findViewById(R.id.food_calories);
                    TextView foodCarbsD = (TextView) yourCustomView.findViewById(R.id.food_carbs);
                    TextView foodFatsD = (TextView) yourCustomView.findViewById(R.id.food_fats);
                    TextView foodProteinD = (TextView) yourCustomView.findViewById(R.id.food_protein);
                    foodCaloriesD.setText(" Calories:     " + foodLunchCalories.get(index));
                    foodCarbsD.setText(" Carbohydrates:     " + foodLunchCarbs.get(index));
                    foodFatsD.setText(" Fats:     " + foodLunchFats.get(index));
                    foodProteinD.setText(" Protein:     " + foodLunchProtein.get(index));
                    AlertDialog dialog=new AlertDialog.Builder(actv)
                            .setView(yourCustomView)
                            .setPositiveButton("Ok", null)
                            .setNegativeButton("Remove", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton)
                                {databaseUpdate(foodLunch.get(index),foodLunchCalories.get(index),foodLunchCarbs.get(index),foodLunchFats.get(index),foodLunchProtein.get(index),"Lunch");
                                }
                            }).setTitle(foodLunch.get(index)).create();
                    dialog.show();
                }
            });
            // Lunch's adapter wraps foodLunch, which addToMeal fills under the case "Lunch".
            adapterLunch= new ArrayAdapter<String>(act, R.layout.list_item_for_list_of_items,R.id.list_item_textview,foodLunch);
            listViewLunch.setAdapter(adapterLunch);
            // The meal buttons and the water area are clickable layouts; onCreate sets their
            // listeners.
            breakFast=(LinearLayout)findViewById(R.id.add_breakfast);
            water=(LinearLayout)findViewById(R.id.add_water);
            waterText=(TextView) findViewById(R.id.view_water);
            lunch=(LinearLayout)findViewById(R.id.add_lunch);
            dinner=(LinearLayout)findViewById(R.id.add_dinner);
            caloriesSeek = (ProgressBar)findViewById(R.id.calories);
            // setScaleY(2f) draws the bar at twice its laid-out height without changing the space
            // it takes in the layout.
            caloriesSeek.setScaleY(2f);
            proteinSeek = (ProgressBar)findViewById(R.id.protein);
            proteinSeek.setScaleY(2f);
            waterSeek = (ProgressBar)findViewById(R.id.water);
            waterSeek.setScaleY(2f);
            waterLeft= (TextView) findViewById(R.id.water_left);
            waterPercent= (TextView) findViewById(R.id.water_percent);
            fatsLeft= (TextView) findViewById(R.id.fats_left);
            fatsPercent= (TextView) findViewById(R.id.fats_percent);
            carbsLeft= (TextView) findViewById(R.id.carbs_left);
            carbsPercent= (TextView) findViewById(R.id.carbs_percent);
            proteinLeft= (TextView) findViewById(R.id.protein_left);
            proteinPercent= (TextView) findViewById(R.id.protein_percent);
            caloriesLeft= (TextView) findViewById(R.id.calories_left);
            caloriesPercent= (TextView) findViewById(R.id.calories_percent);
            carbsSeek = (ProgressBar)findViewById(R.id.carbs);
            carbsSeek.setScaleY(2f);
            fatsSeek = (ProgressBar)findViewById(R.id.fats);
            fatsSeek.setScaleY(2f);
            // Target lines, filled by update() from the user row's values.
            totalWater= (TextView) findViewById(R.id.total_water);
            totalCarbs= (TextView) findViewById(R.id.total_carb);
            totalProtein= (TextView) findViewById(R.id.total_protein);
            totalFats= (TextView) findViewById(R.id.total_fat);
            bmrRange= (TextView) findViewById(R.id.bmr_range);
        }
    }
}
