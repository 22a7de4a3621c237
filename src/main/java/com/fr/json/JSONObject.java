package com.fr.json;

/**
 * The platform's JSON object: the served org.json object.
 */
public class JSONObject extends org.json.JSONObject {

    public static JSONObject create() {
        return new JSONObject();
    }
}
