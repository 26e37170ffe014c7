/*
 * Checks that launching the app opens PrivacyPolicy, and that the first view in its content area
 * is an ImageView showing the drawable resource named privacy_policy.
 */
package com.dornerix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest
{
	@Test
	public void launcherActivityShowsThePrivacyPolicyImage() throws ClassNotFoundException
	{
		Activity activity = Launcher.launch();
		assertEquals(PrivacyPolicy.class, activity.getClass());
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals("privacy_policy", Launcher.drawableName((ImageView) content.getChildAt(0)));
	}
}
