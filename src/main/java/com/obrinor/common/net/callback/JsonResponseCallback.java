/*
 * Parses a JSON response body into T, and clazz picks the form: the raw String, a JSONObject, or
 * an object mapped by Gson. URLs containing "v3" use a numeric code, where 0 or 1001 counts as
 * success and Gson maps the "result" field. Other URLs use a string code, where "0" counts as
 * success and the "message" field is the payload. Any other code, an empty body, or a read or JSON
 * error returns null. A toast is shown for failure codes and for errors.
 */
package com.obrinor.common.net.callback;

import android.text.TextUtils;
import android.widget.Toast;

import okhttp3.Response;

import com.obrinor.common.net.HttpClient2;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结果解析
 */
public abstract class JsonResponseCallback<T> extends ResponseCallback<T> {
    /**
     * Set once in the constructor; it decides which form parseResponse returns.
     */
    private Class<T> clazz;
    private Type type;

    public JsonResponseCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T parseResponse(Response response) {
        T result = null;

        try {


            // An OkHttp body can be read with string() only once, so ret is reused for every
            // branch below.
            String ret = response.body().string();
            // An empty body skips parsing and returns null with no toast.
            if (!TextUtils.isEmpty(ret)) {
                JSONObject json = new JSONObject(ret);
                if (response.request().url().toString().contains("v3")) {
                    String message = "";
                    int code;
                    String d = "";
                    message = json.optString("message", "");
                    // optInt without a default gives 0 when "code" is missing, so such a body is
                    // treated as a success.
                    code = json.optInt("code");//状态
                    d = json.optString("result", "");//内容
                    switch (code) {
                        case 0:
                        case 1001: // 不需要提示
                            // String and JSONObject return the whole body, while other classes map
                            // only the "result" string.
                            if (clazz == String.class) {
                                return (T) ret;
                            } else if (clazz == JSONObject.class) {
                                return (T) json;
                            } else if (clazz != null) {
                                return new Gson().fromJson(d,
                                        clazz);
                            } else if (type != null) {
                                return new Gson().fromJson(d,
                                        type);
                            }

                            // With neither clazz nor type set, a success code falls through to the
                            // toast and returns null.
                            break;
                        default:
                            break;
                    }
                    // For a failure code, the server message is shown and null is returned.
                    Toast.makeText(HttpClient2.getContext(), message,
                            Toast.LENGTH_SHORT)
                            .show();
                } else {

                    String message = "";
                    String code;
                    String d = "";
                    code = json.optString("code");
                    d = json.optString("result", "");
                    message = json.optString("message", "");
                    // A missing code is read as "", which is not "0", so it takes the error path.
                    switch (code) {
                        case "0":
                            if (clazz == String.class) {
                                // A non-empty message takes the place of the raw body.
                                if (TextUtils.isEmpty(message)) {
                                    return (T) ret;
                                } else {
                                    return (T) message;
                                }

                            } else if (clazz == JSONObject.class) {
                                if (TextUtils.isEmpty(message)) {

                                    return (T) json;
                                } else {
                                    // The message is parsed as JSON here, so a plain-text message
                                    // raises a JSONException, which is caught below.
                                    return (T) new JSONObject(message);
                                }

                            } else if (clazz != null) {
                                // In this branch Gson maps the message field, not result.
                                return new Gson().fromJson(message,
                                        clazz);
                            } else if (type != null) {
                                return new Gson().fromJson(message,
                                        type);
                            }

                            break;
                        default:
                            break;
                    }
                    // The error toast shows the code together with the result field.
                    Toast.makeText(HttpClient2.getContext(), "错误代码：" + code + "，错误信息：" + d,
                            Toast.LENGTH_SHORT)
                            .show();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(HttpClient2.getContext(), "网络IO流读取错误",
                    Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(HttpClient2.getContext(), "JSON解析异常",
                    Toast.LENGTH_SHORT).show();
        }

        return result;
    }
}
