/*
 * Splash screen. 1.5 s after opening, StartUpRunnable, which is given this activity, sends the
 * user on by login state: a stored "accessToken" opens the main screen, and its absence opens the
 * login/register page in SubPageAct. The splash then finishes.
 */
package com.lorvizo.jushou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.lorvizo.jushou.fragment.login.LoginRegisterFragment;
import com.lorvizo.jushou.util.CacheStore;
import com.lorvizo.jushou.util.CommonUtils;

/**
 * 启动页
 */
public class StartUpAct extends Activity {
    private final Handler handler = new Handler();
    private final StartUpRunnable runnable = new StartUpRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
        handler.postDelayed(runnable, 1500);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable stops a splash that was closed early from still opening
        // the next screen.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * A stored API token means logged in.
     */
    public void goNext() {
        if (CommonUtils.isNotEmpty(CacheStore.get("accessToken"))) {
            startActivity(new Intent(this, JuShouAct.class));
        } else {
            SubPageAct.start(this, LoginRegisterFragment.class.getName());
        }
        finish();
    }
}
