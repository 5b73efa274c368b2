package com.example.abdelrahman.bloodtypediet.services;

/**
 * Builds the signed request addresses of the FatSecret REST API's recipe methods, signed as
 * FoodService signs its own.
 */
public class RecipeService {
    private final String key;
    private final String secret;

    public RecipeService(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }

    public String searchRecipes(String searchExpression) {
        return FoodService.request(key, secret, "recipes.search", "search_expression", searchExpression);
    }

    public String getRecipe(Long id) {
        return FoodService.request(key, secret, "recipe.get", "recipe_id", String.valueOf(id));
    }
}
