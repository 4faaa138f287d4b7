/*
 * Exercises CommonFunctions.checkEnvData on a bare Activity. Unless bLawDegreed is true and
 * CityCode is non-empty, it returns false and starts com.nordalix.mybus.LoginActivity; with both
 * set it returns true and starts nothing.
 */
package com.nordalix.mybus.defines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 用户协议的门槛：没同意协议或没选城市时，页面不能继续，回到应用的启动页重新开始；同意且选了城市才放行
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonFunctionsLawGateBaseTest {

	@Test
	public void withoutAgreementOrCityTheAppStartsOver() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		CommonFunctions.bLawDegreed = false;
		CommonFunctions.CityCode = "tz";
		assertFalse(CommonFunctions.checkEnvData(activity));
		// getNextStartedActivity takes the intent off the queue, so the second check below sees
		// only its own restart.
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.nordalix.mybus.LoginActivity", restart.getComponent().getClassName());

		CommonFunctions.bLawDegreed = true;
		// Agreement alone is not enough: an empty city code also sends the user back to the start.
		CommonFunctions.CityCode = "";
		assertFalse(CommonFunctions.checkEnvData(activity));
		assertEquals("com.nordalix.mybus.LoginActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void agreedWithACityTheScreenGoesOn() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CommonFunctions.bLawDegreed = true;
		CommonFunctions.CityCode = "tz";

		assertTrue(CommonFunctions.checkEnvData(activity));
		// Null means no activity was started, so the screen may go on.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
