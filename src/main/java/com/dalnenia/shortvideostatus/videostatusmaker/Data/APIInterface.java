/*
 * Declares one form-encoded POST to console/api/api.php that sends the account name as a field and
 * parses the reply into an AppList.
 */
package com.dalnenia.shortvideostatus.videostatusmaker.Data;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.Call;

public interface APIInterface {
	@FormUrlEncoded
	@POST("console/api/api.php")
	Call<AppList> doGetAppList( @Field("account_name") String accountName);
}
