/*
 * Static helper that wraps the AudioFocusRequest.Builder constructor, returning a new builder for
 * the given focus-gain value.
 */
package com.evtavio.androidaudiomobplugin;

import android.media.AudioFocusRequest;

@SuppressWarnings({"unused", "deprecation"})
public abstract class AudioFocusRequestFactory {
    public static AudioFocusRequest.Builder createAudioFocusRequestBuilder(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }
}
