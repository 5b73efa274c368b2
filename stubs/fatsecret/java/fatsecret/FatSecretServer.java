/*
 * Stand-in for the FatSecret REST API server (platform.fatsecret.com/rest/server.api), for tests
 * and local runs. It answers foods.search, food.get, food.find_id_for_barcode, recipes.search and
 * recipe.get from the data in stubs/fatsecret/fatsecret.json, and serves the recipe images from
 * stubs/fatsecret/images. Every answer is built from the request and that data file.
 *
 * Like the real API, values are strings, errors come with status 200 as
 * {"error":{"code":N,"message":"..."}}, and a list with one element (servings of food.get,
 * ingredients and directions of recipe.get) is sent as a single object, while the search
 * results are always arrays. The OAuth signature is not checked; only oauth_consumer_key and
 * oauth_signature must be present. The response is always JSON, whatever "format" says.
 */
package fatsecret;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class FatSecretServer {

    private static final String API_PATH = "/rest/server.api";
    private static final String IMAGES_PATH = "/images/";
    private static final String[] OPTIONAL_NUTRIENTS = {
            "saturated_fat", "polyunsaturated_fat", "monounsaturated_fat", "cholesterol", "sodium",
            "potassium", "fiber", "sugar", "vitamin_a", "vitamin_c", "calcium", "iron"};

    private final HttpServer server;
    private final JSONArray foods;
    private final JSONArray recipes;
    private final Path imageDir;

    private FatSecretServer(JSONObject data, Path imageDir) throws IOException, JSONException {
        this.foods = data.getJSONArray("foods");
        this.recipes = data.getJSONArray("recipes");
        this.imageDir = imageDir;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext(API_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleApi(exchange);
            }
        });
        server.createContext(IMAGES_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleImage(exchange);
            }
        });
    }

    /** Loads stubs/fatsecret/fatsecret.json (relative to the working directory) and starts serving. */
    public static FatSecretServer start() throws IOException {
        Path dir = Paths.get("stubs", "fatsecret").toAbsolutePath();
        String text = new String(Files.readAllBytes(dir.resolve("fatsecret.json")), StandardCharsets.UTF_8);
        FatSecretServer stub;
        try {
            stub = new FatSecretServer(new JSONObject(text), dir.resolve("images"));
        } catch (JSONException e) {
            throw new IOException("bad data in " + dir.resolve("fatsecret.json") + ": " + e.getMessage(), e);
        }
        stub.server.start();
        return stub;
    }

    /** The REST address, http://127.0.0.1:PORT/rest/server.api */
    public String url() {
        return base() + API_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // ---- HTTP ----

    private void handleApi(HttpExchange exchange) throws IOException {
        try {
            JSONObject answer = answer(parseQuery(exchange.getRequestURI().getRawQuery()));
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handleImage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(IMAGES_PATH.length());
        Path file = imageDir.resolve(name);
        if (Files.isRegularFile(file)) {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new HashMap<String, String>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            return s; // malformed %-escape: keep as sent
        }
    }

    // ---- API methods ----

    private JSONObject answer(Map<String, String> p) throws JSONException {
        if (!p.containsKey("oauth_consumer_key")) {
            return error(2, "Missing required oauth parameter: oauth_consumer_key");
        }
        if (!p.containsKey("oauth_signature")) {
            return error(2, "Missing required oauth parameter: oauth_signature");
        }
        String method = p.get("method");
        if (method == null) {
            return error(101, "Missing required parameter: method");
        }
        if ("foods.search".equals(method)) {
            String expr = p.get("search_expression");
            return expr == null ? missing("search_expression") : foodsSearch(expr);
        } else if ("food.get".equals(method)) {
            String id = p.get("food_id");
            return id == null ? missing("food_id") : foodGet(id);
        } else if ("food.find_id_for_barcode".equals(method)) {
            String barcode = p.get("barcode");
            return barcode == null ? missing("barcode") : findIdForBarcode(barcode);
        } else if ("recipes.search".equals(method)) {
            String expr = p.get("search_expression");
            return expr == null ? missing("search_expression") : recipesSearch(expr);
        } else if ("recipe.get".equals(method)) {
            String id = p.get("recipe_id");
            return id == null ? missing("recipe_id") : recipeGet(id);
        }
        return error(13, "Invalid method: '" + method + "'");
    }

    private JSONObject foodsSearch(String expression) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < foods.length(); i++) {
            JSONObject food = foods.getJSONObject(i);
            if (matches(food.getString("food_name"), expression)) {
                JSONObject first = food.getJSONArray("servings").getJSONObject(0);
                JSONObject item = new JSONObject();
                item.put("food_id", food.getString("food_id"));
                item.put("food_name", food.getString("food_name"));
                item.put("food_type", food.getString("food_type"));
                item.put("food_description", "Per " + first.getString("serving_description")
                        + " - Calories: " + first.getString("calories")
                        + "kcal | Fat: " + first.getString("fat")
                        + "g | Carbs: " + first.getString("carbohydrate")
                        + "g | Protein: " + first.getString("protein") + "g");
                list.put(item);
            }
        }
        return new JSONObject().put("foods", page("food", list));
    }

    private JSONObject foodGet(String id) throws JSONException {
        JSONObject food = find(foods, "food_id", id);
        if (food == null) {
            return error(106, "Invalid ID: food_id '" + id + "'");
        }
        JSONArray servings = new JSONArray();
        JSONArray data = food.getJSONArray("servings");
        for (int i = 0; i < data.length(); i++) {
            JSONObject s = data.getJSONObject(i);
            JSONObject serving = new JSONObject();
            copy(s, serving, "serving_id", "serving_description", "calories", "fat", "carbohydrate", "protein");
            copyPresent(s, serving, OPTIONAL_NUTRIENTS);
            servings.put(serving);
        }
        JSONObject out = new JSONObject();
        copy(food, out, "food_id", "food_name", "food_type");
        out.put("servings", new JSONObject().put("serving", oneOrMany(servings)));
        return new JSONObject().put("food", out);
    }

    private JSONObject findIdForBarcode(String barcode) throws JSONException {
        String id = "0";
        for (int i = 0; i < foods.length(); i++) {
            JSONObject food = foods.getJSONObject(i);
            if (barcode.equals(food.optString("barcode", null))) {
                id = food.getString("food_id");
                break;
            }
        }
        return new JSONObject().put("food_id", new JSONObject().put("value", id));
    }

    private JSONObject recipesSearch(String expression) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < recipes.length(); i++) {
            JSONObject recipe = recipes.getJSONObject(i);
            if (matches(recipe.getString("recipe_name"), expression)) {
                JSONObject item = new JSONObject();
                copy(recipe, item, "recipe_id", "recipe_name", "recipe_description");
                item.put("recipe_image", imageUrl(recipe));
                list.put(item);
            }
        }
        return new JSONObject().put("recipes", page("recipe", list));
    }

    private JSONObject recipeGet(String id) throws JSONException {
        JSONObject recipe = find(recipes, "recipe_id", id);
        if (recipe == null) {
            return error(106, "Invalid ID: recipe_id '" + id + "'");
        }
        JSONObject s = recipe.getJSONObject("serving");
        JSONObject serving = new JSONObject();
        copy(s, serving, "serving_size", "calories", "fat", "carbohydrate", "protein");
        copyPresent(s, serving, OPTIONAL_NUTRIENTS);

        JSONArray ingredients = new JSONArray();
        JSONArray data = recipe.getJSONArray("ingredients");
        for (int i = 0; i < data.length(); i++) {
            JSONObject ingredient = new JSONObject();
            copy(data.getJSONObject(i), ingredient, "food_id", "food_name", "ingredient_description");
            ingredients.put(ingredient);
        }
        JSONArray directions = new JSONArray();
        data = recipe.getJSONArray("directions");
        for (int i = 0; i < data.length(); i++) {
            JSONObject direction = new JSONObject();
            copy(data.getJSONObject(i), direction, "direction_number", "direction_description");
            directions.put(direction);
        }

        JSONObject out = new JSONObject();
        copy(recipe, out, "recipe_id", "recipe_name", "recipe_description");
        out.put("recipe_images", new JSONObject().put("recipe_image", imageUrl(recipe)));
        copy(recipe, out, "cooking_time_min", "number_of_servings");
        out.put("serving_sizes", new JSONObject().put("serving", serving));
        out.put("ingredients", new JSONObject().put("ingredient", oneOrMany(ingredients)));
        out.put("directions", new JSONObject().put("direction", oneOrMany(directions)));
        return new JSONObject().put("recipe", out);
    }

    // ---- helpers ----

    private String imageUrl(JSONObject recipe) throws JSONException {
        return base() + IMAGES_PATH + recipe.getString("recipe_image");
    }

    private static boolean matches(String name, String expression) {
        return name.toLowerCase(Locale.ROOT).contains(expression.toLowerCase(Locale.ROOT));
    }

    /**
     * The real foods.search and recipes.search honour the max_results and page_number request
     * parameters and return one page of matches. This stub returns every match at once and always
     * reports max_results "20" and page_number "0".
     */
    private static JSONObject page(String key, JSONArray list) throws JSONException {
        return new JSONObject()
                .put(key, list)
                .put("max_results", "20")
                .put("total_results", String.valueOf(list.length()))
                .put("page_number", "0");
    }

    /** FatSecret sends a list of one as the bare object. */
    private static Object oneOrMany(JSONArray list) throws JSONException {
        return list.length() == 1 ? list.get(0) : list;
    }

    private static JSONObject find(JSONArray items, String idKey, String id) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getString(idKey).equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** Copies the given keys, all required, as strings. */
    private static void copy(JSONObject from, JSONObject to, String... keys) throws JSONException {
        for (String key : keys) {
            to.put(key, from.getString(key));
        }
    }

    /** Copies those of the given keys that are present, as strings. */
    private static void copyPresent(JSONObject from, JSONObject to, String... keys) throws JSONException {
        for (String key : keys) {
            if (from.has(key)) {
                to.put(key, from.getString(key));
            }
        }
    }

    private static JSONObject missing(String parameter) throws JSONException {
        return error(101, "Missing required parameter: " + parameter);
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
    }
}
