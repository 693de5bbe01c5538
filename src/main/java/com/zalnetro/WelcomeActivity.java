/*
 * Shows a splash image with a counting-down "skip" label, then opens MainActivity and finishes
 * itself. A main-looper handler carries two kinds of message. One triggers navigation after 3
 * seconds; the other ticks every second to lower remainingMillis, refresh the label and navigate
 * once it reaches zero. Whichever path reaches MainActivity first, a handler message or a tap on
 * the skip label, clears every pending message so that nothing else starts it a second time.
 */
package com.zalnetro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetro.base.BaseActivity;

public class WelcomeActivity extends BaseActivity {

    private ImageView welcomeImage;

    /**
     * remainingMillis starts at this value, and each countdown tick subtracts
     * countdownIntervalMillis.
     */
    private final long splashDelayMillis = 3000;   //启动页延时时间
    private final long countdownIntervalMillis = 1000;  //启动页倒计时间隔时间
    /**
     * Two message codes let one handler tell the fixed splash timeout apart from a countdown tick.
     */
    private final int splashMessageWhat = 0x01;
    private final int countdownMessageWhat = 0x02;
    private long remainingMillis = splashDelayMillis;

    /**
     * 广告页
     */
    private ImageView adImage;
    private TextView skipText;
    private TextView formText;
    private LinearLayout adLayout;
    private View bottomLogo;

    private SplashHandler splashHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_layout);
        initWelcomeImage();
        initAdView();
        startSplash();
    }

    /**
     * 初始化启动页图片
     */
    private void initWelcomeImage() {
        welcomeImage = findViewById(R.id.welcome_view);
        welcomeImage.setImageResource(R.drawable.welcome_img);
    }

    /**
     * 初始化广告页图片
     */
    private void initAdView() {
        adImage = findViewById(R.id.iv_ad);
        skipText = findViewById(R.id.tv_skip);
        formText = findViewById(R.id.tv_form);
        adLayout = findViewById(R.id.ll_ad);
        bottomLogo = findViewById(R.id.bottom_logo);
        // The ad area starts hidden; startSplash hides it again along with the "form" label.
        adLayout.setVisibility(View.GONE);
    }

    /**
     * 发送延迟消息，到时跳转首页
     */
    private void startSplash() {
        splashHandler = new SplashHandler();
        splashHandler.scheduleSplash();
        formText.setVisibility(View.GONE);
        adLayout.setVisibility(View.GONE);

        // Tapping the label leaves at once. skipToMain clears the handler first, so the timed
        // messages cannot open MainActivity again.
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipToMain();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left with back must not open MainActivity later.
        if (splashHandler != null) splashHandler.removeCallbacksAndMessages(null);
    }

    private void updateSkipText() {
        if(skipText == null) return;
        // The label shows whole seconds by integer division: 3000 shows "跳过 3s", 1000 shows "跳过
        // 1s", and 0 still shows "跳过 0s" just before navigation.
        if(remainingMillis < 0) return;
        if(skipText.getVisibility() != View.VISIBLE) {
            skipText.setVisibility(View.VISIBLE);
        }
        skipText.setText("跳过 " + remainingMillis / 1000 + "s");
    }

    /**
     * 去往首页面
     */
    public void skipToMain() {
        if (splashHandler != null)
            splashHandler.removeCallbacksAndMessages(null);

        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Handler:跳转到首页
     */
    public class SplashHandler extends Handler {

        public SplashHandler() {
            // The main looper makes handleMessage run on the UI thread, where it may update the
            // label and start activities.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case splashMessageWhat:
                    navigateToMain();
                    break;
                case countdownMessageWhat:
                    // Trace: 3000 drops to 2000 at 1 s, to 1000 at 2 s and to 0 at 3 s, where
                    // navigation runs instead of another tick.
                    remainingMillis -= countdownIntervalMillis;
                    updateSkipText();
                    if(remainingMillis > 0) {
                        sendEmptyMessageDelayed(countdownMessageWhat, countdownIntervalMillis);
                    }else{
                        navigateToMain();
                    }
                    break;
            }
        }

        /**
         * 延时3000ms，跳转主页面
         */
        private void scheduleSplash() {
            sendEmptyMessageDelayed(splashMessageWhat, splashDelayMillis);
            // The label is set to the full time before the first tick, so it reads 3s straight
            // away.
            updateSkipText();
            sendEmptyMessageDelayed(countdownMessageWhat, countdownIntervalMillis);
        }

        /**
         * 跳转到首页
         */
        public void navigateToMain() {
            // The timeout and the last tick both fall due at 3 s. Clearing the queue here ensures
            // that only the first of them to be handled starts MainActivity.
            removeCallbacksAndMessages(null);
            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
            finish();
        }
    }
}
