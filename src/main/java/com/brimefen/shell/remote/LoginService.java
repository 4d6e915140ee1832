/*
 * Retrofit interface for a form-encoded POST to {TenantID}/oauth2/v2.0/token under the login base
 * URL; each map entry becomes one form field.
 */
package com.brimefen.shell.remote;

import com.brimefen.shell.model.TokenCredentialsResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface LoginService {
    @FormUrlEncoded
    @POST("{TenantID}/oauth2/v2.0/token")
    Call<TokenCredentialsResponse> getLogin(@Path("TenantID") String TenantID, @FieldMap HashMap<String,String> field);
}
