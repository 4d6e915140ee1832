package com.brimefen.shell.app;

/**
 * Shows the faq CMS page the way ReasonTobeliveActivity shows its own.
 */
public class FaqActivity extends ReasonTobeliveActivity {

    @Override
    protected String getPageUrl(String codeLanguage) {
        return "https://cms-host.example/cms/"+codeLanguage+"/faq/";
    }
}
