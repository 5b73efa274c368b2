/*
 * Shows a five-page ViewPager for one meal, with the action bar titled from the "time" extra. The
 * adapter builds each page's fragment by position and takes its page count and tab titles from
 * TITLES. The switch and the array must therefore stay in the same order.
 */
package com.example.abdelrahman.bloodtypediet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.example.abdelrahman.bloodtypediet.fragments_tools.CreateFoodWithNutrition;
import com.example.abdelrahman.bloodtypediet.fragments_tools.Overview;
import com.example.abdelrahman.bloodtypediet.fragments_tools.SearchFavorites;
import com.example.abdelrahman.bloodtypediet.fragments_tools.SearchFood;
import com.example.abdelrahman.bloodtypediet.fragments_tools.SearchRecipes;

/**
 * Opened by Home's meal buttons with the meal in "time". Pages the ways to add food to that meal;
 * the pages read "time" from this activity's intent.
 */
public class TypeSelected extends AppCompatActivity {
    /**
     * These are the tab titles by page position, and their count sets getCount. A title added here
     * adds a page that getItem fills with Overview through its default branch.
     */
    private static final String[] TITLES = {"Foods", "Recipes", "Favorites", "Create Food", "Overview"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_selected);
        getSupportActionBar().setTitle(getIntent().getStringExtra("time"));
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // FragmentPagerAdapter keeps the fragments it has made in the fragment manager. It calls
        // getItem only for a position that has none yet, so getItem must return a new instance
        // each time.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new SearchFood();
                    case 1:
                        return new SearchRecipes();
                    case 2:
                        return new SearchFavorites();
                    case 3:
                        return new CreateFoodWithNutrition();
                    // Position 4, and any higher one, gives Overview.
                    default:
                        return new Overview();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
    }
}
