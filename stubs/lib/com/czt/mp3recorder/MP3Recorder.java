// Stand-in for the MP3 recorder library (not served; a microphone device: plain stand-in). It records no sound:
// stop() writes the given file as an MP3 of silence as long as the recording lasted.
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
    // MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono: 417-byte frames of 1152 samples; zero side info = silence
    private static final byte[] FRAME = new byte[417];
    static {
        FRAME[0] = (byte) 0xFF; FRAME[1] = (byte) 0xFB; FRAME[2] = (byte) 0x90; FRAME[3] = (byte) 0xC4;
    }

    private final File file;
    private volatile boolean recording;
    private long startedAt;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        if (recording) return;
        new FileOutputStream(file).close();
        startedAt = System.currentTimeMillis();
        recording = true;
    }

    public void stop() {
        if (!recording) return;
        recording = false;
        long frames = Math.max(1, (System.currentTimeMillis() - startedAt) * 44100 / 1152 / 1000);
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (long i = 0; i < frames; i++) out.write(FRAME);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isRecording() {
        return recording;
    }
}
