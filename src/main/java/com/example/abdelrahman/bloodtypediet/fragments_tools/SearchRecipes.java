/*
 * Recipe search screen that runs a Background task each time the search box changes and lists the
 * results. onCreateView builds a CustomAdapter with the recipe field keys and adds a text watcher
 * that starts a fresh Background task, with this fragment as its DataFetched receiver, after every
 * edit. update is the DataFetched callback: it parses the JSON text, places the "recipe" array in
 * the adapter and redraws the list. buildUri and searchRecipeItems make a request URL from a query
 * through RecipeService. The barcode icon opens CameraLive and forwards the "time" extra.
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
import com.example.abdelrahman.bloodtypediet.services.RecipeService;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRecipes extends Fragment implements DataFetched {
    /**
     * Tag built from the class name.
     */
    private final static String LOG_TAG = SearchRecipes.class.getSimpleName();
    /**
     * Its data field holds the current recipe array, which update swaps out.
     */
    CustomAdapter adapter;
    /**
     * A new instance replaces this one after each edit.
     */
    Background background;

    /**
     * Gives null when the string from searchRecipeItems is not a valid URL; the exception is only
     * printed.
     */
    public URL buildUri(String query){    //Takes the string the user enter in the EditText
        URL url = null;
        try {
            url = new URL(searchRecipeItems(query));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }
    /**
     * A new RecipeService is created with the key and secret on every call.
     */
    public String searchRecipeItems(String query){

        String key = "YOUR_CONSUMER_KEY";//consumer key
        String secret = "YOUR_SHARED_SECRET";//shared secret key
        RecipeService recipeS=new RecipeService(key,secret);
        return recipeS.searchRecipes(query);  //returns the request URL as a string
    }
   /**
    * Expects an object whose "recipes" member holds a "recipe" array. If either is missing, or
    * "recipe" is not an array, the exception is printed and the list is emptied.
    */
   @Override
    public void update(String listOfItems){
       try {
           // For text like {"recipes":{"recipe":[...]}} this step gives the inner "recipes"
           // object.
           JSONObject recipes = new JSONObject(listOfItems).getJSONObject("recipes");    //The root of the list
           JSONArray recipe = recipes.getJSONArray("recipe");       //The list
           // The parsed array is stored as is, and the notify call redraws the rows.
           adapter.data=recipe;
           adapter.notifyDataSetChanged();
       } catch (JSONException e) {
           e.printStackTrace();
           // Setting an empty array clears the list, so a bad response never leaves results from
           // an earlier search on screen.
           adapter.data=new JSONArray();
           adapter.notifyDataSetChanged();
       }
   }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_recipes, container, false);
        ListView listView=(ListView)rootView.findViewById(R.id.list_view_items);
        // The adapter gets the JSON keys "recipe_name" and "recipe_id" and the host activity's
        // "time" extra.
        adapter =new CustomAdapter(this,"recipe_name","recipe_id",getActivity().getIntent().getStringExtra("time"));
        listView.setAdapter(adapter);
        background = new Background(getActivity(), this);
        ImageView camera=(ImageView)rootView.findViewById(R.id.barcode);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),CameraLive.class);
                intent.putExtra("time",getActivity().getIntent().getStringExtra("time"));
                startActivity(intent);
            }
        });

        final EditText edit= (EditText) rootView.findViewById(R.id.search);
        // A final handle on the fragment, because `this` inside the anonymous watcher would mean
        // the watcher.
        final DataFetched recipes=this;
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
                // Built anew on each edit and given the full current text, so each change,
                // including a deletion, starts another search.
                background = new Background(getActivity(), recipes);
                background.execute(edit.getText().toString());
            }
        });
        return rootView;
    }
}
