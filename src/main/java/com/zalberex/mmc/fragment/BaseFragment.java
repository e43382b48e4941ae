/*
 * Base for the app's fragments: it keeps an action-bar number across recreation. init, called from
 * a subclass's onCreateView, sets the MainActivity action bar from that number and prepares the
 * shared MmcApp and a progress dialog for subclasses.
 */
package com.zalberex.mmc.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zalberex.mmc.MmcApp;
import com.zalberex.mmc.activity.MainActivity;

public class BaseFragment extends Fragment {
    protected MmcApp mmcApp;
    protected ProgressDialog progressBarDialog;
    /**
     * Chooses the action-bar setup applied in init, and survives recreation under the key
     * actionBarNm.
     */
    protected int actionBarNm;

    // A fragment that the system recreates gets its values back from the state saved here.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            actionBarNm = savedInstanceState.getInt("actionBarNm");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("actionBarNm", actionBarNm);
    }

    // 初始化宣告
    protected void init(View view) {
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.actionBarCtl(actionBarNm);
        mmcApp = (MmcApp) getActivity().getApplicationContext();
        progressBarDialog = mmcApp.progressBar(getActivity());
    }

    // 取得 Fragment 的 Tag Name
    protected String tag() {
        // Returns the name of the top back-stack entry, so the back stack must not be empty when
        // this is called.
        int fragmentEntryCount = getActivity().getSupportFragmentManager().getBackStackEntryCount();
        return getActivity().getSupportFragmentManager().getBackStackEntryAt(fragmentEntryCount - 1).getName();
    }
}
