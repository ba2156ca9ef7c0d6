/*
 * Holds one entry of the category list, a name and its index number, filled by Gson from the
 * "Category" and "Index Number" keys.
 */
package com.dalnenia.shortvideostatus.videostatusmaker.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class catlistmodel {

    @Expose
    @SerializedName("Category")
    private String category;
    @Expose
    @SerializedName("Index Number")
    private Integer indexNumber;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Integer getIndexNumber() {
        return indexNumber;
    }

    public void setIndexNumber(Integer indexNumber) {
        this.indexNumber = indexNumber;
    }

}
