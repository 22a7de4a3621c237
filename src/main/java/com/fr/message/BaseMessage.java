/*
 * Instances come only from the factory methods, and the two-argument form starts with an empty
 * JSON object. Jump path and type are set afterwards and appear in toString only when a jump path
 * is set.
 */
package com.fr.message;

import com.fr.json.JSONObject;

/**
 * A message for the platform's users: its text, a URL to open and where it jumps to.
 */
public class BaseMessage {

    private JSONObject phoneJSONObject;
    private String message;
    private String url;
    private String jumpPath;
    private MessageJumpType jumpType;

    private BaseMessage(JSONObject phoneJSONObject, String message, String url) {
        this.phoneJSONObject = phoneJSONObject;
        this.message = message;
        this.url = url;
    }

    public static BaseMessage createBaseMessage(JSONObject phoneJSONObject, String message, String url) {
        return new BaseMessage(phoneJSONObject, message, url);
    }

    public static BaseMessage createBaseMessage(String message, String url) {
        return new BaseMessage(JSONObject.create(), message, url);
    }

    public String getMessage() {
        return message;
    }

    public void setPhoneJSONObject(JSONObject phoneJSONObject) {
        this.phoneJSONObject = phoneJSONObject;
    }

    public void setJumpPath(String jumpPath) {
        this.jumpPath = jumpPath;
    }

    public void setJumpType(MessageJumpType jumpType) {
        this.jumpType = jumpType;
    }

    @Override
    public String toString() {
        // The URL is left out; e.g. text "Sync failed" with an empty JSON object and no path gives
        // "Sync failed {}", and with path p and type MODULE it adds " -> MODULE:p".
        return message + " " + phoneJSONObject + (jumpPath == null ? "" : " -> " + jumpType + ":" + jumpPath);
    }
}
