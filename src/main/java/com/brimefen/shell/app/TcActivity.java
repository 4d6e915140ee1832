package com.brimefen.shell.app;

/**
 * Shows the tc CMS page the way ReasonTobeliveActivity shows its own.
 */
public class TcActivity extends ReasonTobeliveActivity {

    @Override
    protected String getPageUrl(String codeLanguage) {
        return "https://cms-host.example/cms/"+codeLanguage+"/tc/";
    }
}
