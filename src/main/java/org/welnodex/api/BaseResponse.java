/*
 * Gson-mapped JSON envelope holding a success flag and a message, extended by this package's
 * response classes.
 */
package org.welnodex.api;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    /**
     * Reads false when the "success" key is absent from the JSON.
     */
    @SerializedName("success")
    private boolean success;

    @SerializedName("message")
    private String message;

    public BaseResponse() {
    }

    public BaseResponse(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

}
