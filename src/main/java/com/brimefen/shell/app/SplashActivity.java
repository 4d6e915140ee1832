/*
 * Shows the splash layout and, when the device is online, opens LanguageActivity after
 * Constants.SPLASH_DISPLAY_LENGTH milliseconds, passing any error to Common.sendErrorLog.
 */
package com.brimefen.shell.app;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.brimefen.shell.R;
import com.brimefen.shell.common.Common;
import com.brimefen.shell.common.Constants;
import com.vunam.mylibrary.utils.Android;
import com.vunam.mylibrary.utils.NetworkUtils;

public class SplashActivity extends AppCompatActivity{
    /**
     * The handler is kept as a field so onDestroy can remove the pending runnable.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_1);
        // When offline, a toast is shown and nothing is scheduled, so the app stays on the splash
        // screen.
        if (!NetworkUtils.isOnline()) {
            Toast.makeText(this,"Internet Connection Not Present",	Toast.LENGTH_LONG).show();
            return;
        }
        try{

            handler.postDelayed(new Runnable(){

                @Override
                public void run() {
                    try{

                        Android.startActivity(SplashActivity.this, LanguageActivity.class, new Bundle());
                        // Finishing keeps Back from returning to the splash screen.
                        finish();
                    }
                    catch (Exception e){
                        Common.getInstance(getApplicationContext()).sendErrorLog(e.getMessage());
                    }
                }
            }, Constants.SPLASH_DISPLAY_LENGTH);


        }catch (Exception e){
            Common.getInstance(getApplicationContext()).sendErrorLog(e.getMessage());
        }


    }

    @Override
    protected void onDestroy() {
        // Leaving before the delay cancels the pending move to the language screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
