package com.brimefen.shell.app;

import com.brimefen.shell.common.Constants;

/**
 * Robolectric uses this application in place of AppActivity: it points the app at the stand-ins
 * that stubs/up.sh starts on this machine, before AppActivity.onCreate runs.
 */
public class TestAppActivity extends AppActivity {
    @Override
    public void onCreate() {
        Constants.AZUZE_LOGIN_URL = "http://127.0.0.1:8091/";
        Constants.AZUZE_GRAPH_URL = "http://127.0.0.1:8091/v1.0/users";
        Constants.AZUZE_GRAPH_URL_ME = "http://127.0.0.1:8091/v1.0/me";
        Constants.HOST_AZUZE_SQL = "127.0.0.1:3307";
        Constants.orginalUrl = "http://127.0.0.1:8092/tracker/";
        Constants.urlCountlanguage = "http://127.0.0.1:8092/cms/count_languages.php";
        Constants.urlEnglish = "http://127.0.0.1:8092/cms/languages_en.php";
        Constants.urlGermany = "http://127.0.0.1:8092/cms/languages_de.php";
        super.onCreate();
    }
}
