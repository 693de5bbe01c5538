/*
 * Checks that asInterface, given a RemoteTelephonyStub, returns a RemoteTelephony whose isActive
 * and reset calls end in the stub's own overrides. isActive is tied to the reset count, so one
 * reset visibly flips it from false to true.
 */
package com.evrezo.binder.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a library part: the app's own start-up plays no role
public class RemoteTelephonyTest {

    @Test
    public void callsThroughAsInterfaceReachTheStubAcrossTheBinder() throws Exception {
        // The counter lives in an array so that the anonymous stub can change it.
        final int[] resets = {0};
        RemoteTelephony.RemoteTelephonyStub binder = new RemoteTelephony.RemoteTelephonyStub() {
            @Override
            public boolean isActive() {
                return resets[0] > 0;
            }

            @Override
            public void reset() {
                resets[0]++;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns itself, so the stub is the binder that asInterface is handed.
                return this;
            }
        };
        // Whatever object asInterface returns, the assertions below need every call to end in the
        // overrides above.
        RemoteTelephony telephony = RemoteTelephony.RemoteTelephonyStub.asInterface(binder);
        assertFalse(telephony.isActive());
        telephony.reset();
        assertEquals(1, resets[0]);
        assertTrue(telephony.isActive());
    }
}
