/*
 * Encodes output by XORing each byte with one key before passing it to the wrapped stream.
 * Applying the same key again restores the original bytes.
 */
package app.download;

import androidx.annotation.NonNull;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 写出时将每个字节与 key 异或
 */
public class XorOutputStream extends FilterOutputStream {
    public byte key;

    public XorOutputStream(byte key, OutputStream out) {
        super(out);
        this.key = key;
    }

    @Override
    public void write(int oneByte) throws IOException {
        // With key 0x0F, 0x41 is written as 0x4E. Sign extension of the key only sets bits above
        // the low eight, which write ignores.
        oneByte ^= key;
        out.write(oneByte);
    }

    /**
     * 在传入的 buffer 上原地异或指定区间，再写出
     */
    @Override
    public void write(@NonNull byte[] buffer, int offset, int count) throws IOException {
        int buffLength = buffer.length;
        // The OR of the values is negative if any one of them is, including an overflowed
        // offset+count. For example, length 10, offset 8 and count 4 give 10-12=-2, so it throws.
        if ((offset | count | (buffLength - (offset + count)) | (offset + count)) < 0) {
            throw new IndexOutOfBoundsException();
        }
        for (int i = 0; i < count; ++i) {
            // Modifies the caller's array, so after this call it no longer holds the original
            // bytes.
            buffer[offset + i] ^= key;
        }
        out.write(buffer, offset, count);
    }
}
