/*
 * Base activity that logs each lifecycle callback, plus finish, back, search and configuration
 * changes, under the "weimeike" tag. Each message is prefixed with the runtime class's simple
 * name. Callbacks that set up state log after calling super, while onPause, onStop, onDestroy and
 * finish log before it, so each log line follows or precedes the framework's own work.
 */
package com.garletro.client.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.garletro.client.util.KLog;

public class BaseActivity extends Activity {

    protected StringBuilder mBuffer;

    /**
     * Stays null until onCreate assigns it, so anything logged earlier prints "null".
     */
    protected String mClassName;

    public BaseActivity(){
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
        KLog.d("weimeike", mClassName + ".onAttachedToWindow()");
    }

    @Override
    public void onBackPressed() {
        KLog.d("weimeike", mClassName + ".onBackPressed()");
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The configuration's toString() is appended directly after the method name.
        KLog.d("weimeike", mClassName + ".onConfigurationChanged()" + newConfig.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.getClass() still returns the runtime class. A subclass named FooActivity therefore
        // logs "FooActivity.onCreate()".
        mClassName = super.getClass().getSimpleName();
        KLog.d("weimeike", mClassName + ".onCreate()");
    }

    @Override
    protected void onDestroy() {
        KLog.d("weimeike", mClassName + ".onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KLog.d("weimeike", mClassName + ".onNewIntent()");
    }

    @Override
    protected void onPause() {
        KLog.d("weimeike", mClassName + ".onPause()");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        KLog.d("weimeike", mClassName + ".onRestart()");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        KLog.d("weimeike", mClassName + ".onRestoreInstanceState()");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KLog.d("weimeike", mClassName + ".onResume()");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        KLog.d("weimeike", mClassName + ".onSaveInstanceState()");
    }

    @Override
    public boolean onSearchRequested() {
        KLog.d("weimeike", mClassName + ".onSearchRequested()");
        // Returns super's result, so logging does not change how search requests are handled.
        return super.onSearchRequested();
    }

    @Override
    protected void onStart() {
        super.onStart();
        KLog.d("weimeike", mClassName + ".onStart()");
    }

    @Override
    protected void onStop() {
        KLog.d("weimeike", mClassName + ".onStop()");
        super.onStop();
    }
}
