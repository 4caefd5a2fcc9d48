/*
 * Base for the typed responses: parseResponse reads the envelope's code and result, and only when
 * code is 0 does it turn the message object back into a JSON string and pass it to the parseData
 * hook, which subclasses override. Subclasses reach the Gson instance built in the constructor
 * through getGson.
 */
package com.obrinor.gps.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ApiResponse {
    private int code;
    private String result;
    private String message;
    private Gson gson = null;

    public ApiResponse() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gson = gsonBuilder.create();
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Gson getGson() {
        return gson;
    }
    public void parseResponse(String jsonString) {
        JSONTokener jsonTokener = new JSONTokener(jsonString);
        try {
            JSONObject outerObject = new JSONObject(jsonTokener);
            int code = outerObject.getInt("code");
            String result = outerObject.getString("result");
            this.code = code;
            this.result = result;
            // For {"code":0,"result":"ok","message":{"n":1}}, parseData receives {"n":1}; a
            // nonzero code skips it and leaves message null.
            if (isSuccess()) {
                message = outerObject.getJSONObject("message").toString();
                parseData(message);
            }
        } catch (JSONException e) {
            // A missing or mistyped field forces failure, even after code was already set to 0.
            // Only JSONException is caught, so errors thrown by a subclass's parseData propagate.
            this.code = 1;
            e.printStackTrace();
        }
    }

    //需要解析的子类压入父类时，调用此方法
    public void parseData(String data) {
    }
    public boolean isSuccess() {
        return code == 0;
    }

    public String getResult() {
        return result;
    }
}
