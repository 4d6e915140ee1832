package com.brimefen.shell.app;

import com.brimefen.shell.common.Constants;

/**
 * Robolectric uses this application in place of AppActivity: it points the app at the stand-ins
 * that stubs/up.sh starts on this machine, before AppActivity.onCreate runs. The system properties
 * graph and backend point a run at stand-ins on other ports.
 */
public class TestAppActivity extends AppActivity {
    @Override
    public void onCreate() {
        String graph = System.getProperty("graph", "http://127.0.0.1:8091");
        String backend = System.getProperty("backend", "http://127.0.0.1:8092");
        Constants.AZURE_LOGIN_URL = graph + "/";
        Constants.AZURE_GRAPH_URL = graph + "/v1.0/users";
        Constants.AZURE_GRAPH_URL_ME = graph + "/v1.0/me";
        Constants.HOST_AZURE_SQL = "127.0.0.1:3307";
        Constants.orginalUrl = backend + "/tracker/";
        Constants.urlCountlanguage = backend + "/cms/count_languages.php";
        Constants.urlEnglish = backend + "/cms/languages_en.php";
        Constants.urlGermany = backend + "/cms/languages_de.php";
        super.onCreate();
    }
}
