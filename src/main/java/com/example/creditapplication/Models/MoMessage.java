package com.example.creditapplication.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a plain reply: the "responce" flag with a message on success or an error.
 */
public class MoMessage {
    @SerializedName("responce")
    @Expose
    private Boolean response;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("error")
    @Expose
    private String error;

    public Boolean getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public String getError() {
        return error;
    }
}
