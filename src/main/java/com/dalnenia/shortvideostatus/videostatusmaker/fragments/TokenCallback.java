package com.dalnenia.shortvideostatus.videostatusmaker.fragments;

import com.dalnenia.shortvideostatus.videostatusmaker.Model.APIClient;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.tokenclass;

import m.r;

/**
 * First step of a page load. It gets a token, then requests the page number currentPageNumber
 * holds when the token arrives. On failure or a non-200 reply nothing resets isLoading, so no
 * further page is requested.
 */
class TokenCallback implements m.d_2<tokenclass> {
    final VideoListFragment fragment;
    final boolean append;

    TokenCallback(VideoListFragment fragment, boolean append) {
        this.fragment = fragment;
        this.append = append;
    }

    @Override
    public void a(m.b<tokenclass> call, Throwable t) {
        String bb = "onFailure: " + t;
       

    }

    @Override
    public void b(m.b<tokenclass> call, r<tokenclass> response) {
        if (response.b() == 200) {
            // The token is sent with a "Bearer " prefix on the page request.
            String token = "Bearer " + response.a().getToken();
            APIClient.getClient()
                    .doGetParticles(token, String.valueOf(fragment.currentPageNumber), "0")
                    .E(new VideoPageCallback(this));
        }
    }
}
