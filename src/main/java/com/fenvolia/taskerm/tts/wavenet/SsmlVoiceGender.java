/*
 * Constants named as the service names genders; their declared order fixes each ordinal().
 */
package com.fenvolia.taskerm.tts.wavenet;

import android.support.annotation.Keep;

/**
 * A voice's gender as Cloud Text-to-Speech names it.
 */
@Keep
public enum SsmlVoiceGender {
    SSML_VOICE_GENDER_UNSPECIFIED,
    MALE,
    FEMALE,
    NEUTRAL
}
