package com.dalnenia.shortvideostatus.videostatusmaker.activity;

import com.dalnenia.shortvideostatus.videostatusmaker.Model.APIClient;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.Videostatus_data;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.tokenclass;

import m.b;
import m.d_2;
import m.r;

/**
 * First step of a page load. After a 200 response it requests the page, using fragment.currentPage
 * as read at that moment and param2. Other outcomes do nothing.
 */
class TokenCallback implements d_2<tokenclass> {

    final OnlineStatusFragment fragment;
    final boolean loadMore;

    TokenCallback(OnlineStatusFragment fragment, boolean shouldLoadMore) {
        this.fragment = fragment;
        this.loadMore = shouldLoadMore;
    }

    @Override
    public void a(b<tokenclass> call, Throwable t) {
    }

    @Override
    public void b(b<tokenclass> call, r<tokenclass> response) {
        if (response.b() == 200) {
            tokenclass tok_data = response.a();
            // The token is sent as a Bearer authorization value.
            String bearer = "Bearer " + tok_data.getToken();
            b<Videostatus_data> auth = APIClient.getClient().doGetParticles(bearer, String.valueOf(fragment.currentPage), fragment.param2);
            auth.E(new VideoStatusCallback(this));
        }
    }
}
