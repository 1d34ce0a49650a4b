/*
 * Turns request parameter maps into JSON bodies for API calls.
 */
package com.zz.zero.http.helper;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestBodyHelper {

    /**
     * Parsed once and shared by every body, which is marked as UTF-8 JSON.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * The map as a JSON request body.
     */
    public static RequestBody getRequestBody(Map<String, Object> map) {
        return RequestBody.create(JSON, new Gson().toJson(map));
    }
}
