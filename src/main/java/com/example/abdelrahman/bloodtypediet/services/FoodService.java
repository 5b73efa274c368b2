package com.example.abdelrahman.bloodtypediet.services;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the signed request addresses of the FatSecret REST API's food methods. The API's address
 * is the system property "fatsecret.url", the real one when it is not set.
 */
public class FoodService {
    static final String REST_URL = "https://platform.fatsecret.com/rest/server.api";
    private final String key;
    private final String secret;

    public FoodService(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }

    public String searchFoods(String searchExpression) {
        return request(key, secret, "foods.search", "search_expression", searchExpression);
    }

    public String getFood(Long id) {
        return request(key, secret, "food.get", "food_id", String.valueOf(id));
    }

    public String barCode(String barcode) {
        return request(key, secret, "food.find_id_for_barcode", "barcode", barcode);
    }

    /**
     * The GET address of one method with its one parameter and format=json, signed with OAuth 1.0
     * HMAC-SHA1 (RFC 5849, section 3.4): the signature base string is the method, the encoded
     * address and the encoded, sorted parameters; the key is the encoded secret followed by "&",
     * as there is no token.
     */
    static String request(String key, String secret, String method, String name, String value) {
        String url = System.getProperty("fatsecret.url", REST_URL);
        Map<String, String> params = new TreeMap<>();
        params.put("method", method);
        params.put(name, value);
        params.put("format", "json");
        params.put("oauth_consumer_key", key);
        params.put("oauth_nonce", UUID.randomUUID().toString().replace("-", ""));
        params.put("oauth_signature_method", "HMAC-SHA1");
        params.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("oauth_version", "1.0");
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (query.length() > 0)
                query.append('&');
            query.append(encode(param.getKey())).append('=').append(encode(param.getValue()));
        }
        String base = "GET&" + encode(url) + "&" + encode(query.toString());
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((encode(secret) + "&").getBytes("UTF-8"), "HmacSHA1"));
            String signature = Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP);
            return url + "?" + query + "&oauth_signature=" + encode(signature);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Percent-encoding of RFC 3986 as OAuth asks: unreserved characters stay, space is %20.
     */
    static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
