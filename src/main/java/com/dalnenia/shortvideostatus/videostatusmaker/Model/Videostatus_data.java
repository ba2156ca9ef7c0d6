/*
 * Holds one page of the videostatus reply: a message, the paging counters and the Product list for
 * that page. Gson matches each field by its @SerializedName key, several of which contain spaces
 * or a slash, so a key that differs in any character leaves its field null. All counters are
 * Integer objects, so any of them can be null and must be checked before unboxing into int.
 */
package com.dalnenia.shortvideostatus.videostatusmaker.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Videostatus_data {

    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Current Page")
    private Integer currentPage;
    @Expose
    @SerializedName("Total Records")
    private Integer totalRecords;
    @Expose
    @SerializedName("Total Pages")
    private Integer totalPages;
    /**
     * The key is the literal "Records/Page", slash included.
     */
    @Expose
    @SerializedName("Records/Page")
    private Integer recordsPage;
    @Expose
    @SerializedName("Data")
    private ArrayList<Product> data = null;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(Integer totalRecords) {
        this.totalRecords = totalRecords;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    public Integer getRecordsPage() {
        return recordsPage;
    }

    public void setRecordsPage(Integer recordsPage) {
        this.recordsPage = recordsPage;
    }

    public ArrayList<Product> getData() {
        return data;
    }

    public void setData(ArrayList<Product> data) {
        this.data = data;
    }
}
