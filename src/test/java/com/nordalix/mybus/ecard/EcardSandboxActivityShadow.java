package com.nordalix.mybus.ecard;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test plumbing for Robolectric 4.18 at SDK 35, registered for every run (robolectric.properties): an
 * ActivityGroup's child (LocalActivityManager.startActivity, as the card hub, the home screen's tabs, the timetable
 * of RouteInfoActivity and the other grouped screens start their pages) goes through
 * ActivityThread.performLaunchActivity, which asks the SDK sandbox whether the intent is one of its own and fails
 * there (no system context, no sandbox package). No app intent is a sandbox activity, so the answer is no.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class EcardSandboxActivityShadow {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
