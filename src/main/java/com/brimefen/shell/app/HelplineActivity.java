package com.brimefen.shell.app;

/**
 * Shows the helpline CMS page the way ReasonTobeliveActivity shows its own.
 */
public class HelplineActivity extends ReasonTobeliveActivity {

    @Override
    protected String getPageUrl(String codeLanguage) {
        return "https://cms-host.example/cms/"+codeLanguage+"/helpline/";
    }
}
