package org.welnodex.api;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    /**
     * JSON key "success" fills this field; when the key is absent it stays false, so the reply
     * reads as a failure.
     */
    @SerializedName("success")
    private boolean isSuccessfull;

    @SerializedName("message")
    private String message;

    public BaseResponse() {
    }

    public BaseResponse(boolean isSuccessfull, String message) {
        this.isSuccessfull = isSuccessfull;
        this.message = message;
    }

    public boolean isSuccess() {
        return isSuccessfull;
    }

    public String getMessage() {
        return message;
    }

}
