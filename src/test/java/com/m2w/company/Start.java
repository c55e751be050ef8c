/*
 * Sets the billing bind answer before building the activity, so a bind made during its creation
 * already finds a service.
 */
package com.m2w.company;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.android.vending.billing.PlayStoreBilling;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the host does: Robolectric takes M2W_Activity through its lifecycle, with the
 * Play Store billing stand-in bound as on a device. Not part of the test run; see README.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        // A bindService whose intent equals JobsTest.BILLING is connected to this binder under
        // this component name.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(JobsTest.BILLING,
                new ComponentName("com.android.vending", "PlayStoreBilling"), new PlayStoreBilling());
        // setup takes the activity through create, start and resume; the chained calls then run
        // pause, stop and destroy in that order.
        Robolectric.buildActivity(M2W_Activity.class).setup().pause().stop().destroy();
    }
}
