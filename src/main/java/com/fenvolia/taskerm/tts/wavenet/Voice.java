/*
 * Describes one voice by language code, name and SSML gender, and derives a Locale, a variant and
 * a display string by splitting the name on dashes. For example, the name en-US-Wavenet-A splits
 * into en, US, Wavenet and A, which gives language code en-US, locale language en and country US.
 */
package com.fenvolia.taskerm.tts.wavenet;

import android.support.annotation.Keep;

import com.fenvolia.taskerm.util.StringUtils;

import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

@Keep
public final class Voice {

    private final String languageCode;
    private final String name;
    private final SsmlVoiceGender ssmlGender;

    public Voice(String languageCode, String name, SsmlVoiceGender ssmlGender) {
        this.languageCode = languageCode;
        this.name = name;
        this.ssmlGender = ssmlGender;
    }

    public final String getLanguageCode() {
        return this.languageCode;
    }

    public final String getName() {
        return this.name;
    }

    public final SsmlVoiceGender getSsmlGender() {
        return this.ssmlGender;
    }

    private final String getLocaleLanguage() {
        List<String> parts;
        String languageCodeFromName = getLanguageCodeFromName();
        // The locale parts come from the name, not from the languageCode field, and a null name
        // gives null.
        if (languageCodeFromName == null || (parts = StringsKt.split(languageCodeFromName, new String[]{"-"}, false, 0)) == null) {
            return null;
        }
        return parts.get(0);
    }

    private final String getLocaleCountry() {
        List<String> parts;
        String languageCodeFromName = getLanguageCodeFromName();
        if (languageCodeFromName == null || (parts = StringsKt.split(languageCodeFromName, new String[]{"-"}, false, 0)) == null) {
            return null;
        }
        // This needs at least two dash-separated parts in the name.
        return parts.get(1);
    }

    public final Locale getLocale() {
        return new Locale(getLocaleLanguage(), getLocaleCountry());
    }

    private final String getVariant() {
        String withoutLanguage;
        String variant;
        String result;
        String name = this.name;
        // Passes the name to StringUtils.removeStart with the derived language code, then to
        // StringUtils.remove with -Wavenet-. A null at any step leaves result null, and
        // String.valueOf turns that into the text null.
        if (name == null || (withoutLanguage = StringUtils.removeStart(name, getLanguageCodeFromName())) == null || (variant = StringUtils.remove(withoutLanguage, "-Wavenet-")) == null) {
            result = null;
        } else {
            result = variant;
        }
        return String.valueOf(result);
    }

    @Override
    public String toString() {
        // Joins the locale's display name, the variant and the gender in parentheses.
        return getLocale().getDisplayName() + ' ' + getVariant() + " (" + this.ssmlGender + ')';
    }

    public final String getLanguageCodeFromName() {
        List<String> parts;
        String name = this.name;
        if (name == null || (parts = StringsKt.split(name, new String[]{"-"}, false, 0)) == null) {
            return null;
        }
        // Rejoins only the first two parts, so any text after the second dash is left out.
        return parts.get(0) + '-' + parts.get(1);
    }

    public final boolean isWaveNet() {
        String name = this.name;
        if (name != null) {
            // The match is case-sensitive, so a name containing WaveNet or wavenet does not count.
            return StringsKt.contains(name, "Wavenet", false);
        }
        return false;
    }

    public Voice(String languageCode, String name, SsmlVoiceGender ssmlGender, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask replaces name with null and bit 4 replaces the gender with null;
        // languageCode is always passed through unchanged.
        this(languageCode, (mask & 2) != 0 ? null : name, (mask & 4) != 0 ? null : ssmlGender);
    }
}
