package com.lorvizo.jushou.fragment;

import com.lorvizo.jushou.R;

public class AddFragment extends BaseFragment {

    /**
     * Its only job is to give BaseFragment the layout resource.
     */
    @Override
    protected int setLayout() {
        return R.layout.fragment_add;
    }

}
