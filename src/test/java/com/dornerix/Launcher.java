/*
 * Runs the app's launcher activity under Robolectric and prints a tree of the views in its content
 * area. Each view gets one line, indented two spaces per level, with an ImageView's drawable
 * resource name after it. Other tests also use launch and drawableName.
 */
package com.dornerix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would, with Robolectric standing in for the device, and prints
 * what its screen shows. Not a test: run it by name, mvn test -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
	static Activity launch() throws ClassNotFoundException
	{
		Context context = RuntimeEnvironment.getApplication();
		// Limiting the MAIN/LAUNCHER query to this app's package makes the package manager resolve
		// the app's own entry activity.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
		Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		// setup takes the activity through creation to a resumed, visible state, so its views
		// exist to inspect.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static String drawableName(ImageView view)
	{
		// Needs a drawable loaded from a resource, because the shadow records the id it was
		// created from.
		int id = shadowOf(view.getDrawable()).getCreatedFromResId();
		return view.getResources().getResourceEntryName(id);
	}

	@Test
	public void start() throws ClassNotFoundException
	{
		Activity activity = launch();
		System.out.println(activity.getClass().getSimpleName() + ": " + activity.getTitle());
		print(activity.findViewById(android.R.id.content), "  ");
	}

	private static void print(View view, String indent)
	{
		System.out.println(indent + view.getClass().getSimpleName() + (view instanceof ImageView ? " " + drawableName((ImageView) view) : ""));
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
