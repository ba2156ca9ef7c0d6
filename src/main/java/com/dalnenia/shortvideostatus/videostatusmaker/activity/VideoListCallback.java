package com.dalnenia.shortvideostatus.videostatusmaker.activity;

import android.view.View;

import com.dalnenia.shortvideostatus.videostatusmaker.Model.Videostatus_data;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds a fetched page to the activity's list and updates the paging state from the response. It
 * runs only for 200 replies; failures undo the load step (TokenCallback.undoLoad).
 */
class VideoListCallback implements Callback<Videostatus_data> {
    final TokenCallback tokenCallback;

    VideoListCallback(TokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    @Override
    public void onFailure(Call<Videostatus_data> call, Throwable t) {
        tokenCallback.undoLoad();
    }

    @Override
    public void onResponse(Call<Videostatus_data> call, Response<Videostatus_data> response) {
        if (response.code() == 200) {
            Videostatus_data videostatus_data = response.body();

            String trendList = "onResponse: " + videostatus_data.getData().size();
            
            // Server values replace the counts passed in by the intent, so later checkLoadMore
            // calls use them.
            tokenCallback.activity.totalPages = videostatus_data.getTotalPages();
            tokenCallback.activity.pageSize = videostatus_data.getRecordsPage();
            // Items are appended to the shared list, and both branches hand the whole list to the
            // adapter.
            tokenCallback.activity.videoList.addAll(videostatus_data.getData());

            tokenCallback.activity.loadingIndicator.setVisibility(View.GONE);
            
            if (!tokenCallback.loadMore) {
                tokenCallback.activity.adapter.setData(tokenCallback.activity.videoList);
                // True once the fetched page number equals totalPages, e.g. after the 5th fetch of
                // 5 pages.
                tokenCallback.activity.isLastPage = 
                    (tokenCallback.activity.totalPages == tokenCallback.activity.currentPage);
            } else {
                tokenCallback.activity.adapter.addData(tokenCallback.activity.videoList);
                tokenCallback.activity.isLastPage = 
                    (tokenCallback.activity.totalPages == tokenCallback.activity.currentPage);
            }
            
            // Cleared here after a successful page, or by undoLoad after a failed one, so another
            // load-more can start.
            tokenCallback.activity.isLoading = false;
        } else {
            tokenCallback.undoLoad();
        }
    }
}
