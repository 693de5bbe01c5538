/*
 * Forwards a launch that carries a data URI to MainActivity and then closes itself. A fresh launch
 * and an intent delivered to an existing instance both go through handleIntent.
 */
package com.zalnetro.relay;

import android.content.Intent;
import android.os.Bundle;

import com.zalnetro.MainActivity;
import com.zalnetro.base.BaseActivity;

/**
 * 通过带数据的链接唤起时打开主页面
 */

public class WapJumpAppTransferActivity extends BaseActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(final Intent intent) {
        // Without a data URI nothing is started, and this activity stays open.
        if(intent.getData() != null){
            //起主页面
            Intent startIntent = new Intent(WapJumpAppTransferActivity.this, MainActivity.class);
            startActivity(startIntent);

            // Finishing takes this activity off the back stack, so pressing back does not return
            // to it.
            finish();
        }
    }


}
