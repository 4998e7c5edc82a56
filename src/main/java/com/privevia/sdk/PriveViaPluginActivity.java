/*
 * Relays host activity events to HuoUnionHelper for the plugin. Restart, new intent, activity
 * result and permission result are forwarded; the other lifecycle and start or finish hooks do
 * nothing. The permission result also finishes the SDK init that PriveViaPlugin.checkPermissions
 * deferred.
 */
package com.privevia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.huosdk.huounion.sdk.HuoUnionHelper;
import com.calvevia.sdk.plugin.IPluginActivity;

public class PriveViaPluginActivity extends IPluginActivity {

	/**
	 * The host activity goes to IPluginActivity, which holds it for the host.
	 */
	public PriveViaPluginActivity(Activity activity) {
		super(activity);
	}

	@Override
	public void onRestart() {
		// Lets the SDK react when the host activity comes back from stopped.
		HuoUnionHelper.getInstance().onRestart();
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onNewIntent(Intent intent) {
		// Passes the new intent on unchanged.
		HuoUnionHelper.getInstance().onNewIntent(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		
	}

	@Override
	public void startActivity(Intent intent, Bundle options) {
		
	}

	@Override
	public void startActivity(Intent intent) {
		
	}

	@Override
	public void finish() {
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
	}

	@Override
	public void onCreate() {
		
	}

	@Override
	public void onStart() {
		
	}


	@Override
	public void onStop() {
		
	}

	@Override
	public void onDestroy() {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every request code goes to the SDK unfiltered.
		HuoUnionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		// The base handling runs before the SDK and before init.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		HuoUnionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 1001 is the request code used in PriveViaPlugin.checkPermissions. initsdk runs whatever
		// grantResults holds, so a denial still initialises. The SDK sees the result first.
		if (requestCode == 1001) {
			PriveViaPlugin.initsdk();
		}
	}
}
