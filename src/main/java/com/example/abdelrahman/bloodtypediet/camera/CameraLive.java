/*
 * Scans barcodes with the back camera through Mobile Vision and routes each code to a food record.
 * onCreate wires a BarcodeDetector to a MultiProcessor of BarcodeTrackerFactory with this activity
 * as its SendBarcode, and builds the CameraSource that onResume starts and onPause stops.
 * updateData queries the local food_created table: a match opens NutritionFacts with the row's
 * values, and a miss shows a spinner and starts Background. As DataFetched, buildUri makes a
 * request URL through FoodService and update reads the JSON answer. barcodeDB and progress carry
 * state from updateData to update, so update must follow a miss.
 */
package com.example.abdelrahman.bloodtypediet.camera;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.example.abdelrahman.bloodtypediet.Background;
import com.example.abdelrahman.bloodtypediet.DataFetched;
import com.example.abdelrahman.bloodtypediet.NutritionFacts;
import com.example.abdelrahman.bloodtypediet.R;
import com.example.abdelrahman.bloodtypediet.data.Contract;
import com.example.abdelrahman.bloodtypediet.data.DB;
import com.example.abdelrahman.bloodtypediet.fragments_tools.CreateFood;
import com.example.abdelrahman.bloodtypediet.services.FoodService;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraLive extends AppCompatActivity implements SendBarcode,DataFetched{
    private LinearLayout layoutCamera;
    /**
     * Built in onCreate, started through mPreview in onResume, released in onDestroy, and set to
     * null after a failed start.
     */
    private CameraSource mCameraSource;
    private CameraSourcePreview mPreview;
    private GraphicOverlay mGraphicOverlay;
    static final String LOG_TAG = CameraLive.class.getSimpleName();
    /**
     * Null until updateData first misses locally; update dismisses it without a null check, so it
     * relies on that miss having happened first.
     */
    private ProgressDialog progress;
    /**
     * The request string last returned by searchBarcode, kept by buildUri even when it does not
     * parse as a URL.
     */
    private String barCode;
    private DB db;
    /**
     * The code from the latest updateData call; update forwards it to CreateFood when the remote
     * answer has no food.
     */
    private String barcodeDB;
    /**
     * A new task is created for each local miss; none is reused.
     */
    private Background background;


    /**
     * A food id of "0", or an answer without one, means the lookup found no food. In that case
     * CreateFood gets the scanned barcode so the user can enter the food. Both branches forward
     * the caller's TIMETAKEN extra and dismiss the spinner before finishing.
     */
    @Override
    public void update(String result) {
        // For the answer {"food_id":{"value":"42"}} foodId is "42" and NutritionFacts opens; for
        // {"food_id":{"value":"0"}}, or text that is not JSON, CreateFood opens instead.
        String foodId = getFoodId(result);
        if(foodId!=null && !foodId.equals("0")) {
            Intent intent = new Intent(this, NutritionFacts.class);
            Log.v(LOG_TAG,foodId+" HAHAHA "+getIntent().getStringExtra(Contract.TIMETAKEN));
            intent.putExtra(Contract.TIMETAKEN,getIntent().getStringExtra(Contract.TIMETAKEN));
            // Only the id goes to NutritionFacts here, whereas the local path in updateData sends
            // each nutrient as its own extra.
            intent.putExtra("food_id",foodId);
            progress.dismiss();
            startActivity(intent);
            // finish takes the scanner off the back stack, so pressing back on the next screen
            // does not return here.
            finish();
        }
        else {
            Intent intent =new Intent(this, CreateFood.class);
            intent.putExtra(Contract.TIMETAKEN,getIntent().getStringExtra(Contract.TIMETAKEN));
            progress.dismiss();
            intent.putExtra("barcode",barcodeDB);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Expects food_id to be an object holding a value field; any JSONException, such as a missing
     * key or an answer that is not an object, is printed and yields null instead of propagating.
     */
    public String getFoodId(String result) {
        String foodId=null;
        try {
            JSONObject reader = new JSONObject(result);
            JSONObject food = reader.getJSONObject("food_id");
             foodId = food.getString("value");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return foodId;
    }

    /**
     * A new FoodService is built on every call, and its barCode result for the scanned text is
     * returned unchanged.
     */
    public String searchBarcode(String queryString){
        FoodService foodService = new FoodService("YOUR_CONSUMER_KEY","YOUR_CONSUMER_SECRET");
        return foodService.barCode(queryString);
    }

    @Override
    public URL buildUri(String name) {
        // Stays null when the string from searchBarcode is not a well-formed URL, so callers get
        // null rather than an exception.
        URL url = null;
        try {
            barCode = searchBarcode(name);
            url =new URL (barCode);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    @Override
    protected void onStart() {
        // progress is non-null only once a lookup has gone remote; starting again then clears the
        // spinner and shows the camera layout that updateData hid.
        if(progress!=null) {
            progress.dismiss();
            if (layoutCamera != null)
                layoutCamera.setVisibility(View.VISIBLE);
        }
        super.onStart();
    }

    @Override
    public void updateData(String barcode) {
        // A new helper per scan; the first getReadableDatabase on a device creates every table
        // through DB.onCreate.
        db=new DB(this);
        barcodeDB=barcode;
        SQLiteDatabase qdb = db.getReadableDatabase();
        // The code is bound as a ? argument rather than spliced into the SQL, so any characters in
        // it are matched literally.
        Cursor cursor =qdb.query(Contract.FoodCreated.TABLE_NAME
                , null//Columns - null selects all columns
                ,Contract.FoodCreated.COLUMN_BARCODE+" =?" //Columns for the "where" clause
                ,new String[]{barcodeDB} //Values for the "where" clause
                , null//columns to group by
                , null//columns to filter by row groups
                , null//sort order
        );
        // Only the first matching row is read; with several rows sharing a barcode and no sort
        // order, SQLite decides which comes first.
        if(cursor.moveToFirst()){
            Intent intent = new Intent(this,NutritionFacts.class);
            // Extras are keyed by the Contract column names, so the receiver has to read them with
            // the same constants.
            intent.putExtra(Contract.FoodCreated.COLUMN_FOOD_NAME,cursor.getString(cursor.getColumnIndex(Contract.FoodCreated.COLUMN_FOOD_NAME)));
            intent.putExtra(Contract.FoodCreated.COLUMN_SERVING_SIZE_SPINNER,cursor.getString(cursor.getColumnIndex(Contract.FoodCreated.COLUMN_SERVING_SIZE_SPINNER)));
            // Every value is sent as a string, for example ""+2.5f gives "2.5", as NutritionFacts
            // reads them with getStringExtra.
            intent.putExtra(Contract.FoodCreated.COLUMN_SERVING_SIZE,""+cursor.getFloat(cursor.getColumnIndex(Contract.FoodCreated.COLUMN_SERVING_SIZE)));
            intent.putExtra(Contract.FoodCreated.COLUMN_CALORIES,""+cursor.getFloat(cursor.getColumnIndex(Contract.FoodCreated.COLUMN_CALORIES)));
            intent.putExtra(Contract.FoodCreated.COLUMN_FATS_SATURATED,""+cursor.getFloat(cursor.getColumnIndex(Contract.FoodCreated.COLUMN_FATS_SATURATED)));
            intent.putExtra(Contract.FoodCreated.COLUMN_FATS_POLYUNSATURATED,""+cursor.getFloat(cursor.getColumnIndex(Contract.FoodCreated.COLUMN_FATS_POLYUNSATURATED)));
            intent.putExtra(Contract.FoodCreated.COLUMN_FATS_MONOUNSATURATED,""+cursor.getFloat(cursor.getColumnIndex(Contract.FoodCreated.COLUMN_FATS_MONOUNSATURATED)));
            intent.putExtra(Contract.FoodCreated.COLUMN_FATS,""+cursor.getFloat(cursor.getColumnIndex(Contract.FoodCreated.COLUMN_FATS)));
            intent.putExtra(Contract.FoodCreated.COLUMN_CHOLOSTEROL,""+cursor.getFloat(cursor.getColumnIndex(Contract.FoodCreated.COLUMN_CHOLOSTEROL)));
            intent.putExtra(Contract.FoodCreated.COLUMN_SODIUM,""+cursor.getFloat(cursor.getColumnIndex(Contract.FoodCreated.COLUMN_SODIUM)));
            intent.putExtra(Contract.FoodCreated.COLUMN_POTASSIUM,""+cursor.getFloat(cursor.getColumnIndex(Contract.FoodCreated.COLUMN_POTASSIUM)));
            intent.putExtra(Contract.FoodCreated.COLUMN_CARBOHYDRATES,""+cursor.getFloat(cursor.getColumnIndex(Contract.FoodCreated.COLUMN_CARBOHYDRATES)));
            intent.putExtra(Contract.FoodCreated.COLUMN_DIETRY_FIBER,""+cursor.getFloat(cursor.getColumnIndex(Contract.FoodCreated.COLUMN_DIETRY_FIBER)));
            intent.putExtra(Contract.FoodCreated.COLUMN_SUGAR,""+cursor.getFloat(cursor.getColumnIndex(Contract.FoodCreated.COLUMN_SUGAR)));
            intent.putExtra(Contract.FoodCreated.COLUMN_PROTEIN,""+cursor.getFloat(cursor.getColumnIndex(Contract.FoodCreated.COLUMN_PROTEIN)));
            intent.putExtra(Contract.FoodCreated.COLUMN_VITAMIN_C,""+cursor.getFloat(cursor.getColumnIndex(Contract.FoodCreated.COLUMN_VITAMIN_C)));
            intent.putExtra(Contract.FoodCreated.COLUMN_VITAMIN_A,""+cursor.getFloat(cursor.getColumnIndex(Contract.FoodCreated.COLUMN_VITAMIN_A)));
            intent.putExtra(Contract.FoodCreated.COLUMN_CALCIUM,""+cursor.getFloat(cursor.getColumnIndex(Contract.FoodCreated.COLUMN_CALCIUM)));
            intent.putExtra(Contract.FoodCreated.COLUMN_IRON,""+cursor.getFloat(cursor.getColumnIndex(Contract.FoodCreated.COLUMN_IRON)));
            // Like the remote path, a local match forwards the caller's TIMETAKEN.
            intent.putExtra(Contract.TIMETAKEN,getIntent().getStringExtra(Contract.TIMETAKEN));
            // Unlike update, this branch does not call finish, so the scanner stays on the back
            // stack and restarts its camera in onResume when the user returns.
            startActivity(intent);
            // The extras have already been copied out of the cursor, so closing cursor, helper and
            // database after startActivity loses nothing.
            cursor.close();
            db.close();
            qdb.close();
        }
        else {
            // No local row: the camera layout is hidden and a modal spinner stays up while
            // Background runs the remote lookup.
            cursor.close();
            db.close();
            layoutCamera.setVisibility(View.INVISIBLE);
            progress =new ProgressDialog(this);
            progress.setMessage("Loading ");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.show();
            // A touch outside the dialog no longer closes it, so the spinner remains until update
            // or onStart dismisses it or the user presses back.
            progress.setCanceledOnTouchOutside(false);
            getSupportActionBar().setTitle("Log in");
            // This activity fills both constructor arguments, and execute hands Background the raw
            // scanned code.
            background = new Background(this, this);
            background.execute(barcode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_live);
        layoutCamera=findViewById(R.id.topLayout);
        mPreview = findViewById(R.id.preview);
        mGraphicOverlay = findViewById(R.id.overlay);
        Context context =getApplicationContext();
        // No formats are set on the builder, so the detector uses its default formats.
        BarcodeDetector barcodeDetector =
                new BarcodeDetector.Builder(context)
                        .build();
        // This activity is the SendBarcode handed to every BarcodeGraphic the factory builds.
        BarcodeTrackerFactory barcodeFactory = new BarcodeTrackerFactory(mGraphicOverlay,this);
        barcodeDetector.setProcessor(
                new MultiProcessor.Builder<>(barcodeFactory).build());
        // When dependencies are not available, the detector is still attached and the camera still
        // built; the only effect is a log line.
        if (!barcodeDetector.isOperational()) {
            Log.v(LOG_TAG,"Detector dependencies are not yet available.");
        }
        // 5248x2952 and 15 fps are requests only; CameraSource picks the nearest preview size and
        // rate the back camera supports.
        mCameraSource =
                new CameraSource.Builder(this, barcodeDetector)
                        .setFacing(CameraSource.CAMERA_FACING_BACK)
                        .setRequestedPreviewSize(5248,2952)
                        .setRequestedFps(15.0f)
                        .build();
        getSupportActionBar().setTitle("Search Barcode");
    }
    /**
     * A start failure is swallowed: the source is released and cleared, and the preview shows
     * nothing.
     */
    private void startCameraSource() {
        try {
            mPreview.start(mCameraSource, mGraphicOverlay);
        } catch (IOException e) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Started on every resume and stopped in onPause, so the camera is held only while the
        // activity is in the foreground.
        startCameraSource();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mPreview.stop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the camera source is already released and cleared if starting it failed
        if (mCameraSource != null) {
            mCameraSource.release();
        }
    }
}
