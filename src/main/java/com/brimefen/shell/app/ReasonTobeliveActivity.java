/*
 * Loads a CMS page into a full-screen WebView. Which page it loads depends on whether Common
 * reports a user type. onCreate first registers the activity with Common and builds the navigation
 * drawer. It then reads the language code from shared preferences and asks getPageUrl for the
 * address. Last, it configures the WebView and loads that address, passing any SSL error raised
 * while loading to Common.
 */
package com.brimefen.shell.app;

import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brimefen.shell.R;
import com.brimefen.shell.common.Common;
import com.vunam.mylibrary.utils.Android;

public class ReasonTobeliveActivity extends AppCompatActivity  {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reason_tobelive);

        Common.getInstance(this.getApplicationContext()).setCurrentActivity(this);
        Common.getInstance(this.getApplicationContext()).initNavigationDrawer();

        // hien thi web view
        String codeLanguage = Android.MySharedPreferences.getInstance(this.getApplicationContext()).getSharedPreferences("code_language");
        String src = getPageUrl(codeLanguage);

        webView = findViewById(R.id.webView);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Setting a WebViewClient keeps followed links inside this WebView. Its SSL callback
        // forwards both the handler and the error, so Common decides whether loading goes on.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Common.getInstance(getApplicationContext()).onReceivedSslError(handler,error);
            }
        });

        webView.loadUrl(src);
    }

    // The CMS page to show; the other info pages override this with their own.
    protected String getPageUrl(String codeLanguage) {
        String typeUser = Common.getTypeUser();
        String src = "";
        // A non-empty user type selects the rimula2 page and an empty one selects the about page.
        // The language code becomes the path segment right after cms, so code "en" with any type
        // set gives cms/en/rimula2/.
        if (!typeUser.equals(null) && !typeUser.equals("")) {
            src = "https://cms-host.example/cms/"+codeLanguage+"/rimula2/";

        }else{
            src = "https://cms-host.example/cms/"+codeLanguage+"/about/";
        }
        return src;
    }
}
