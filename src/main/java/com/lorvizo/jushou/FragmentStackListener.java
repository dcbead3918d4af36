/*
 * Logs how many entries SubPageAct's fragment back stack holds each time the stack changes. It has
 * no other effect on navigation.
 */
package com.lorvizo.jushou;

import android.support.v4.app.FragmentManager;

import com.lorvizo.jushou.util.Logger;

class FragmentStackListener implements FragmentManager.OnBackStackChangedListener {
    final SubPageAct subPageAct;

    FragmentStackListener(SubPageAct act) {
        subPageAct = act;
    }

    @Override
    public void onBackStackChanged() {
        Logger.log("" + subPageAct.getSupportFragmentManager().getBackStackEntryCount());
    }
}
