package com.dalnenia.shortvideostatus.videostatusmaker.activity;

import android.view.View;

import com.dalnenia.shortvideostatus.videostatusmaker.Model.APIClient;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.Videostatus_data;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.tokenclass;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * First of two chained requests: it gets a token, then asks for page activity.currentPage with it,
 * or, for the category grid, page fragment.currentPage of fragment.param2 as read at that moment.
 * Failures and non-200 replies start no page request; they undo the load step instead.
 */
class TokenCallback implements Callback<tokenclass> {
    final Video_player_activity activity;
    final OnlineStatusFragment fragment;
    final boolean loadMore;

    TokenCallback(Video_player_activity activity, boolean loadMore) {
        this.activity = activity;
        this.fragment = null;
        this.loadMore = loadMore;
    }

    TokenCallback(OnlineStatusFragment fragment, boolean shouldLoadMore) {
        this.activity = null;
        this.fragment = fragment;
        this.loadMore = shouldLoadMore;
    }

    @Override
    public void onFailure(Call<tokenclass> call, Throwable t) {
        undoLoad();
    }

    /**
     * Undoes what the load step set before the request: the loading flag, the progress indicator
     * and the page counter, so the next scroll asks for the same page again.
     */
    void undoLoad() {
        if (fragment != null) {
            fragment.isLoading = false;
            fragment.progressBar.setVisibility(View.GONE);
            fragment.currentPage--;
            return;
        }
        activity.isLoading = false;
        activity.loadingIndicator.setVisibility(View.GONE);
        activity.currentPage--;
    }

    @Override
    public void onResponse(Call<tokenclass> call, Response<tokenclass> response) {
        if (response.code() == 200) {
            tokenclass token = response.body();
            // Sent as a bearer token on the page request.
            String bearerToken = "Bearer " + token.getToken();
            if (fragment != null) {
                Call<Videostatus_data> pageCall = APIClient.getClient().getVideoPage(bearerToken, String.valueOf(fragment.currentPage), fragment.param2);
                pageCall.enqueue(new VideoStatusCallback(this));
                return;
            }
            APIClient.getClient().getVideoPage(
                    bearerToken, 
                    String.valueOf(activity.currentPage), 
                    activity.indexNumber
            ).enqueue(new VideoListCallback(this));
        } else {
            undoLoad();
        }
    }
}
