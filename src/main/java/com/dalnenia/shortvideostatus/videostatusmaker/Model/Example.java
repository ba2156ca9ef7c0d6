/*
 * Holds the category-list reply: a message, a category count and the list of catlistmodel entries,
 * mapped by Gson from the "Message", "Total Category" and "Data" keys.
 */
package com.dalnenia.shortvideostatus.videostatusmaker.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Example {

    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Total Category")
    private Integer totalCategory;
    @Expose
    @SerializedName("Data")
    private List<catlistmodel> data = null;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getTotalCategory() {
        return totalCategory;
    }

    public void setTotalCategory(Integer totalCategory) {
        this.totalCategory = totalCategory;
    }

    public List<catlistmodel> getData() {
        return data;
    }

    public void setData(List<catlistmodel> data) {
        this.data = data;
    }

}
