/*
 * Generic single-fragment host. The start helpers put a fragment class name in the "className"
 * extra, and onCreate instantiates that class with all extras as its arguments. switchFragment
 * lets a hosted fragment replace itself with another in the same activity, as the registration
 * steps do. Key-up events are forwarded to a hosted BaseFragment, and back-stack changes go to
 * FragmentStackListener.
 */
package com.lorvizo.jushou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.lorvizo.jushou.fragment.BaseFragment;

/**
 * Hosts the Fragment named by the extras' "className", with the extras as its arguments.
 */
public class SubPageAct extends FragmentActivity {

    private static Intent intent(Context context, Bundle args) {
        Intent intent = new Intent(context, SubPageAct.class);
        intent.putExtras(args);
        return intent;
    }

    private static Bundle args(String className) {
        Bundle args = new Bundle();
        args.putString("className", className);
        return args;
    }

    public static void start(Context context, Bundle args) {
        Intent intent = intent(context, args);
        // Starting an activity from a non-Activity context, such as the application, requires
        // NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void start(Context context, String className) {
        start(context, args(className));
    }

    /**
     * Started for a result: the caller's onActivityResult reads the result code.
     */
    public static void start(Fragment fragment, Bundle args) {
        // The request code is always 0, so the caller tells results apart only by result code,
        // such as 1001 after login or 200 for a picked school.
        fragment.startActivityForResult(intent(fragment.getActivity(), args), 0);
    }

    public static void start(Fragment fragment, String className) {
        start(fragment, args(className));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_page);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentStackListener(this));
        // Runs only on first creation, because after recreation the fragment manager restores the
        // fragment and a replace would build a second, fresh instance.
        if (savedInstanceState == null) switchFragment(getIntent().getExtras());
    }

    /**
     * Replaces the shown fragment with the one named by args' "className".
     */
    public void switchFragment(Bundle args) {
        Fragment fragment = Fragment.instantiate(this, args.getString("className"), args);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // The fragment sees the event first, but its answer is ignored and the activity's default
        // handling still runs.
        if (fragment instanceof BaseFragment) ((BaseFragment) fragment).onKeyUp(keyCode, event);
        return super.onKeyUp(keyCode, event);
    }
}
