package com.example.abdelrahman.bloodtypediet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.abdelrahman.bloodtypediet.fragments_tools.RecipeNut;
import com.example.abdelrahman.bloodtypediet.fragments_tools.SearchRecipes;

import org.junit.Test;

public class RecipesTest extends AppTestBase {
    /**
     * Returns only after the name view shows the expected name, so later checks see the loaded
     * recipe instead of an empty screen.
     */
    static RecipeNut recipe(Intent intent, final String name) throws Exception {
        final RecipeNut recipe = start(RecipeNut.class, intent);
        waitFor(() -> name.equals(text(recipe, R.id.name)));
        return recipe;
    }

    @Test
    public void recipesAreFoundShownAndLogged() throws Exception {
        Home home = signUp();
        tap(home, R.id.add_lunch);
        TypeSelected lunch = next(home, TypeSelected.class);
        // Page index 1 is the recipe search, and "sal" is expected to give two results in this
        // order: Greek Salad, then Fruit Salad.
        ListView results = FoodSearchTest.search(page(lunch, 1, SearchRecipes.class), "sal", 2);
        assertEquals("Greek Salad", FoodSearchTest.row(results, 0));
        assertEquals("Fruit Salad", FoodSearchTest.row(results, 1));
        results.getAdapter().getView(0, null, results).performClick();
        Intent greekSalad = shadowOf(lunch).getNextStartedActivity();
        assertEquals(RecipeNut.class.getName(), greekSalad.getComponent().getClassName());

        final RecipeNut recipe = recipe(greekSalad, "Greek Salad");
        assertEquals("Prep time\n15 min", text(recipe, R.id.min_time));
        assertEquals("Serving\n 4", text(recipe, R.id.servings_rec));
        // Greek Salad is expected to have six ingredients, one per line.
        assertEquals(6, text(recipe, R.id.ingredient_description).split("\n").length);
        assertEquals("1- Put the tomatoes, cucumber and onion in a large bowl.\n2- Add the olives and the feta.\n"
                + "3- Drizzle with the olive oil, season with salt and oregano and toss gently.\n", text(recipe, R.id.preparation));
        assertEquals("211", text(recipe, R.id.calories_food));
        // Fats show with two decimals here, while Home's fats_left later shows the whole number
        // 18.
        assertEquals("Fats(g): 18.50", text(recipe, R.id.fatsl));
        assertEquals("18%", text(recipe, R.id.vitamin_a));
        waitFor(() -> ((ImageView) recipe.findViewById(R.id.recipe_image)).getDrawable() != null);

        shadowOf(recipe).clickMenuItem(R.id.check);
        Home after = next(recipe, Home.class);
        assertEquals("Greek Salad", ((ListView) after.findViewById(R.id.list_view_lunch)).getAdapter().getItem(0));
        assertEquals("211", text(after, R.id.calories_left));
        assertEquals("18", text(after, R.id.fats_left));
    }

    @Test
    public void aRecipeWithOneIngredientAndOneDirection() throws Exception {
        signUp();
        // Recipe 4202 is expected to be Fruit Salad. Its single ingredient and single direction
        // still each end with a newline, like the longer lists.
        RecipeNut recipe = recipe(new Intent().putExtra("time", "Dinner").putExtra("recipe_id", "4202"), "Fruit Salad");
        assertEquals("4 cups mixed fresh fruit, cut into bite-size pieces\n", text(recipe, R.id.ingredient_description));
        assertEquals("1- Toss the fruit gently in a large bowl and serve chilled.\n", text(recipe, R.id.preparation));
        assertEquals("97", text(recipe, R.id.calories_food));
    }

    /**
     * An answer that is no recipe, or none yet: nothing shows and the check item logs nothing.
     */
    @Test
    public void aRecipeThatDidNotLoadIsNotLogged() {
        signUp();
        RecipeNut recipe = start(RecipeNut.class, new Intent().putExtra("time", "Dinner").putExtra("recipe_id", "1"));
        // An empty answer leaves nothing loaded, so check starts no activity and food_intake gets
        // no row.
        recipe.update("");
        shadowOf(recipe).clickMenuItem(R.id.check);
        assertNull(shadowOf(recipe).getNextStartedActivity());
        assertNull(row("SELECT * FROM food_intake"));
    }
}
