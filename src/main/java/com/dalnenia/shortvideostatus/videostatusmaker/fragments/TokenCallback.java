package com.dalnenia.shortvideostatus.videostatusmaker.fragments;

import android.view.View;

import com.dalnenia.shortvideostatus.videostatusmaker.Model.APIClient;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.tokenclass;

import retrofit2.Response;

/**
 * First step of a page load. It gets a token, then requests the page number currentPageNumber
 * holds when the token arrives. On failure or a non-200 reply undoLoad undoes what loadVideos
 * set, so the next scroll asks for the same page again.
 */
class TokenCallback implements retrofit2.Callback<tokenclass> {
    final VideoListFragment fragment;
    final boolean append;

    TokenCallback(VideoListFragment fragment, boolean append) {
        this.fragment = fragment;
        this.append = append;
    }

    @Override
    public void onFailure(retrofit2.Call<tokenclass> call, Throwable t) {
        undoLoad();

    }

    @Override
    public void onResponse(retrofit2.Call<tokenclass> call, Response<tokenclass> response) {
        if (response.code() == 200) {
            // The token is sent with a "Bearer " prefix on the page request.
            String token = "Bearer " + response.body().getToken();
            APIClient.getClient()
                    .getVideoPage(token, String.valueOf(fragment.currentPageNumber), "0")
                    .enqueue(new VideoPageCallback(this));
        } else {
            undoLoad();
        }
    }

    /** Clears isLoading, hides the progress bar and steps back the page number loadVideos advanced. */
    void undoLoad() {
        fragment.isLoading = false;
        fragment.progressBar.setVisibility(View.GONE);
        fragment.currentPageNumber--;
    }
}
