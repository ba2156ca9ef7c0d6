/*
 * Holds the one string Gson reads from a token reply. getToken returns it, or null when the reply
 * has no "token" key.
 */
package com.dalnenia.shortvideostatus.videostatusmaker.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the token reply, {"token": "..."}.
 */
public class tokenclass {

    @Expose
    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }

}
