/*
 * Shows the privacy_policy layout as a screen, with no other behaviour.
 */
package com.dornerix;

import android.app.Activity;
import android.os.Bundle;

public class PrivacyPolicy extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_policy);
	}
}
