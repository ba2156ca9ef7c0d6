/*
 * Declares the POST endpoints of the status service: two that fetch a tokenclass, one for the
 * category list and one for a page of videos, the last two sending the token as an Authorization
 * header.
 */
package com.dalnenia.shortvideostatus.videostatusmaker.Model;

import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.Call;

public interface ApiInterface {

    @POST("token")
    Call<tokenclass>getToken();


    /**
     * Same endpoint and reply type as getToken; the two differ only in name.
     */
    @POST("token")
    Call<tokenclass>getStatusToken();


    @POST("catlist")
    Call<Example> getCategories(@Header("Authorization") String authorization);

    /**
     * Page and index travel as the currentpage and indexnumber headers, not as body fields.
     */
    @POST("videostatus")
    Call<Videostatus_data> getVideoPage(@Header("Authorization") String authorization, @Header ("currentpage") String currentPage, @Header("indexnumber")String indexNumber);

}
