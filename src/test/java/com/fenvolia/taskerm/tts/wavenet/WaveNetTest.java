/*
 * Points TextToSpeechApi at a local TextToSpeechServer through a system property named after the
 * service's host. It then lists voices, synthesizes speech, and checks the errors that
 * WaveNetRx.toResult turns into SimpleResult values. @Before starts a fresh server and sets the
 * property, and @After clears the property and closes that server, so tests don't share server
 * state.
 */
package com.fenvolia.taskerm.tts.wavenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvolia.taskerm.util.SimpleResult;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaveNetTest {
    private static final String KEY = "test-key";
    private TextToSpeechServer server;
    private final TextToSpeechApi api = TextToSpeechApi.instance.getApi();

    @Before
    public void startServer() throws Exception {
        server = new TextToSpeechServer();
        System.setProperty("taskerm.host.texttospeech.googleapis.com", server.getBaseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("taskerm.host.texttospeech.googleapis.com");
        server.close();
    }

    /**
     * get() throws if no listed voice has the name, which fails the test.
     */
    private static Voice find(List<Voice> voices, String name) {
        return voices.stream().filter(voice -> name.equals(voice.getName())).findFirst().get();
    }

    @Test
    public void listsVoicesWithTheirLocaleAndKind() {
        List<Voice> voices = api.listVoices(KEY).blockingGet().getVoices();
        Voice wavenet = find(voices, "en-US-Wavenet-B");
        // "en-US-Wavenet-B" counts as a WaveNet voice and "en-GB-Standard-A" does not.
        assertTrue(wavenet.isWaveNet());
        assertEquals(new Locale("en", "US"), wavenet.getLocale());
        // toString joins the locale's display name, the name's last part "B" and the gender in
        // parentheses.
        assertEquals(new Locale("en", "US").getDisplayName() + " B (FEMALE)", wavenet.toString());
        assertFalse(find(voices, "en-GB-Standard-A").isWaveNet());
    }

    @Test
    public void synthesizesTextWithAVoiceToAudio() {
        Voice listed = find(api.listVoices(KEY).blockingGet().getVoices(), "en-US-Wavenet-B");
        // The request voice is rebuilt from the language code taken from the name, the name and
        // the gender.
        Voice voice = new Voice(listed.getLanguageCodeFromName(), listed.getName(), listed.getSsmlGender());
        SimpleResult<ResponseSynthesize, ErrorWaveNet> result = (SimpleResult<ResponseSynthesize, ErrorWaveNet>) WaveNetRx.toResult(
                api.synthesize(KEY, new RequestSynthesize(new RequestSynthesize.Input("Hello from Tasker"), voice,
                        new RequestSynthesize.AudioConfig("LINEAR16")))).blockingGet();
        assertTrue(result.getSuccess());
        assertNull(result.getError());
        // audioContent is Base64. A LINEAR16 reply decodes to WAV data with "RIFF" at bytes 0 to 3
        // and "WAVE" at bytes 8 to 11.
        byte[] audio = Base64.getDecoder().decode(result.getValue().getAudioContent());
        assertEquals("RIFF", new String(Arrays.copyOfRange(audio, 0, 4), StandardCharsets.US_ASCII));
        assertEquals("WAVE", new String(Arrays.copyOfRange(audio, 8, 12), StandardCharsets.US_ASCII));
        assertTrue(audio.length > 10000);
    }

    @Test
    public void errorsComeBackAsResultsWithMessageAndCode() {
        // The server does not know this voice name.
        Voice unknown = new Voice("en-US", "en-US-Wavenet-Z", SsmlVoiceGender.MALE);
        SimpleResult<?, ErrorWaveNet> result = (SimpleResult<?, ErrorWaveNet>) WaveNetRx.toResult(api.synthesize(KEY,
                new RequestSynthesize(new RequestSynthesize.Input("Hi"), unknown, new RequestSynthesize.AudioConfig("LINEAR16")))).blockingGet();
        // A server error arrives as a failed result, not as an Rx error, and its message ends with
        // the HTTP code in parentheses.
        assertFalse(result.getSuccess());
        assertEquals("Voice 'en-US-Wavenet-Z' does not exist. Is it misspelled? (Code 400)", result.getError().getErrorMessage());
        SimpleResult<?, ErrorWaveNet> noKey = (SimpleResult<?, ErrorWaveNet>) WaveNetRx.toResult(api.listVoices("")).blockingGet();
        // An empty key is refused with code 403.
        assertEquals("The request is missing a valid API key. (Code 403)", noKey.getError().getErrorMessage());
    }
}
