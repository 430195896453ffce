/*
 * Response model with no constructor or setters, so its fields stay null unless filled
 * reflectively, as Gson does; user and info remain raw JSON trees.
 */
package com.syverio.elinuprewards.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class LoginResponseNew {
    private String message;
    private JsonObject user;
    private JsonArray info;
    private String token;

    public String getMessage() {
        return message;
    }

    public JsonObject getUser() {
        return user;
    }

    public JsonArray getInfo() {
        return info;
    }

    public String getToken() {
        return token;
    }
}
