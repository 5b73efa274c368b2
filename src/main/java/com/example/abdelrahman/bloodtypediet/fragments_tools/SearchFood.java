/*
 * Food search screen that sends each edit of the search box to a Background task and shows the
 * results in a list. onCreateView builds a CustomAdapter with the food field keys and registers a
 * text watcher that starts a new Background task, with this fragment as its DataFetched receiver,
 * after every change. update is the DataFetched callback: it parses the JSON text, swaps the
 * adapter's data array and redraws the list. buildUri and searchFoodItems turn a query into a
 * request URL through FoodService. The barcode icon opens CameraLive and passes on the "time"
 * extra.
 */
package com.example.abdelrahman.bloodtypediet.fragments_tools;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.abdelrahman.bloodtypediet.Background;
import com.example.abdelrahman.bloodtypediet.DataFetched;
import com.example.abdelrahman.bloodtypediet.R;
import com.example.abdelrahman.bloodtypediet.camera.CameraLive;
import com.example.abdelrahman.bloodtypediet.services.FoodService;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFood extends Fragment implements DataFetched {
    /**
     * Replaced by a new instance after every text change.
     */
    Background background;
    /**
     * Its data field holds the current results array, which update replaces.
     */
    CustomAdapter adapter;

    /**
     * Returns null when the string from searchFoodItems is not a valid URL; the exception is
     * printed, not thrown.
     */
    public URL buildUri(String query) {  //Takes the string the user enter in the EditText
        URL url = null;
        try {
            url = new URL(searchFoodItems(query));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Creates a new FoodService with the key and secret on each call.
     */
    public String searchFoodItems(String query) {
        String key = "YOUR_CONSUMER_KEY";//consumer key
        String secret = "YOUR_SHARED_SECRET";//shared secret key
        FoodService foodS = new FoodService(key, secret);
        return foodS.searchFoods(query);//returns the request URL as a string
    }

    /**
     * Expects an object whose "foods" member holds a "food" array. If either is missing, or "food"
     * is not an array, the exception is printed and the list is emptied.
     */
    @Override
    public void update(String listOfItems) {
        {
            try {
                // For text like {"foods":{"food":[...]}} this step yields the inner "foods"
                // object.
                JSONObject foods = new JSONObject(listOfItems).getJSONObject("foods");  //The root of the list
                JSONArray food = foods.getJSONArray("food");            //The list
                // The adapter keeps the parsed array directly, and the notify call redraws the
                // list with it.
                adapter.data = food;
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                // An empty array replaces the old results, so a failed parse clears the list
                // instead of showing matches for earlier text.
                adapter.data = new JSONArray();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_food, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.list_view_items);
        // The adapter gets the JSON keys "food_name" and "food_id" plus the host activity's "time"
        // extra.
        adapter = new CustomAdapter(this, "food_name", "food_id", getActivity().getIntent().getStringExtra("time"));
        listView.setAdapter(adapter);
        // Created with the view; the text watcher replaces it on each edit.
        background = new Background(getActivity(), this);
        ImageView camera = (ImageView) rootView.findViewById(R.id.barcode);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CameraLive.class);
                intent.putExtra("time",getActivity().getIntent().getStringExtra("time"));
                startActivity(intent);
            }
        });

        final EditText edit = (EditText) rootView.findViewById(R.id.search);
        // Kept as a final reference because `this` inside the anonymous watcher would be the
        // watcher, not the fragment.
        final DataFetched food = this;
        edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A new task is made for each change and given the whole current text, so every
                // keystroke, deletions included, starts its own search.
                background = new Background(getActivity(), food);  //Gets called after every change in the EditText
                background.execute(edit.getText().toString());
            }
        });
        return rootView;
    }
}
