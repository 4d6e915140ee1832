package com.brimefen.shell.remote;

public class ApiUtils {
    public static final String LOGIN_URL = "https://login.microsoftonline.com/";
    public static final String GRAP_URL_V1 = "https://graph.microsoft.com/v1.0/";
    public static final String GRAP_URL = "https://graph.microsoft.com/v1.0/users/";
    public static final String GRAP_ME_URL = "https://graph.microsoft.com/v1.0/me/";
    public static final String CHANGE_PASSWORD_URL = GRAP_ME_URL+"changePassword/";

    public static SOService getSOService() {
        return RetrofitClient.getClient(LOGIN_URL).create(SOService.class);
    }

    public static LoginService getLoginService(){
        return RetrofitClient.getClient(LOGIN_URL).create(LoginService.class);
    }

    public static SOService getChangePasswordService(){
        return RetrofitClient.getClient(GRAP_ME_URL).create(SOService.class);
    }

    public static SOService updateExtensionService(){
        return RetrofitClient.getClient(GRAP_ME_URL).create(SOService.class);
    }

    public static SOService getGrapService() {
        return RetrofitClient.getClient(GRAP_URL).create(SOService.class);
    }
    public static SOService getGrapServiceV1() {
        return RetrofitClient.getClient(GRAP_URL_V1).create(SOService.class);
    }

    public static SOService getGrapServiceMe() {
        return RetrofitClient.getClient(GRAP_ME_URL).create(SOService.class);
    }
}
