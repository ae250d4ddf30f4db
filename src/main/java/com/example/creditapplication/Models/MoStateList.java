/*
 * Gson target for the state list reply: the "responce" flag plus Datum rows, each pairing a state
 * id with its name. The id is the value that GetCityList sends as state_id.
 */
package com.example.creditapplication.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the state list.
 */
public class MoStateList {
    @SerializedName("responce")
    @Expose
    private Boolean response;
    @SerializedName("data")
    @Expose
    private ArrayList<Datum> data;

    /**
     * The getter name keeps the key's spelling, unlike the field.
     */
    public Boolean getResponce() {
        return response;
    }

    public ArrayList<Datum> getData() {
        return data;
    }

    /**
     * One state.
     */
    public class Datum {
        @SerializedName("state_id")
        @Expose
        private String stateId;
        @SerializedName("state_name")
        @Expose
        private String stateName;

        public String getStateId() {
            return stateId;
        }

        public String getStateName() {
            return stateName;
        }
    }
}
