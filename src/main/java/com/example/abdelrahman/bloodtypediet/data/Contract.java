/*
 * Holds the table and column names that DB uses to build the SQLite schema and that CameraLive
 * uses in queries and as intent extra keys, plus a few shared string keys. Each nested class
 * covers one table, and each gets _ID ("_id") from BaseColumns, which DB makes that table's
 * INTEGER PRIMARY KEY AUTOINCREMENT. Names repeat across tables, for example "fats" and "protein",
 * so they are unique only within one table. Changing a value here renames the column in new
 * databases only; an installed database keeps its old columns until onUpgrade drops and rebuilds
 * every table, which happens only when DB's version number goes up.
 */
package com.example.abdelrahman.bloodtypediet.data;

import android.provider.BaseColumns;

public class Contract {
    /**
     * Intent extra key "time": CameraLive reads it from its own intent and copies it under the
     * same key to NutritionFacts or CreateFood.
     */
    public static final String TIMETAKEN ="time";
    /**
     * Capitalised labels; matching with String.equals is case sensitive, so "breakfast" would not
     * equal BREAKFAST.
     */
    public static final String BREAKFAST = "Breakfast";
    public static final String LUNCH = "Lunch";
    public static final String DINNER = "Dinner";
    /**
     * Shared with Intake.COLUMN_WATER, so changing this string also renames the intake table's
     * water column.
     */
    public static final String WATER="water";

    /*
      Columns of the user table.
      The unique constraint on user_email prevents duplicated users
      and the primary key is _id.
      __________________________________________________________________________
       user table
               _id
               user_name
               user_password
               user_email
               bloodtype
               protein
               carbs_min
               carbs_max
               water_intake_max
               water_intake_min
               fats
               calories_min
               calories_max
               calories_motion
               weight
               weight_measurement
               height
               height_measurement
               gender
               age
               bodyfat
               exercise
               target
               calories_rest
     ___________________________________________________________________________
    */
    public class User implements BaseColumns{
        /**
         * DB creates this table with a UNIQUE constraint on user_email and no other constraint
         * beyond the primary key.
         */
        public static final String TABLE_NAME="user";
        public static final String COLUMN_USER_NAME= "user_name";
        public static final String COLUMN_USER_PASSWORD= "user_password";
        /**
         * The parent column for the id foreign keys in intake, food_intake and food_favor, which
         * is why it is declared UNIQUE.
         */
        public static final String COLUMN_USER_EMAIL= "user_email";
        public static final String COLUMN_BLOOD_TYPE = "bloodtype";
        /**
         * protein, the carbs and water limits, fats, weight, height and bodyfat are FLOAT columns
         * in DB; the calorie columns and age are INTEGER.
         */
        public static final String COLUMN_PROTEIN = "protein";
        public static final String COLUMN_CARBS_MIN = "carbs_min";
        public static final String COLUMN_CARBS_MAX = "carbs_max";
        public static final String COLUMN_WATER_INTAKE_MIN = "water_intake_min";
        public static final String COLUMN_WATER_INTAKE_MAX = "water_intake_max";
        public static final String COLUMN_FATS = "fats";
        /**
         * With INTEGER affinity, a value such as 2000.0 is stored as the integer 2000, while
         * 2000.5 stays a REAL.
         */
        public static final String COLUMN_CALORIES_MIN = "calories_min";
        public static final String COLUMN_CALORIES_MAX = "calories_max";
        public static final String COLUMN_CALORIES_MOTION="calories_motion";
        public static final String COLUMN_WEIGHT = "weight";
        /**
         * The two _MEASUREMENT columns are TEXT and sit beside the FLOAT weight and height values
         * they accompany.
         */
        public static final String COLUMN_WEIGHT_MEASUREMENT = "weight_measurement";
        public static final String COLUMN_HEIGHT = "height";
        public static final String COLUMN_HEIGHT_MEASUREMENT = "height_measurement";
        /**
         * gender, bloodtype, exercise and target are stored as TEXT with no check on their values.
         */
        public static final String COLUMN_GENDER="gender";
        public static final String COLUMN_AGE="age";
        public static final String COLUMN_BODYFAT="bodyfat";
        public static final String COLUMN_EXERCISE_TYPE="exercise";
        public static final String COLUMN_TARGET="target";
        public static final String COLUMN_CALORIES_REST="calories_rest";
    }
    /*
        Columns of the intake table.
        The primary key is _id.
         ________________________________________
            intake table
                _id
                id
                protein
                carbs
                water
                fats
                year
                month
                day
                hour
                minute
                calories
     ________________________________________
    */
    public class Intake implements BaseColumns{
        /**
         * The time of an entry is split into five INTEGER columns, year through minute, so
         * selecting one day means filtering on year, month and day together.
         */
        public static final String TABLE_NAME="intake";
        /**
         * Different from _ID: DB makes id a TEXT column with a foreign key to user.user_email, so
         * it holds an email, not a row number.
         */
        public static final String COLUMN_ID="id";
        public static final String COLUMN_PROTEIN = "protein";
        public static final String COLUMN_CARBS = "carbs";
        /**
         * Takes its value from WATER, so the column is named "water".
         */
        public static final String COLUMN_WATER = WATER;
        public static final String COLUMN_FATS = "fats";
        public static final String COLUMN_YEAR = "year";
        public static final String COLUMN_DAY = "day";
        public static final String COLUMN_MONTH = "month";
        public static final String COLUMN_HOUR = "hour";
        public static final String COLUMN_MINUTE = "minute";
        /**
         * INTEGER here and in food_intake, while food_created stores calories as FLOAT.
         */
        public static final String COLUMN_CALORIES = "calories";
    }

    /*
        Columns of the food_intake table.
        The primary key is _id.
         ________________________________________
            food_intake table
                _id
                id
                protein
                carbs
                fats
                calories
                food_name
                taken_time
     ________________________________________
    */
    public class FoodIntake implements BaseColumns{
        /**
         * Like intake, its id column is TEXT with a foreign key to user.user_email.
         */
        public static final String TABLE_NAME="food_intake";
        public static final String COLUMN_ID="id";
        /**
         * taken_time is TEXT, so any ordering by it is by string comparison, not by date.
         */
        public static final String COLUMN_TAKEN_TIME = "taken_time";
        public static final String COLUMN_PROTEIN = "protein";
        public static final String COLUMN_CARBS = "carbs";
        public static final String COLUMN_FATS = "fats";
        public static final String COLUMN_FOOD_NAME = "food_name";
        public static final String COLUMN_CALORIES = "calories";
    }

    /*
        Columns of the food_created table.
        The primary key is _id.
         ________________________________________
            food_created table
                _id
                name
                serving_spinner
                serving
                calories
                fats_sat
                fats_poly
                fats_mono
                fats
                fats_chol
                sodium
                potassium
                carbo
                dietry
                sugar
                protein
                vitamin_c
                vitamin_a
                calcium
                iron
                barcode
     ________________________________________
    */
    public class FoodCreated implements BaseColumns{
        /**
         * Only this table has a barcode column; CameraLive looks scanned codes up through
         * COLUMN_BARCODE and copies the other columns into NutritionFacts extras keyed by these
         * names.
         */
        public static final String TABLE_NAME="food_created";
        /**
         * serving is FLOAT while serving_spinner is TEXT; FavoriteFood has only the spinner
         * column.
         */
        public static final String COLUMN_SERVING_SIZE = "serving";
        public static final String COLUMN_SERVING_SIZE_SPINNER="serving_spinner";
        public static final String COLUMN_CALORIES = "calories";
        public static final String COLUMN_FATS_SATURATED = "fats_sat";
        public static final String COLUMN_FATS_POLYUNSATURATED = "fats_poly";
        public static final String COLUMN_FATS_MONOUNSATURATED = "fats_mono";
        public static final String COLUMN_FATS = "fats";
        /**
         * The constant named COLUMN_CHOLOSTEROL maps to the column "fats_chol", so raw SQL must
         * use that string.
         */
        public static final String COLUMN_CHOLOSTEROL = "fats_chol";
        public static final String COLUMN_SODIUM = "sodium";
        public static final String COLUMN_POTASSIUM = "potassium";
        public static final String COLUMN_CARBOHYDRATES = "carbo";
        public static final String COLUMN_DIETRY_FIBER = "dietry";
        public static final String COLUMN_SUGAR = "sugar";
        public static final String COLUMN_PROTEIN = "protein";
        public static final String COLUMN_VITAMIN_C = "vitamin_c";
        public static final String COLUMN_VITAMIN_A = "vitamin_a";
        public static final String COLUMN_CALCIUM = "calcium";
        public static final String COLUMN_IRON = "iron";
        /**
         * No UNIQUE or index is declared on barcode, so several rows may share one code.
         */
        public static final String COLUMN_BARCODE="barcode";
        /**
         * The column is "name", not "food_name" as in FoodIntake.
         */
        public static final String COLUMN_FOOD_NAME = "name";
    }
    /*
        Columns of the food_favor table.
        The primary key is _id.
         ________________________________________
            food_favor table
                _id
                name
                id
                serving_spinner
                calories
                fats_sat
                fats_poly
                fats_mono
                fats
                fats_chol
                sodium
                potassium
                carbo
                dietry
                sugar
                protein
                vitamin_c
                vitamin_a
                calcium
                iron
     ________________________________________
    */
    public class FavoriteFood implements BaseColumns{
        /**
         * Uses the same column strings as FoodCreated, except that it adds id and has neither
         * serving nor barcode; DB creates every nutrient column here as TEXT, where food_created
         * uses FLOAT.
         */
        public static final String TABLE_NAME="food_favor";
        /**
         * TEXT with a foreign key to user.user_email, like the id columns of intake and
         * food_intake.
         */
        public static final String COLUMN_ID="id";
        public static final String COLUMN_SERVING_SIZE_SPINNER="serving_spinner";
        public static final String COLUMN_CALORIES = "calories";
        public static final String COLUMN_FATS_SATURATED = "fats_sat";
        public static final String COLUMN_FATS_POLYUNSATURATED = "fats_poly";
        public static final String COLUMN_FATS_MONOUNSATURATED = "fats_mono";
        public static final String COLUMN_FATS = "fats";
        public static final String COLUMN_CHOLOSTEROL = "fats_chol";
        public static final String COLUMN_SODIUM = "sodium";
        public static final String COLUMN_POTASSIUM = "potassium";
        public static final String COLUMN_CARBOHYDRATES = "carbo";
        public static final String COLUMN_DIETRY_FIBER = "dietry";
        public static final String COLUMN_SUGAR = "sugar";
        public static final String COLUMN_PROTEIN = "protein";
        public static final String COLUMN_VITAMIN_C = "vitamin_c";
        public static final String COLUMN_VITAMIN_A = "vitamin_a";
        public static final String COLUMN_CALCIUM = "calcium";
        public static final String COLUMN_IRON = "iron";
        /**
         * UNIQUE in DB on name alone, so id is not part of it: two users cannot both store a
         * favorite with the same name.
         */
        public static final String COLUMN_FOOD_NAME = "name";
    }
}
