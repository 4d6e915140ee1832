package com.brimefen.shell.app;

/**
 * Shows the privacy CMS page the way ReasonTobeliveActivity shows its own.
 */
public class PrivacyActivity extends ReasonTobeliveActivity {

    @Override
    protected String getPageUrl(String codeLanguage) {
        return "https://cms-host.example/cms/"+codeLanguage+"/privacy/";
    }
}
