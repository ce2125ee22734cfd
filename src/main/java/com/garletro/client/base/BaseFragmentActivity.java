/*
 * Base for the app's ActionBarSherlock activities that logs lifecycle, back, search and
 * configuration callbacks. Each message is prefixed with the runtime class's simple name, captured
 * in onCreate. As in the plain activity base, setup callbacks log after super and teardown
 * callbacks log before it.
 */
package com.garletro.client.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.garletro.client.util.KLog;

/**
 * SherlockFragmentActivity base that logs lifecycle callbacks under "garletro". Only finish logs
 * under "weimeike".
 */
public class BaseFragmentActivity extends SherlockFragmentActivity {

    protected StringBuilder mBuffer;

    /**
     * Null until onCreate sets it, so a callback logged before onCreate prints "null".
     */
    protected String mClassName;

    public BaseFragmentActivity(){
        mBuffer = new StringBuilder();
    }
    
    @Override
    public void finish() {
        KLog.d("weimeike",mClassName + ".finish()");
        super.finish();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        KLog.d("garletro", mClassName + ".onAttachedToWindow()");
    }

    @Override
    public void onBackPressed() {
        KLog.d("garletro", mClassName + ".onBackPressed()");
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The full configuration string follows the method name with no separator.
        KLog.d("garletro", mClassName + ".onConfigurationChanged()" + newConfig.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.getClass() yields the runtime subclass, so MActivity logs "MActivity.onCreate()".
        mClassName = super.getClass().getSimpleName();
        KLog.d("garletro", mClassName + ".onCreate()");
    }

    @Override
    protected void onDestroy() {
        KLog.d("garletro", mClassName + ".onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KLog.d("garletro", mClassName + ".onNewIntent()");
    }

    @Override
    protected void onPause() {
        KLog.d("garletro", mClassName + ".onPause()");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        KLog.d("garletro", mClassName + ".onRestart()");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        KLog.d("garletro", mClassName + ".onRestoreInstanceState()");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KLog.d("garletro", mClassName + ".onResume()");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        KLog.d("garletro", mClassName + ".onSaveInstanceState()");
    }

    @Override
    public boolean onSearchRequested() {
        KLog.d("garletro", mClassName + ".onSearchRequested()");
        // Passes super's result through unchanged.
        return super.onSearchRequested();
    }

    @Override
    protected void onStart() {
        super.onStart();
        KLog.d("garletro", mClassName + ".onStart()");
    }

    @Override
    protected void onStop() {
        KLog.d("garletro", mClassName + ".onStop()");
        super.onStop();
    }
}
