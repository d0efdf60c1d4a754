/*
 * Exchanges a username and password for a LoginSuccess through a form-encoded POST to token.
 */
package com.zentetec.android.Driver.api;

import com.zentetec.android.Driver.models.LoginSuccess;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Unlike the other interfaces, this call sends no Authorization header.
 */
public interface LoginApi {

    /**
     * OAuth 2 resource owner password grant.
     */
    @FormUrlEncoded
    @POST("token")
    Call<LoginSuccess> validateUser(@Field("username") String username, @Field("password") String password,
                                    @Field("grant_type") String grantType, @Field("client_id") String clientId);
}
