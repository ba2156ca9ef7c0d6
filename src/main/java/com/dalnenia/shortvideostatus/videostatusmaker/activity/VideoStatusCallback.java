package com.dalnenia.shortvideostatus.videostatusmaker.activity;

import android.view.View;

import com.dalnenia.shortvideostatus.videostatusmaker.Model.Videostatus_data;

import m.b;
import m.d_2;
import m.r;

/**
 * Applies one loaded page: stores the paging totals from the response and appends the page's
 * records to products.
 */
class VideoStatusCallback implements d_2<Videostatus_data> {

    final TokenCallback tokenCallback;

    VideoStatusCallback(TokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    @Override
    public void a(b<Videostatus_data> call, Throwable t) {
    }

    @Override
    public void b(b<Videostatus_data> call, r<Videostatus_data> response) {
        if (response.b() == 200) {
            Videostatus_data guitdata = response.a();
            tokenCallback.fragment.totalPages = guitdata.getTotalPages();
            tokenCallback.fragment.pageSize = guitdata.getRecordsPage();
            // products gathers every page, and the adapter below is handed that whole list rather
            // than only the new page.
            tokenCallback.fragment.products.addAll(guitdata.getData());
            tokenCallback.fragment.progressBar.setVisibility(View.GONE);
            if (!tokenCallback.loadMore) {
                tokenCallback.fragment.tvshowadapter.setItems(tokenCallback.fragment.products);
            } else {
                tokenCallback.fragment.tvshowadapter.addItems(tokenCallback.fragment.products);
            }
            // Example: with totalPages 4, this becomes true once page 4 has been applied.
            tokenCallback.fragment.isLastPage = tokenCallback.fragment.totalPages == tokenCallback.fragment.currentPage;
            tokenCallback.fragment.isLoading = false;
        }
    }
}
