package com.dalnenia.shortvideostatus.videostatusmaker.activity;

import com.dalnenia.shortvideostatus.videostatusmaker.Model.APIClient;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.tokenclass;

import m.b;
import m.d_2;
import m.r;

/**
 * First of two chained requests: it gets a token, then asks for page activity.currentPage with it.
 * Failures and non-200 replies start no page request.
 */
class TokenCallback implements d_2<tokenclass> {
    final Video_player_activity activity;
    final boolean loadMore;

    TokenCallback(Video_player_activity activity, boolean loadMore) {
        this.activity = activity;
        this.loadMore = loadMore;
    }

    @Override
    public void a(b<tokenclass> call, Throwable th) {

        String log = "onFailure: " + th;
        
    }

    @Override
    public void b(b<tokenclass> call, r<tokenclass> response) {
        if (response.b() == 200) {
            tokenclass token = response.a();
            // Sent as a bearer token on the page request.
            String bearerToken = "Bearer " + token.getToken();
            APIClient.getClient().doGetParticles(
                    bearerToken, 
                    String.valueOf(activity.currentPage), 
                    activity.indexNumber
            ).E(new VideoListCallback(this));
        }
    }
}
