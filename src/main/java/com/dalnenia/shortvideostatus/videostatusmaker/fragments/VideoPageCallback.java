package com.dalnenia.shortvideostatus.videostatusmaker.fragments;

import android.view.View;

import com.dalnenia.shortvideostatus.videostatusmaker.Model.Videostatus_data;

import retrofit2.Response;

/**
 * Second step of a page load. It stores the paging totals, appends the page to productList and
 * passes the list to the adapter. A failure or a non-200 reply undoes the load step through
 * undoLoad.
 */
class VideoPageCallback implements retrofit2.Callback<Videostatus_data> {
    final TokenCallback tokenCallback;

    VideoPageCallback(TokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    @Override
    public void onFailure(retrofit2.Call<Videostatus_data> call, Throwable t) {
        tokenCallback.undoLoad();
    }

    @Override
    public void onResponse(retrofit2.Call<Videostatus_data> call, Response<Videostatus_data> response) {
        if (response.code() == 200) {
            Videostatus_data datamain = response.body();

            String bbb = "onResponse: " + datamain.getData().size();


            // totalPages and pageSize are overwritten by every response.
            tokenCallback.fragment.totalPages = datamain.getTotalPages();
            tokenCallback.fragment.pageSize =datamain.getRecordsPage();


            tokenCallback.fragment.productList.addAll(datamain.getData());

            tokenCallback.fragment.progressBar.setVisibility(View.GONE);

            if (!tokenCallback.append) {
                tokenCallback.fragment.adapter.setData(tokenCallback.fragment.productList);
            } else {
                tokenCallback.fragment.adapter.addData(tokenCallback.fragment.productList);
            }


            // With totalPages 3, the response to the third loadVideos sets isLastPage, which stops
            // further paging.
            tokenCallback.fragment.isLastPage = tokenCallback.fragment.totalPages == tokenCallback.fragment.currentPageNumber;
            tokenCallback.fragment.isLoading = false;
        } else {
            tokenCallback.undoLoad();
        }
    }
}
