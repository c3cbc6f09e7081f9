package com.selnedor.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric fixes that let the tab screen (an ActivityGroup) run on SDK 35, as a device runs it:
 * the SDK-sandbox check needs a system context Robolectric lacks, and the default shadows answer
 * getParent()/getCurrentActivity() with null. Listed in robolectric.properties.
 */
public final class HostShadows {
    private HostShadows() {
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class ShadowSdkSandboxActivityAuthority {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    @Implements(Activity.class)
    public static class ShadowActivityRealParent extends ShadowActivity {
        @Implementation
        @Override
        protected Activity getParent() {
            Activity parent = super.getParent();
            return parent != null ? parent : ReflectionHelpers.getField(realActivity, "mParent");
        }
    }

    @Implements(ActivityGroup.class)
    public static class ShadowActivityGroupReal extends ShadowActivityGroup {
        @Implementation
        @Override
        protected Activity getCurrentActivity() {
            Activity current = super.getCurrentActivity();
            return current != null ? current : ((ActivityGroup) realActivity).getLocalActivityManager().getCurrentActivity();
        }
    }
}
