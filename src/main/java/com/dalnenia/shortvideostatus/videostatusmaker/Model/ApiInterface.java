package com.dalnenia.shortvideostatus.videostatusmaker.Model;

import m.w.h_2;
import m.w.l_2;
import retrofit2.Call;

public interface ApiInterface {

    /**
     * Both token calls use the same "token" path and take no arguments.
     */
    @l_2("token")
    Call<tokenclass>astokenkey();


    @l_2("token")
    Call<tokenclass>astokenkey_status();


    @l_2("catlist")
    Call<Example> catgorytotal(@h_2("Authorization") String productsParams);

    @l_2("videostatus")
    Call<Videostatus_data> doGetParticles(@h_2("Authorization") String cityParticlesParams, @h_2 ("currentpage") String counvvvv, @h_2("indexnumber")String idcc);

}
