/*
 * Base fragment for a tab page. It reads its tag and position from the arguments bundle in
 * onCreate and binds to the hosting BaseActivity in onActivityCreated. At that point it marks
 * itself active if its tag matches the delegate's current tag. After that the flag changes only
 * through onActive and onDeActive.
 */
package com.welvelix.common.ui.activity.tabactivity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.activity.BaseActivity;

public class TabFragment extends Fragment {
    public static final String ARG_KEY_FRAGMENT_TAG = "FragmentTag";
    public static final String ARG_KEY_FRAGMENT_POSITION = "FragmentPosition";

    /**
     * Null until onActivityCreated has run.
     */
    public BaseActivity mTabFragmentActivity;

    public String mFragmentTag;
    public int mFragmentPosition;

    public boolean mIsActive = false;

    public final View findViewById(int resId) {
        View view = getView();
        // Null before the fragment's view exists or after it is destroyed.
        return view != null ? view.findViewById(resId) : null;
    }

    public final int getFragmentPosition() {
        return mFragmentPosition;
    }

    public final String getFragmentTag() {
        return mFragmentTag;
    }

    public final BaseActivity getTabFragmentActivity() {
        return mTabFragmentActivity;
    }

    public final boolean isActive() {
        return mIsActive;
    }

    /**
     * Subclasses that override this or onDeActive must call super, or isActive stops tracking the
     * state.
     */
    public void onActive() {
        mIsActive = true;
    }

    public void onDeActive() {
        mIsActive = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before creation; a null bundle throws NullPointerException, and a
        // missing key yields a null tag or position 0.
        mFragmentTag = getArguments().getString(ARG_KEY_FRAGMENT_TAG);
        mFragmentPosition = getArguments().getInt(ARG_KEY_FRAGMENT_POSITION);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        // Any host that is not a BaseActivity throws IllegalStateException here.
        if (activity instanceof BaseActivity) {
            mTabFragmentActivity = (BaseActivity) activity;
        } else {
            throw new IllegalStateException("The hosting activity must be ThinkTabActivity!");
        }

        String currentTag = mTabFragmentActivity.getTabActivityDelegate().currentTag;
        // A null tag never matches, so such a fragment is not activated here.
        if (mFragmentTag != null && mFragmentTag.equals(currentTag)) {
            onActive();
        }
    }

    public boolean shouldShowRedDot(Context context) {
        return false;
    }
}
