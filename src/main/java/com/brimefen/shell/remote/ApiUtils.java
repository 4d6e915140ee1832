/*
 * Builds Retrofit service proxies through RetrofitClient.getClient, choosing a base URL from
 * Constants per method; several methods return the same interface against different base URLs.
 */
package com.brimefen.shell.remote;

import com.brimefen.shell.common.Constants;

/**
 * The base URLs are read from Constants each time a service is made, so a reassigned URL is used.
 */
public class ApiUtils {

    public static SOService getSOService() {
        return RetrofitClient.getClient(Constants.AZURE_LOGIN_URL).create(SOService.class);
    }

    public static LoginService getLoginService(){
        return RetrofitClient.getClient(Constants.AZURE_LOGIN_URL).create(LoginService.class);
    }

    public static SOService getChangePasswordService(){
        // The trailing "/" is needed because Retrofit resolves relative paths such as
        // "changePassword/" under a base URL only when it ends in "/".
        return RetrofitClient.getClient(Constants.AZURE_GRAPH_URL_ME + "/").create(SOService.class);
    }

    public static SOService updateExtensionService(){
        return RetrofitClient.getClient(Constants.AZURE_GRAPH_URL_ME + "/").create(SOService.class);
    }

    public static SOService getGraphService() {
        return RetrofitClient.getClient(Constants.AZURE_GRAPH_URL + "/").create(SOService.class);
    }
    public static SOService getGraphServiceV1() {
        // Keeps the URL up to and including its last '/', e.g. "base/v1.0/users" becomes
        // "base/v1.0/"; a URL with no '/' gives an empty string.
        return RetrofitClient.getClient(Constants.AZURE_GRAPH_URL.substring(0, Constants.AZURE_GRAPH_URL.lastIndexOf('/') + 1)).create(SOService.class);
    }

    public static SOService getGraphServiceMe() {
        return RetrofitClient.getClient(Constants.AZURE_GRAPH_URL_ME + "/").create(SOService.class);
    }
}
