/*
 * Binds a JSONArray of records to a list, showing one string per row and opening a detail screen
 * when a row is tapped. The constructor's name argument is both the JSON key shown in each row and
 * the choice of target: recipe_name opens RecipeNut, and any other key opens NutritionFacts. The
 * id argument is the JSON key read from the tapped record and also the extra name it is sent
 * under, together with the time extra. data is public, so callers fill or replace it, and the row
 * count follows its length.
 */
package com.example.abdelrahman.bloodtypediet.fragments_tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.abdelrahman.bloodtypediet.NutritionFacts;
import com.example.abdelrahman.bloodtypediet.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomAdapter extends BaseAdapter {

    public JSONArray data = new JSONArray();
    Context context;
    String name;
    String id;
    String time;
    private LayoutInflater inflater = null;
    Class classD;

    public CustomAdapter (Fragment fragment, String name, String id, String time) {
        this.name = name;
        this.id = id;
        this.time = time;
        if (name.equals("recipe_name")) {
            classD = RecipeNut.class;
        } else {
            classD = NutritionFacts.class;
        }
        context = fragment.getActivity();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        // A null data array counts as zero rows.
        return data != null ? data.length() : 0;

    }

    @Override
    public Object getItem(int position) {
        Object obj = null;
        try {
            obj = data.get(position);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        LinearLayout view;
        // A recycled row is reused when the list supplies one; otherwise the row layout is
        // inflated.
        if (convertView == null) {
            view = (LinearLayout) inflater.inflate(R.layout.list_item_for_list_of_items, null);
        } else {
            view = (LinearLayout) convertView;
        }

        final TextView text = (TextView) view.findViewById(R.id.list_item_textview);
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "gothic_0.TTF");
        text.setTypeface(typeFace);
        try {
            final JSONObject object = (JSONObject) data.get(position);
            text.setText(object.getString(name));
            // The listener is set again on every bind, so a recycled row opens the record now at
            // its position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        Intent intent = new Intent(context, classD);
                        intent.putExtra("time", time);
                        // With id set to "id", a record {"id":"7"} sends the extra id=7 alongside
                        // time.
                        intent.putExtra(id, object.getString(id));
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            // If the name key is missing, a recycled row keeps its previous text and listener.
            e.printStackTrace();
        }

        return view;

    }
}
