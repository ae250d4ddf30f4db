package com.example.creditapplication.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the cities of one state.
 */
public class MoCityList {
    @SerializedName("responce")
    @Expose
    private Boolean response;
    @SerializedName("data")
    @Expose
    private ArrayList<Datum> data;

    public Boolean getResponce() {
        return response;
    }

    public ArrayList<Datum> getData() {
        return data;
    }

    /**
     * One city.
     */
    public class Datum {
        @SerializedName("city_id")
        @Expose
        private String cityId;
        @SerializedName("city_name")
        @Expose
        private String cityName;

        public String getCityId() {
            return cityId;
        }

        public String getCityName() {
            return cityName;
        }
    }
}
