/*
 * The calls must come in this order: start once, encodeFrame once per frame, then finish. start
 * writes a header with no counts yet. Each frame adds a JPEG "00dc" chunk and keeps its idx1 entry
 * in memory. finish adds the index, writes the header again with the final frame count and the
 * largest frame size, and sets the RIFF and movi sizes. A null mFile marks the writer as closed,
 * so after any IOException the later calls do nothing. All multi-byte fields are little-endian, as
 * RIFF requires.
 */
package modules.coloring.paint.main.business.video;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.core.ThinkLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Plain stand-in for the colouring replay's video encoder (a hardware MediaCodec/EGL device piece
 * that is not in the checkout and that Robolectric cannot run): it writes the frames it is given,
 * in order, as JPEG pictures into a Motion-JPEG AVI file, one frame every 60 ms, the pace of the
 * on-screen replay. Each frame is scaled to the size given to start. A write error is logged and
 * ends the file there; the caller's temp-file check then takes its own error path.
 */
public class VideoEncoder {

    public static final ThinkLog gDebug = ThinkLog.forTag(VideoEncoder.class.getSimpleName());

    /**
     * avih gets 60000 µs per frame, and strh gets rate 1000 over scale 60, about 16.7 frames a
     * second.
     */
    private static final int FRAME_DURATION_MS = 60;
    /**
     * Bytes up to the end of the "movi" fourcc: a 12-byte RIFF header, the hdrl list (8 bytes plus
     * 192), and the 12-byte movi list header, which adds up to 224.
     */
    private static final int HEADER_SIZE = 224;

    private RandomAccessFile mFile;
    private int mWidth;
    private int mHeight;
    private int mFrameCount;
    private int mMaxFrameSize;
    /**
     * Holds the 16-byte idx1 entries until finish writes them after the frames.
     */
    private ByteArrayOutputStream mIndex;

    public void start(@NonNull String outputPath, int width, int height) {
        mWidth = width;
        mHeight = height;
        mFrameCount = 0;
        mMaxFrameSize = 0;
        mIndex = new ByteArrayOutputStream();
        try {
            mFile = new RandomAccessFile(outputPath, "rw");
            // Cutting the length to zero removes an older, longer file at this path, so no stale
            // bytes follow the new data.
            mFile.setLength(0);
            // The frame count and largest frame size are still zero here; finish writes the header
            // again with the real values.
            mFile.write(header());
        } catch (IOException e) {
            gDebug.error("start ===> " + e.getMessage());
            // close sets mFile to null, so the encodeFrame and finish calls that follow return at
            // once.
            close();
        }
    }

    public void encodeFrame(@NonNull Bitmap frame, int frameIndex) {
        if (mFile == null) {
            return;
        }
        // Scaling to the size given to start keeps every frame at the size the header declares.
        Bitmap scaled = frame.getWidth() == mWidth && frame.getHeight() == mHeight
                ? frame : Bitmap.createScaledBitmap(frame, mWidth, mHeight, true);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Only the scaled copy is recycled; the caller's bitmap is left alone.
        if (scaled != frame) {
            scaled.recycle();
        }
        byte[] data = jpeg.toByteArray();
        try {
            long chunkStart = mFile.getFilePointer();
            mFile.write(chunkHeader("00dc", data.length));
            mFile.write(data);
            // RIFF chunks start on even offsets. An odd size gets one pad byte, which neither the
            // chunk size nor the index counts.
            if (data.length % 2 != 0) {
                mFile.write(0);
            }
            // idx1 offsets count from the "movi" type field
            ByteBuffer entry = le(16);
            // chunkStart − 220 is the offset from "movi". The first frame starts at 224, so its
            // offset is 4. 0x10 is the AVI key-frame flag; every frame gets it because each JPEG
            // stands alone.
            entry.put(fourCc("00dc")).putInt(0x10).putInt((int) (chunkStart - (HEADER_SIZE - 4))).putInt(data.length);
            mIndex.write(entry.array());
            mFrameCount++;
            mMaxFrameSize = Math.max(mMaxFrameSize, data.length);
        } catch (IOException e) {
            gDebug.error("encodeFrame ===> frame " + frameIndex + ": " + e.getMessage());
            close();
        }
    }

    public void finish() {
        if (mFile == null) {
            return;
        }
        try {
            // The end of the last frame chunk, which is where the movi list ends.
            long moviEnd = mFile.getFilePointer();
            byte[] index = mIndex.toByteArray();
            mFile.write(chunkHeader("idx1", index.length));
            mFile.write(index);
            long fileEnd = mFile.getFilePointer();
            mFile.seek(0);
            // The rewritten header puts mFrameCount and mMaxFrameSize into avih and strh. Its RIFF
            // size and movi size are still 0 and 4 until the two patches below.
            mFile.write(header());
            // The RIFF size leaves out its own 8-byte id and size fields.
            patchInt(4, (int) (fileEnd - 8));
            // The movi size sits at byte 216 and is counted from the fourcc at 220. With one
            // 1000-byte frame, moviEnd is 224 + 8 + 1000 = 1232, so the size is 1012.
            patchInt(HEADER_SIZE - 8, (int) (moviEnd - (HEADER_SIZE - 4)));
        } catch (IOException e) {
            gDebug.error("finish ===> " + e.getMessage());
        }
        // Closes even when writing the index or the header failed.
        close();
    }

    private void patchInt(long position, int value) throws IOException {
        mFile.seek(position);
        mFile.write(le(4).putInt(value).array());
    }

    private void close() {
        if (mFile != null) {
            try {
                mFile.close();
            } catch (IOException e) {
                gDebug.error("close ===> " + e.getMessage());
            }
            mFile = null;
        }
    }

    /**
     * RIFF AVI header up to the "movi" list: main header, one MJPG video stream, the list start.
     */
    private byte[] header() {
        ByteBuffer b = le(HEADER_SIZE);
        b.put(fourCc("RIFF")).putInt(0).put(fourCc("AVI "));
        b.put(fourCc("LIST")).putInt(192).put(fourCc("hdrl"));
        // avih in order: µs per frame, max bytes per second, padding, flags 0x10 (has index),
        // total frames, initial frames, 1 stream, suggested buffer size, width, height, then four
        // reserved fields.
        b.put(fourCc("avih")).putInt(56)
                .putInt(FRAME_DURATION_MS * 1000).putInt(0).putInt(0).putInt(0x10)
                .putInt(mFrameCount).putInt(0).putInt(1).putInt(mMaxFrameSize)
                .putInt(mWidth).putInt(mHeight).putInt(0).putInt(0).putInt(0).putInt(0);
        b.put(fourCc("LIST")).putInt(116).put(fourCc("strl"));
        // strh: a video stream with handler MJPG, then flags, priority, language, initial frames,
        // scale 60 and rate 1000, start, length in frames, buffer size, quality -1, sample size 0
        // and the frame rectangle.
        b.put(fourCc("strh")).putInt(56)
                .put(fourCc("vids")).put(fourCc("MJPG")).putInt(0).putShort((short) 0).putShort((short) 0)
                .putInt(0).putInt(FRAME_DURATION_MS).putInt(1000).putInt(0).putInt(mFrameCount)
                .putInt(mMaxFrameSize).putInt(-1).putInt(0)
                .putShort((short) 0).putShort((short) 0).putShort((short) mWidth).putShort((short) mHeight);
        // A 40-byte BITMAPINFOHEADER: width, height, 1 plane, 24 bits, MJPG compression, an image
        // size of width × height × 3, then zero resolution and palette fields.
        b.put(fourCc("strf")).putInt(40)
                .putInt(40).putInt(mWidth).putInt(mHeight).putShort((short) 1).putShort((short) 24)
                .put(fourCc("MJPG")).putInt(mWidth * mHeight * 3).putInt(0).putInt(0).putInt(0).putInt(0);
        // Size 4 covers only the "movi" fourcc until finish sets the real size.
        b.put(fourCc("LIST")).putInt(4).put(fourCc("movi"));
        return b.array();
    }

    private static byte[] chunkHeader(String id, int size) {
        return le(8).put(fourCc(id)).putInt(size).array();
    }

    private static byte[] fourCc(String id) {
        return id.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }
}
