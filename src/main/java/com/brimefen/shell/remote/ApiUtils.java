package com.brimefen.shell.remote;

import com.brimefen.shell.common.Constants;

/**
 * The base URLs are read from Constants each time a service is made, so a reassigned URL is used.
 */
public class ApiUtils {

    public static SOService getSOService() {
        return RetrofitClient.getClient(Constants.AZUZE_LOGIN_URL).create(SOService.class);
    }

    public static LoginService getLoginService(){
        return RetrofitClient.getClient(Constants.AZUZE_LOGIN_URL).create(LoginService.class);
    }

    public static SOService getChangePasswordService(){
        return RetrofitClient.getClient(Constants.AZUZE_GRAPH_URL_ME + "/").create(SOService.class);
    }

    public static SOService updateExtensionService(){
        return RetrofitClient.getClient(Constants.AZUZE_GRAPH_URL_ME + "/").create(SOService.class);
    }

    public static SOService getGrapService() {
        return RetrofitClient.getClient(Constants.AZUZE_GRAPH_URL + "/").create(SOService.class);
    }
    public static SOService getGrapServiceV1() {
        return RetrofitClient.getClient(Constants.AZUZE_GRAPH_URL.substring(0, Constants.AZUZE_GRAPH_URL.lastIndexOf('/') + 1)).create(SOService.class);
    }

    public static SOService getGrapServiceMe() {
        return RetrofitClient.getClient(Constants.AZUZE_GRAPH_URL_ME + "/").create(SOService.class);
    }
}
