/*
 * The enter button is the only way on: it writes the flag before starting ActivityMain with a
 * fade.
 */
package com.velbeno.alpha.ningxia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.utils.PrefsManager;

/**
 * 导航页, shown on the first start only: entering stores isFirstIn = "FALSE" and opens the main
 * page.
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsManager.getInstance().putString("isFirstIn", "FALSE");
                startActivity(new Intent(GuideActivity.this, ActivityMain.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                // Finishing removes the guide from the back stack, so Back on the main page does
                // not return to it.
                finish();
            }
        });
    }
}
