package com.example.creditapplication.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the privacy policy reply; the description is HTML.
 */
public class MoAboutUs {
    @SerializedName("responce")
    @Expose
    private Boolean response;
    @SerializedName("description")
    @Expose
    private String description;

    public Boolean getResponse() {
        return response;
    }

    public String getDescription() {
        return description;
    }
}
