package com.telvatra.godough.core.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.view.accessibility.AccessibilityManager;

import com.telvatra.godough.core.GoDoughApp;

/**
 * The Accessibility class is used to access Text to Speech for talking information.
 *
 */
public class Accessibility implements TextToSpeech.OnInitListener {

    /**
     * Created eagerly. This same instance is passed to the TextToSpeech constructor as its init
     * listener.
     */
    public static final Accessibility accessibility = new Accessibility();
    public static TextToSpeech textToSpeech = null;
    public static String message = null;

    /**
     * singleton accessor.
     *
     * @return instance of Accessibility.
     */
    public static Accessibility getInstance() {
        return accessibility;
    }

    /**
     * Checks if accessibility service is enabled and returns true if so.
     *
     * @return true if accessibility is enabled, false otherwise.
     */
    private boolean isAccessibilityEnabled() {
        AccessibilityManager accessibilityManager = (AccessibilityManager)GoDoughApp.getApp()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        return accessibilityManager.isEnabled();
    }

    /**
     * Uses TTS to say the message for the associated TTS.
     */
    private void textToSpeech() {
        // QUEUE_ADD queues the message after any speech already playing instead of interrupting
        // it.
        textToSpeech.speak(message, TextToSpeech.QUEUE_ADD, null);
    }

    /**
     * called when the TTS engine has finished initializing.
     *
     * @param status - whether the initialization succeeded or failed
     */
    @Override
    public void onInit(int status) {
        // On any status other than SUCCESS, the stored message is not spoken.
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech();
        }
    }

    /**
     * stops and shutdown TTS.
     */
    public void shutDown() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }

    /**
     * if accessibility is enabled, speaks the text, initializing the TTS first if needed.
     *
     * @param s - for text.
     */
    public void talkBack(String s) {
        if (isAccessibilityEnabled()) {
            // Kept in a static field because onInit receives only a status and reads the text from
            // here.
            message = s;
            if (textToSpeech == null) {
                // The engine initializes asynchronously. The first message is spoken later from
                // onInit, not in this call.
                textToSpeech = new TextToSpeech(GoDoughApp.getApp(), accessibility);
            } else {
                textToSpeech();
            }
        }
    }
}
