// Stand-in server (see the class comment below); tests start it on a loopback port.
package com.fenvolia.taskerm.tts.wavenet;

import com.fenvolia.taskerm.LoopbackServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Google Cloud Text-to-Speech's REST API (v1 voices and text:synthesize), which
 * can't be had here: a small working server on a loopback port that speaks with Debian's
 * espeak-ng. Its voices are espeak-ng's voices for a language with a region (e.g. en-us): each as
 * a Standard voice (A, espeak-ng's own gender) and a Wavenet voice (B, espeak-ng's female
 * variant). Synthesis runs espeak-ng and answers with the WAV file in Base64 (LINEAR16), as the
 * API does. Every call needs an API key.
 */
public final class TextToSpeechServer extends LoopbackServer {
    private static final class TtsVoice {
        final String name;
        final String languageCode;
        final String gender;
        final String espeakVoice;

        TtsVoice(String name, String languageCode, String gender, String espeakVoice) {
            this.name = name;
            this.languageCode = languageCode;
            this.gender = gender;
            this.espeakVoice = espeakVoice;
        }
    }

    private static final class ApiError extends Exception {
        final int code;
        final String status;

        ApiError(int code, String status, String message) {
            super(message);
            this.code = code;
            this.status = status;
        }
    }

    private final Gson gson = new Gson();
    private List<TtsVoice> voices;

    public TextToSpeechServer() throws IOException {
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            // Any non-empty key is accepted here, whereas the real API checks the key; the API
            // also takes OAuth bearer tokens, which this server refuses as a missing key.
            String key = parseQuery(exchange.getRequestURI().getRawQuery()).get("key");
            if (key == null || key.isEmpty()) {
                throw new ApiError(403, "PERMISSION_DENIED", "The request is missing a valid API key.");
            }
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            // Query parameters other than the key are ignored, so the API's languageCode filter on
            // the voice list has no effect and every voice is always listed.
            if (path.equals("/v1/voices") && method.equals("GET")) {
                send(exchange, 200, listVoices());
            } else if (path.equals("/v1/text:synthesize") && method.equals("POST")) {
                send(exchange, 200, synthesize(body));
            } else {
                throw new ApiError(404, "NOT_FOUND", "Method not found: " + method + " " + path);
            }
        } catch (ApiError e) {
            JsonObject error = new JsonObject();
            error.addProperty("code", e.code);
            error.addProperty("message", e.getMessage());
            error.addProperty("status", e.status);
            JsonObject payload = new JsonObject();
            payload.add("error", error);
            send(exchange, e.code, payload);
        } catch (RuntimeException | InterruptedException e) {
            JsonObject error = new JsonObject();
            error.addProperty("code", 500);
            error.addProperty("message", String.valueOf(e));
            error.addProperty("status", "INTERNAL");
            JsonObject payload = new JsonObject();
            payload.add("error", error);
            send(exchange, 500, payload);
        }
    }

    private synchronized List<TtsVoice> getVoices() throws IOException, InterruptedException {
        if (voices == null) {
            List<TtsVoice> found = new ArrayList<>();
            String listing = new String(run(null, "espeak-ng", "--voices"), StandardCharsets.UTF_8);
            // Pty Language Age/Gender VoiceName File Other...
            Pattern line = Pattern.compile("^\\s*\\d+\\s+([a-z]{2,3})-([a-z]{2})\\s+\\S*/([MF])\\s", Pattern.MULTILINE);
            Matcher matcher = line.matcher(listing);
            while (matcher.find()) {
                String espeakLanguage = matcher.group(1) + "-" + matcher.group(2);
                String code = matcher.group(1) + "-" + matcher.group(2).toUpperCase(Locale.ROOT);
                String gender = matcher.group(3).equals("F") ? "FEMALE" : "MALE";
                found.add(new TtsVoice(code + "-Standard-A", code, gender, espeakLanguage));
                found.add(new TtsVoice(code + "-Wavenet-B", code, "FEMALE", espeakLanguage + "+f3"));
            }
            voices = found;
        }
        return voices;
    }

    private JsonObject listVoices() throws IOException, InterruptedException {
        JsonArray list = new JsonArray();
        for (TtsVoice voice : getVoices()) {
            JsonObject json = new JsonObject();
            JsonArray codes = new JsonArray();
            codes.add(voice.languageCode);
            json.add("languageCodes", codes);
            json.addProperty("name", voice.name);
            json.addProperty("ssmlGender", voice.gender);
            // Fixed at 22050 for every voice, where the API reports each voice's own natural rate.
            json.addProperty("naturalSampleRateHertz", 22050);
            list.add(json);
        }
        JsonObject result = new JsonObject();
        result.add("voices", list);
        return result;
    }

    private JsonObject synthesize(byte[] body) throws ApiError, IOException, InterruptedException {
        JsonObject request;
        try {
            request = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        } catch (RuntimeException e) {
            throw new ApiError(400, "INVALID_ARGUMENT", "Invalid JSON payload received.");
        }
        JsonObject input = request != null && request.has("input") ? request.getAsJsonObject("input") : null;
        JsonObject voiceParams = request != null && request.has("voice") ? request.getAsJsonObject("voice") : null;
        JsonObject audioConfig = request != null && request.has("audioConfig") ? request.getAsJsonObject("audioConfig") : null;
        if (input == null || !(input.has("text") || input.has("ssml"))) {
            throw new ApiError(400, "INVALID_ARGUMENT", "Either `input.text` or `input.ssml` needs to be set.");
        }
        if (voiceParams == null || !voiceParams.has("languageCode")) {
            throw new ApiError(400, "INVALID_ARGUMENT", "Invalid voice selection: `voice.language_code` is required.");
        }
        String encoding = audioConfig != null && audioConfig.has("audioEncoding") ? audioConfig.get("audioEncoding").getAsString() : null;
        if (encoding == null) {
            throw new ApiError(400, "INVALID_ARGUMENT", "Invalid audio config: `audio_config.audio_encoding` is required.");
        }
        // Only LINEAR16 is served, while the API also offers encodings such as MP3 and OGG_OPUS;
        // the rest of audioConfig (speakingRate, pitch, sampleRateHertz, volumeGainDb,
        // effectsProfileId) is ignored here.
        if (!encoding.equals("LINEAR16")) {
            throw new ApiError(400, "INVALID_ARGUMENT", "Audio encoding " + encoding + " is not supported; use LINEAR16.");
        }
        String languageCode = voiceParams.get("languageCode").getAsString();
        String name = voiceParams.has("name") ? voiceParams.get("name").getAsString() : null;
        String gender = voiceParams.has("ssmlGender") ? voiceParams.get("ssmlGender").getAsString() : null;
        TtsVoice chosen = null;
        for (TtsVoice voice : getVoices()) {
            boolean fits = name != null ? voice.name.equals(name)
                    : voice.languageCode.equalsIgnoreCase(languageCode) && (gender == null || gender.equals(voice.gender));
            if (fits) {
                chosen = voice;
                break;
            }
        }
        if (chosen == null || !chosen.languageCode.equalsIgnoreCase(languageCode)) {
            throw new ApiError(400, "INVALID_ARGUMENT", "Voice '" + (name != null ? name : languageCode) + "' does not exist. Is it misspelled?");
        }
        boolean ssml = input.has("ssml");
        // No limit on the input length is checked here, unlike the API, which rejects overlong
        // input.
        String text = (ssml ? input.get("ssml") : input.get("text")).getAsString();
        byte[] audio = ssml ? run(text, "espeak-ng", "-m", "-v", chosen.espeakVoice, "--stdout", "--stdin")
                : run(text, "espeak-ng", "-v", chosen.espeakVoice, "--stdout", "--stdin");
        JsonObject result = new JsonObject();
        result.addProperty("audioContent", Base64.getEncoder().encodeToString(audio));
        return result;
    }

    private static byte[] run(String stdin, String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try (OutputStream in = process.getOutputStream()) {
            if (stdin != null) {
                in.write(stdin.getBytes(StandardCharsets.UTF_8));
            }
        }
        byte[] output = readAll(process.getInputStream());
        if (process.waitFor() != 0) {
            throw new IOException(String.join(" ", command) + " failed with exit code " + process.exitValue());
        }
        return output;
    }

    private void send(HttpExchange exchange, int code, JsonObject json) throws IOException {
        byte[] body = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
