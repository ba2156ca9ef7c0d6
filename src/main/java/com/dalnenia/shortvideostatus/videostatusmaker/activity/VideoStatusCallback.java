/*
 * Reaches the fragment and the loadMore flag only through the TokenCallback it was built with.
 * Only HTTP 200 counts as success; any other status goes to undoLoad, just as a transport failure
 * does.
 */
package com.dalnenia.shortvideostatus.videostatusmaker.activity;

import android.view.View;

import com.dalnenia.shortvideostatus.videostatusmaker.Model.Videostatus_data;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Applies one loaded page: stores the paging totals from the response and appends the page's
 * records to products. A failed page undoes the load step (TokenCallback.undoLoad).
 */
class VideoStatusCallback implements Callback<Videostatus_data> {

    final TokenCallback tokenCallback;

    VideoStatusCallback(TokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    @Override
    public void onFailure(Call<Videostatus_data> call, Throwable t) {
        tokenCallback.undoLoad();
    }

    @Override
    public void onResponse(Call<Videostatus_data> call, Response<Videostatus_data> response) {
        if (response.code() == 200) {
            Videostatus_data pageData = response.body();
            tokenCallback.fragment.totalPages = pageData.getTotalPages();
            tokenCallback.fragment.pageSize = pageData.getRecordsPage();
            tokenCallback.fragment.products.addAll(pageData.getData());
            tokenCallback.fragment.progressBar.setVisibility(View.GONE);
            // loadMore is true for the first page, requested from onCreateView, so the adapter
            // copies products into its own list; later pages pass false, and setItems makes the
            // adapter hold products itself.
            if (!tokenCallback.loadMore) {
                tokenCallback.fragment.tvshowadapter.setItems(tokenCallback.fragment.products);
            } else {
                tokenCallback.fragment.tvshowadapter.addItems(tokenCallback.fragment.products);
            }
            // currentPage was advanced in loadPage before the request, so with totalPages 3 the
            // third successful page sets isLastPage and the scroll listener stops loading.
            tokenCallback.fragment.isLastPage = tokenCallback.fragment.totalPages == tokenCallback.fragment.currentPage;
            tokenCallback.fragment.isLoading = false;
        } else {
            tokenCallback.undoLoad();
        }
    }
}
