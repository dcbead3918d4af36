/*
 * Treats the "+" tab as a toggle rather than a page. Selecting it flips JuShouAct.plusTabToggled,
 * reselects the last real tab and calls onPlusTabToggled. Any other tab is remembered as
 * currentTabTag.
 */
package com.lorvizo.jushou;

import android.widget.TabHost;

import com.lorvizo.jushou.util.CommonUtils;

class TabChangeListener implements TabHost.OnTabChangeListener {
    final JuShouAct mainAct;

    TabChangeListener(JuShouAct mainAct) {
        this.mainAct = mainAct;
    }

    @Override
    public void onTabChanged(String tabId) {
        if ("+".equals(tabId)) {
            // Until a real tab has been recorded there is no tab to return to, so selecting "+"
            // changes nothing.
            if (CommonUtils.isNotEmpty(mainAct.currentTabTag)) {
                mainAct.plusTabToggled = !mainAct.plusTabToggled;
                mainAct.tabHost.setCurrentTabByTag(mainAct.currentTabTag);
                mainAct.onPlusTabToggled();
            }
        } else {
            mainAct.currentTabTag = tabId;
        }
    }
}
