/*
 * Opens the app's SQLite file through SQLiteOpenHelper and defines its schema from the names in
 * Contract. Nothing is read or written until a caller such as CameraLive asks for a database; on a
 * device without the file, that first call runs onCreate, which issues five CREATE TABLE
 * statements. When the stored version is lower than DATABASE_VERSION, onUpgrade drops all five
 * tables and calls onCreate again, so no row survives a version change. The user table is the
 * parent: intake, food_intake and food_favor each point at user_email through their id column.
 */
package com.example.abdelrahman.bloodtypediet.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*The class DB creates the app's database tables
 and recreates them when the database version changes
 */
public class DB extends SQLiteOpenHelper {

    /**
     * The file name under the app's database directory; changing it starts a new, empty database
     * and leaves the old file behind.
     */
    public static final String DB_NAME="blood.db";
    /**
     * Raising this makes the next open run onUpgrade and wipe every table; lowering it below an
     * installed version makes opening fail, since the default onDowngrade of SQLiteOpenHelper
     * throws.
     */
    private static final int DATABASE_VERSION=1;

    /**
     * null selects the default cursor factory; the constructor does not open the file.
     */
    public DB(Context context) {
        super(context, DB_NAME, null,DATABASE_VERSION);
    }

    /**
     * Runs once, when the file is first created, inside the transaction SQLiteOpenHelper opens
     * around it; if any statement throws, none of the tables are kept and the next open tries
     * again.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        /*
        user table, the unique constraint on user_email
        prevents duplicated users and the primary key is _id
        */
        String createUserTable="CREATE TABLE " + Contract.User.TABLE_NAME + " ( " +
                Contract.User._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                Contract.User.COLUMN_USER_NAME + " TEXT , " +
                Contract.User.COLUMN_USER_PASSWORD + " TEXT , " +
                Contract.User.COLUMN_USER_EMAIL + " TEXT , " +
                Contract.User.COLUMN_BLOOD_TYPE + " TEXT , " +
                Contract.User.COLUMN_PROTEIN + " FLOAT , " +
                Contract.User.COLUMN_CARBS_MIN + " FLOAT , " +
                Contract.User.COLUMN_CARBS_MAX + " FLOAT , " +
                Contract.User.COLUMN_WATER_INTAKE_MAX + " FLOAT , " +
                Contract.User.COLUMN_WATER_INTAKE_MIN + " FLOAT , " +
                Contract.User.COLUMN_FATS + " FLOAT , " +
                Contract.User.COLUMN_CALORIES_MIN + " INTEGER , " +
                Contract.User.COLUMN_CALORIES_MAX + " INTEGER , " +
                Contract.User.COLUMN_CALORIES_MOTION + " INTEGER , " +
                Contract.User.COLUMN_WEIGHT + " FLOAT , " +
                Contract.User.COLUMN_WEIGHT_MEASUREMENT + " TEXT , " +
                Contract.User.COLUMN_HEIGHT + " FLOAT , " +
                Contract.User.COLUMN_HEIGHT_MEASUREMENT + " TEXT , " +
                Contract.User.COLUMN_GENDER + " TEXT , "+
                Contract.User.COLUMN_AGE + " INTEGER , "+
                Contract.User.COLUMN_BODYFAT + " FLOAT , "+
                Contract.User.COLUMN_EXERCISE_TYPE + " TEXT , "+
                Contract.User.COLUMN_TARGET + " TEXT , "+
                Contract.User.COLUMN_CALORIES_REST + " INTEGER," +
                " UNIQUE ( " + Contract.User.COLUMN_USER_EMAIL + " )); ";

        /*
        intake table, the primary key is _id
        */
        String createIntakeTable="CREATE TABLE " +
                Contract.Intake.TABLE_NAME + " ( " +
                Contract.Intake._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                Contract.Intake.COLUMN_ID + " TEXT , " +
                Contract.Intake.COLUMN_PROTEIN + " FLOAT , " +
                Contract.Intake.COLUMN_CARBS + " FLOAT , " +
                Contract.Intake.COLUMN_WATER + " FLOAT , " +
                Contract.Intake.COLUMN_FATS + " FLOAT , " +
                Contract.Intake.COLUMN_YEAR + " INTEGER , " +
                Contract.Intake.COLUMN_MONTH + " INTEGER , " +
                Contract.Intake.COLUMN_DAY + " INTEGER , " +
                Contract.Intake.COLUMN_HOUR + " INTEGER , " +
                Contract.Intake.COLUMN_MINUTE + " INTEGER , " +
                Contract.Intake.COLUMN_CALORIES + " INTEGER ," +
                " FOREIGN KEY(" + Contract.Intake.COLUMN_ID + ") REFERENCES "+Contract.User.TABLE_NAME+"("+Contract.User.COLUMN_USER_EMAIL+"));";

        /*
        food_intake table, the primary key is _id
        */
        String createFoodTable="CREATE TABLE " +
                Contract.FoodIntake.TABLE_NAME + " ( "+
                Contract.FoodIntake._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                Contract.FoodIntake.COLUMN_ID + " TEXT , " +
                Contract.FoodIntake.COLUMN_PROTEIN + " FLOAT , " +
                Contract.FoodIntake.COLUMN_CARBS + " FLOAT , " +
                Contract.FoodIntake.COLUMN_FATS + " FLOAT , " +
                Contract.FoodIntake.COLUMN_CALORIES + " INTEGER , " +
                Contract.FoodIntake.COLUMN_FOOD_NAME + " TEXT ," +
                Contract.FoodIntake.COLUMN_TAKEN_TIME + " TEXT ," +
                " FOREIGN KEY(" + Contract.FoodIntake.COLUMN_ID + ") REFERENCES "+Contract.User.TABLE_NAME+"("+Contract.User.COLUMN_USER_EMAIL+"));";
        /*
        food_created table, the primary key is _id
        */
        String createFoodCreated="CREATE TABLE " + Contract.FoodCreated.TABLE_NAME + " ( " +
                Contract.FoodCreated._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                Contract.FoodCreated.COLUMN_FOOD_NAME + " TEXT ,"+
                Contract.FoodCreated.COLUMN_SERVING_SIZE + " FLOAT , " +
                Contract.FoodCreated.COLUMN_SERVING_SIZE_SPINNER + " TEXT , " +
                Contract.FoodCreated.COLUMN_CALORIES + " FLOAT , " +
                Contract.FoodCreated.COLUMN_FATS + " FLOAT , " +
                Contract.FoodCreated.COLUMN_FATS_SATURATED + " FLOAT , " +
                Contract.FoodCreated.COLUMN_FATS_MONOUNSATURATED + " FLOAT , " +
                Contract.FoodCreated.COLUMN_FATS_POLYUNSATURATED + " FLOAT , " +
                Contract.FoodCreated.COLUMN_CHOLOSTEROL + " FLOAT , " +
                Contract.FoodCreated.COLUMN_SODIUM + " FLOAT , " +
                Contract.FoodCreated.COLUMN_POTASSIUM + " FLOAT , " +
                Contract.FoodCreated.COLUMN_CARBOHYDRATES + " FLOAT , " +
                Contract.FoodCreated.COLUMN_DIETRY_FIBER + " FLOAT , " +
                Contract.FoodCreated.COLUMN_SUGAR + " FLOAT , " +
                Contract.FoodCreated.COLUMN_PROTEIN + " FLOAT , " +
                Contract.FoodCreated.COLUMN_VITAMIN_A + " FLOAT , " +
                Contract.FoodCreated.COLUMN_VITAMIN_C + " FLOAT , " +
                Contract.FoodCreated.COLUMN_CALCIUM + " FLOAT , " +
                Contract.FoodCreated.COLUMN_IRON + " FLOAT, "+
                Contract.FoodCreated.COLUMN_BARCODE+" TEXT );";
        /*
        food_favor table for frequently used food, the unique constraint
        on name prevents duplicated entries and the primary key is _id
        */
        String favoriteFoodCreated="CREATE TABLE " + Contract.FavoriteFood.TABLE_NAME + " ( " +
                Contract.FavoriteFood._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                Contract.FavoriteFood.COLUMN_FOOD_NAME + " TEXT ,"+
                Contract.FavoriteFood.COLUMN_ID + " TEXT ," +
                Contract.FavoriteFood.COLUMN_SERVING_SIZE_SPINNER + " TEXT , " +
                Contract.FavoriteFood.COLUMN_CALORIES + " TEXT , " +
                Contract.FavoriteFood.COLUMN_FATS + " TEXT , " +
                Contract.FavoriteFood.COLUMN_FATS_SATURATED + " TEXT , " +
                Contract.FavoriteFood.COLUMN_FATS_MONOUNSATURATED + " TEXT , " +
                Contract.FavoriteFood.COLUMN_FATS_POLYUNSATURATED + " TEXT , " +
                Contract.FavoriteFood.COLUMN_CHOLOSTEROL + " TEXT , " +
                Contract.FavoriteFood.COLUMN_SODIUM + " TEXT , " +
                Contract.FavoriteFood.COLUMN_POTASSIUM + " TEXT , " +
                Contract.FavoriteFood.COLUMN_CARBOHYDRATES + " TEXT , " +
                Contract.FavoriteFood.COLUMN_DIETRY_FIBER + " TEXT , " +
                Contract.FavoriteFood.COLUMN_SUGAR + " TEXT , " +
                Contract.FavoriteFood.COLUMN_PROTEIN + " TEXT , " +
                Contract.FavoriteFood.COLUMN_VITAMIN_A + " TEXT , " +
                Contract.FavoriteFood.COLUMN_VITAMIN_C + " TEXT , " +
                Contract.FavoriteFood.COLUMN_CALCIUM + " TEXT , " +
                Contract.FavoriteFood.COLUMN_IRON + " TEXT ," +
                " FOREIGN KEY(" + Contract.FavoriteFood.COLUMN_ID + ") REFERENCES "+Contract.User.TABLE_NAME+"("+Contract.User.COLUMN_USER_EMAIL+")," +
                " UNIQUE ( " + Contract.FavoriteFood.COLUMN_FOOD_NAME + " )); ";
        // Each string is a single CREATE TABLE because execSQL runs only one statement per call.
        sqLiteDatabase.execSQL(createUserTable);
        // SQLite checks the declared foreign keys only when foreign key support is on for the
        // connection, and the UNIQUE on user_email is what makes it a valid parent key.
        sqLiteDatabase.execSQL(createIntakeTable);
        // food_intake holds protein, carbs and fats as FLOAT, calories as INTEGER, and food_name
        // and taken_time as TEXT.
        sqLiteDatabase.execSQL(createFoodTable);
        // Nutrient columns here are FLOAT, with REAL affinity, and barcode is TEXT, so a code
        // bound as the string "0123" keeps its leading zero.
        sqLiteDatabase.execSQL(createFoodCreated);
        // Nutrients in food_favor are TEXT and come back as strings; its UNIQUE(name) rejects a
        // second row whose name is already present, whatever its id.
        sqLiteDatabase.execSQL(favoriteFoodCreated);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The parent table is dropped together with its children, and IF EXISTS lets each drop
        // succeed even when that table is absent.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+Contract.User.TABLE_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+Contract.Intake.TABLE_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+Contract.FoodIntake.TABLE_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+Contract.FoodCreated.TABLE_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+Contract.FavoriteFood.TABLE_NAME);
        // Rebuilds from the current onCreate, so after any version change every table is empty;
        // the steps are the same whatever oldVersion and newVersion are.
        onCreate(sqLiteDatabase);
    }

}
