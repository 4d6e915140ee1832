/*
 * Retrofit interface that ApiUtils binds to several base URLs, so each relative path here resolves
 * against whichever base the caller chose. Every call except getToken passes its Authorization
 * header as an argument.
 */
package com.brimefen.shell.remote;

import com.brimefen.shell.model.BodyChangePassword;
import com.brimefen.shell.model.ListUser;
import com.brimefen.shell.model.TokenCredentialsResponse;
import com.brimefen.shell.model.User;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SOService {
    /**
     * A path made only of a query string sends the request to the base URL itself, adding OData
     * $top, $select and $expand options. getUser parses the reply as one User, while getUsersList
     * parses it as a ListUser.
     */
    @GET("?$top=999&$select=id,displayName,userPrincipalName,mail,mobilePhone,city,country,streetAddress&$expand=extensions")
    Call<User> getUser(@Header("Content-Type") String contentType, @Header("Accept") String Accept, @Header("Authorization") String authorization);
    @GET("?$top=999&$select=id,displayName,userPrincipalName,mail,streetAddress,mobilePhone&$expand=extensions")
    Call<ListUser> getUsersList(@Header("Content-Type") String contentType, @Header("Accept") String Accept, @Header("Authorization") String authorization);
    @FormUrlEncoded
    @POST("{TenantID}/oauth2/v2.0/token")
    Call<TokenCredentialsResponse> getToken(@Path("TenantID") String TenantID, @FieldMap HashMap<String,String> field);
    /**
     * Body maps and objects are serialised by the client's converter into the JSON request body.
     */
    @POST("users/")
    Call<User> createUser(@Header("Authorization") String Authorization, @Body Map<String,Object> field);
    @POST("changePassword/")
    Call<com.brimefen.shell.model.Error> changePassword(@Header("Authorization") String Authorization, @Body BodyChangePassword bodyChangePassword);
    /**
     * The id fills the relative path, so with a base ending in "/" the PATCH goes to that base
     * plus the id.
     */
    @PATCH("{id}")
    Call<com.brimefen.shell.model.Error> updateUser(@Path("id") String id,@Header("Authorization") String Authorization, @Body HashMap<String, String> key);
    @PATCH("{id}/extensions/custom")
    Call<com.brimefen.shell.model.Error> updateExtension(@Path("id") String id, @Header("Authorization") String Authorization, @Body Map<String,Object> field);
    @POST("{id}/extensions")
    Call<com.brimefen.shell.model.Error> createUserExtension(@Path("id") String id, @Header("Authorization") String Authorization, @Body Map<String,Object> field);
}
