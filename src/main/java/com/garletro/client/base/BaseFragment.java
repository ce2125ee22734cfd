/*
 * Base support-library fragment that logs its lifecycle callbacks with the runtime class's simple
 * name. It also keeps the host activity it is given in onAttach. Unlike the activity bases, it
 * sets the name in the constructor, so every callback can use it.
 */
package com.garletro.client.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garletro.client.util.KLog;

public class BaseFragment extends Fragment {
    protected StringBuilder mBuffer;

    /**
     * Final and assigned in the constructor from getClass(), so it names the concrete subclass,
     * for example "HomeFragment".
     */
    protected final String mClassName;

    /**
     * Assigned in onAttach after super returns; it is null before the fragment attaches.
     */
    protected Activity mActivity;

    public BaseFragment() {
        mBuffer = new StringBuilder();
        mClassName = super.getClass().getSimpleName();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        KLog.d("weimeike", mClassName + ".onActivityCreated()");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        KLog.d("weimeike", mClassName + ".onAttach()");
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KLog.d("weimeike", mClassName + ".onCreate()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment's onCreateView returns null. A subclass that needs a UI must return
        // its own view instead of relying on this.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        KLog.d("weimeike", mClassName + ".onCreateView()");
        return view;
    }

    @Override
    public void onDestroy() {
        KLog.d("weimeike", mClassName + ".onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        KLog.d("weimeike", mClassName + ".onDestroyView()");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        KLog.d("weimeike", mClassName + ".onDetach()");
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        KLog.d("weimeike", mClassName + ".onHiddenChanged(" + hidden + ")");
    }

    @Override
    public void onPause() {
        KLog.d("weimeike", mClassName + ".onPause()");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        KLog.d("weimeike", mClassName + ".onResume()");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        KLog.d("weimeike", mClassName + ".onSaveInstanceState()");
    }

    @Override
    public void onStart() {
        super.onStart();
        KLog.d("kdweibo", mClassName + ".onStart()");
    }

    @Override
    public void onStop() {
        KLog.d("weimeike", mClassName + ".onStop()");
        super.onStop();
    }

    @Override
    public void setRetainInstance(boolean retain) {
        super.setRetainInstance(retain);
        // Logs after super, so the log reflects the retain setting once it has been applied.
        KLog.d("weimeike", mClassName + ".setRetainInstance(" + retain + ")");
    }

    @Override
    public String toString() {
        // Returns the fully qualified class name, without the instance details that the default
        // Fragment toString adds.
        return super.getClass().getName();
    }
}
