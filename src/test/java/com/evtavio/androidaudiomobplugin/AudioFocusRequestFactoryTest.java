/*
 * Checks under Robolectric's Android runtime that the builder from
 * AudioFocusRequestFactory.createAudioFocusRequestBuilder builds a request with the focus gain
 * passed in, here the transient may-duck gain.
 */
package com.evtavio.androidaudiomobplugin;

import static org.junit.Assert.assertEquals;

import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioFocusRequestFactoryTest {
    @Test
    public void builderBuildsARequestForTheGivenGain() {
        int focusGain = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
        assertEquals(focusGain, AudioFocusRequestFactory.createAudioFocusRequestBuilder(focusGain).build().getFocusGain());
    }
}
