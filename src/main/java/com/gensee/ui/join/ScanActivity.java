/*
 * Hosts the scanning screen by inflating scan_layout and giving its root view to ScanHolder, which
 * receives pause, stop, resume and activity results from the activity. Each forward runs before
 * the matching super call. onDestroy also dismisses the base activity's progress dialog.
 */
package com.gensee.ui.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.gensee.eschool.R;
import com.gensee.ui.BaseActivity;

public class ScanActivity extends BaseActivity {
	private ScanHolder scanHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated by hand so the root view reference can be passed to ScanHolder after it is set
		// as content.
		View rootView = LayoutInflater.from(this).inflate(R.layout.scan_layout, null);
		setContentView(rootView);
		scanHolder = new ScanHolder(rootView);
	}
	
	@Override
	protected void onPause() {
		if(null != scanHolder){
			scanHolder.onPause();
		}
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		if(null != scanHolder){
			scanHolder.onStop();
		}
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		if(null != scanHolder){
			scanHolder.onResume();
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// The progress dialog is dismissed after super.onDestroy so it does not outlive the
		// screen.
		super.onDestroy();
		dismissProgressDialog();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(null != scanHolder){
			scanHolder.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
