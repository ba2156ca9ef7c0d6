package com.dalnenia.shortvideostatus.videostatusmaker.Data;

import m.w.b;
import m.w.d_2;
import m.w.l_2;
import retrofit2.Call;

public interface APIInterface {
	@d_2
	@l_2("console/api/api.php")
	Call<AppList> doGetAppList( @b("account_name") String acount_name);
}
