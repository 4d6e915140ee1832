package com.brimefen.shell.app;

/**
 * Shows the marketing CMS page the way ReasonTobeliveActivity shows its own.
 */
public class MarkettingResourceActivity extends ReasonTobeliveActivity {

    @Override
    protected String getPageUrl(String codeLanguage) {
        return "https://cms-host.example/cms/"+codeLanguage+"/marketing/";
    }
}
