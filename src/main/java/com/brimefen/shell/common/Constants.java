/*
 * Holds app-wide settings as static fields: web and Microsoft Graph endpoints, sign-in and tenant
 * values, SQL connection settings, fuel figures, input limits and language-content URLs. The
 * fields are public and not final, so any code can read or reassign them, and a change is seen
 * everywhere.
 */
package com.brimefen.shell.common;

public class Constants {
    public static String orginalUrl = "https://app.example/tracker/";
    public static String CLIENT_ID="CLIENT_ID_PLACEHOLDER";
    public static String TENANT_ID="TENANT_ID_PLACEHOLDER";
    public static String CLIENT_SECRET="CLIENT_SECRET_PLACEHOLDER";
    /**
     * The .default suffix asks the Microsoft identity platform for every permission already
     * granted to the app, as used in client-credentials token requests.
     */
    public static String SCOPE="https://graph.microsoft.com/.default";
    public static String AZURE_LOGIN_URL="https://login.microsoftonline.com/";
    public static String AZURE_GRAPH_URL="https://graph.microsoft.com/v1.0/users";
    public static String AZURE_GRAPH_URL_ME="https://graph.microsoft.com/v1.0/me";
    public static String AZURE_CHANGE_PASSWORD_="https://graph.microsoft.com/v1.0/me/changePassword";
    public static String MAIN_AZURE="@tenant.example";
    public static String TEMP_PASS="TEMP_PASSWORD_PLACEHOLDER";
    public static double GASOLINE=2.36;
    public static double DIESEL=2.63;
    public static int SPLASH_DISPLAY_LENGTH=2000;
    public static int maxMileage=10000000;
    public static int maxConsumption=50;

    public static String HOST_AZURE_SQL="dbhost.example";
    public static String DATABASE_AZURE_SQL="car";
    public static String USER_AZURE_SQL="dbuser@dbhost";
    public static String PASS_AZURE_SQL="DB_PASSWORD_PLACEHOLDER";

    public static String urlCountlanguage="https://app.example/cms/count_languages.php";
    public static String urlEnglish="https://app.example/cms/languages_en.php";
    public static String urlGermany="https://app.example/cms/languages_de.php";
}
