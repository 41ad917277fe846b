package huawei.w3.chat.voice.speex;

import com.huawei.mjet.utility.LogTools;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Writes recorded voice to the message file on its own thread: the recorder hands over blocks of
 * 8 kHz 16-bit mono samples with {@link #putData(short[], int)}, and the thread ends once
 * recording is off and every block is written.
 * <p>
 * Stands in for the native Speex codec, which is not available here: the file holds the samples
 * as PCM in a WAV container, which {@link SpeexDecoder} reads back.
 */
public class SpeexEncoder implements Runnable {

    static final int SAMPLE_RATE = 8000;
    static final int HEADER_SIZE = 44;

    private static final String TAG = "SpeexEncoder";

    private final String filePath;
    private final LinkedBlockingQueue<short[]> queue = new LinkedBlockingQueue<short[]>();
    private volatile boolean isRecording;

    public SpeexEncoder(String filePath) {
        this.filePath = filePath;
    }

    public void setRecording(boolean isRecording) {
        this.isRecording = isRecording;
    }

    /** Queues the first size samples of data. */
    public void putData(short[] data, int size) {
        short[] block = new short[size];
        System.arraycopy(data, 0, block, 0, size);
        queue.offer(block);
    }

    @Override
    public void run() {
        RandomAccessFile out = null;
        try {
            File file = new File(filePath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new RandomAccessFile(file, "rw");
            out.setLength(0);
            out.write(new byte[HEADER_SIZE]);
            int dataSize = 0;
            while (isRecording || !queue.isEmpty()) {
                short[] block = queue.poll(20, TimeUnit.MILLISECONDS);
                if (block == null) {
                    continue;
                }
                byte[] bytes = new byte[block.length * 2];
                for (int i = 0; i < block.length; i++) {
                    bytes[i * 2] = (byte) (block[i] & 0xff);
                    bytes[i * 2 + 1] = (byte) ((block[i] >> 8) & 0xff);
                }
                out.write(bytes);
                dataSize += bytes.length;
            }
            out.seek(0);
            out.write(header(dataSize));
        } catch (IOException e) {
            LogTools.e(TAG, e);
        } catch (InterruptedException e) {
            LogTools.e(TAG, e);
            Thread.currentThread().interrupt();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogTools.e(TAG, e);
                }
            }
        }
    }

    private static byte[] header(int dataSize) {
        int byteRate = SAMPLE_RATE * 2;
        byte[] h = new byte[HEADER_SIZE];
        putAscii(h, 0, "RIFF");
        putInt(h, 4, 36 + dataSize);
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1); // PCM
        putShort(h, 22, 1); // mono
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, byteRate);
        putShort(h, 32, 2); // block align
        putShort(h, 34, 16); // bits per sample
        putAscii(h, 36, "data");
        putInt(h, 40, dataSize);
        return h;
    }

    private static void putAscii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }
}
