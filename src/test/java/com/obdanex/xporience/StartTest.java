package com.obdanex.xporience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obdanex.xporience.ui.HomeActivity;
import com.obdanex.xporience.ui.XPLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherIsTheSignInScreen() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.obdanex.xporience");
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		assertEquals(1, found.size());
		assertEquals(XPLogin.class.getName(), found.get(0).activityInfo.name);
		Activity a = Robolectric.buildActivity(XPLogin.class).setup().get();
		assertTrue(a.findViewById(R.id.et_email) instanceof EditText);
	}

	@Test
	public void guestGoesOnToHome() {
		Activity a = Robolectric.buildActivity(XPLogin.class).setup().get();
		a.findViewById(R.id.btn_guest).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
	}
}
