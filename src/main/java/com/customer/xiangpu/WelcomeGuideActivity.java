/*
 * Shows a one-time guide page. Its button marks the app as opened so the splash goes straight to
 * the main screen next time, then opens the main screen and finishes so Back does not return to
 * the guide.
 */
package com.customer.xiangpu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.customer.xiangpu.util.SharedPreferencesUtil;

public class WelcomeGuideActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_guide);

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferencesUtil.setFirstOpenApp(WelcomeGuideActivity.this, false);
                startActivity(new Intent(WelcomeGuideActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onPause() {

        super.onPause();
    }
}
