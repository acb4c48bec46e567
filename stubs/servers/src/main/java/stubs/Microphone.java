package stubs;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for the microphone that these machines lack: a mixer whose capture line, in 16 kHz,
 * 16-bit, mono, signed, little-endian PCM, plays the file named by the system property
 * microphone.file at the pace of real audio (32000 bytes a second), and silence after its end.
 */
public class Microphone extends MixerProvider {

    static final AudioFormat FORMAT = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 16000, 16, 1, 2, 16000, false);
    private static final DataLine.Info LINE_INFO = new DataLine.Info(TargetDataLine.class, FORMAT);
    private static final Mixer.Info MIXER_INFO = new Mixer.Info("stand-in microphone", "stubs",
            "plays the file named by microphone.file", "1.0") {
    };
    private static final StandInMixer MIXER = new StandInMixer();

    @Override
    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[]{MIXER_INFO};
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        if (info == null || info == MIXER_INFO) {
            return MIXER;
        }
        throw new IllegalArgumentException("no such mixer: " + info);
    }

    /**
     * A line without controls or listeners.
     */
    private abstract static class PlainLine implements Line {
        @Override
        public Control[] getControls() {
            return new Control[0];
        }

        @Override
        public boolean isControlSupported(Control.Type control) {
            return false;
        }

        @Override
        public Control getControl(Control.Type control) {
            throw new IllegalArgumentException("no controls");
        }

        @Override
        public void addLineListener(LineListener listener) {
        }

        @Override
        public void removeLineListener(LineListener listener) {
        }
    }

    private static class StandInMixer extends PlainLine implements Mixer {
        @Override
        public Mixer.Info getMixerInfo() {
            return MIXER_INFO;
        }

        @Override
        public Line.Info[] getSourceLineInfo() {
            return new Line.Info[0];
        }

        @Override
        public Line.Info[] getTargetLineInfo() {
            return new Line.Info[]{LINE_INFO};
        }

        @Override
        public Line.Info[] getSourceLineInfo(Line.Info info) {
            return new Line.Info[0];
        }

        @Override
        public Line.Info[] getTargetLineInfo(Line.Info info) {
            return isLineSupported(info) ? getTargetLineInfo() : new Line.Info[0];
        }

        @Override
        public boolean isLineSupported(Line.Info info) {
            return info.matches(LINE_INFO);
        }

        @Override
        public Line getLine(Line.Info info) {
            if (!isLineSupported(info)) {
                throw new IllegalArgumentException("not supported: " + info);
            }
            return new FileLine();
        }

        @Override
        public int getMaxLines(Line.Info info) {
            return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
        }

        @Override
        public Line[] getSourceLines() {
            return new Line[0];
        }

        /**
         * The list stays empty even while a FileLine is open, whereas a Java Sound mixer returns
         * the target lines currently open on it.
         */
        @Override
        public Line[] getTargetLines() {
            return new Line[0];
        }

        @Override
        public void synchronize(Line[] lines, boolean maintainSync) {
            throw new IllegalArgumentException("synchronization is not supported");
        }

        @Override
        public void unsynchronize(Line[] lines) {
        }

        @Override
        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
            return false;
        }

        @Override
        public Line.Info getLineInfo() {
            return new Line.Info(Mixer.class);
        }

        @Override
        public void open() {
        }

        @Override
        public void close() {
        }

        @Override
        public boolean isOpen() {
            return true;
        }
    }

    /**
     * The capture line: each read waits until that much audio would have been spoken since open.
     */
    private static class FileLine extends PlainLine implements TargetDataLine {
        private InputStream audio;
        private long openedAt;
        private long position;

        @Override
        public void open(AudioFormat format, int bufferSize) {
            open();
        }

        @Override
        public void open(AudioFormat format) {
            // The requested format is ignored and the line keeps its fixed format, whereas a Java
            // Sound line opens with the format asked for.
            open();
        }

        @Override
        public void open() {
            String file = System.getProperty("microphone.file");
            try {
                audio = file == null ? new ByteArrayInputStream(new byte[0]) : new FileInputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            openedAt = System.nanoTime();
            position = 0;
        }

        @Override
        public int read(byte[] data, int offset, int length) {
            // A length that is not a whole number of 2-byte frames is rounded down, where the
            // TargetDataLine contract throws IllegalArgumentException.
            length -= length % FORMAT.getFrameSize();
            long due = openedAt + TimeUnit.SECONDS.toNanos(position + length) / 32000;
            try {
                TimeUnit.NANOSECONDS.sleep(due - System.nanoTime());
                int read = Math.max(0, audio.readNBytes(data, offset, length));
                Arrays.fill(data, offset + read, offset + length, (byte) 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return 0;
            }
            position += length;
            return length;
        }

        @Override
        public void close() {
            try {
                if (audio != null) {
                    audio.close();
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            audio = null;
        }

        @Override
        public boolean isOpen() {
            return audio != null;
        }

        @Override
        public void drain() {
        }

        @Override
        public void flush() {
        }

        /**
         * start and stop do nothing, and isRunning and isActive follow isOpen. The line therefore
         * reports running from open, while a Java Sound line is not running until start.
         */
        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }

        @Override
        public boolean isRunning() {
            return isOpen();
        }

        @Override
        public boolean isActive() {
            return isOpen();
        }

        @Override
        public AudioFormat getFormat() {
            return FORMAT;
        }

        @Override
        public int getBufferSize() {
            return 6400;
        }

        /**
         * Always 0, whereas a Java Sound line gives the number of bytes that can be read without
         * blocking.
         */
        @Override
        public int available() {
            return 0;
        }

        @Override
        public int getFramePosition() {
            return (int) getLongFramePosition();
        }

        @Override
        public long getLongFramePosition() {
            return position / FORMAT.getFrameSize();
        }

        @Override
        public long getMicrosecondPosition() {
            return position * 1_000_000 / 32000;
        }

        @Override
        public float getLevel() {
            return AudioSystem.NOT_SPECIFIED;
        }

        @Override
        public Line.Info getLineInfo() {
            return LINE_INFO;
        }
    }
}
