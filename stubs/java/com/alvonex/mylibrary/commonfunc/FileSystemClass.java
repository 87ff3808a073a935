// Small working replacement for the maker's library com.alvonex.mylibrary (not served), written from its callers.
package com.alvonex.mylibrary.commonfunc;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/** A data file read whole into memory; the library's readers take ints and bytes from it. */
public class FileSystemClass {
    private byte[] data;

    /** Opens the file; 0 when it opened, -1 otherwise. */
    public int fs_open(String path, int mode) {
        data = null;
        File file = new File(path);
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] b = new byte[(int) file.length()];
            in.readFully(b);
            data = b;
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** The little-endian int at pos; -1 when no file is open or pos is outside it. */
    public int fs_readint(int pos) {
        if (data == null || pos < 0 || pos > data.length - 4) return -1;
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(pos);
    }

    /** len bytes from pos; null when no file is open or they are outside it. */
    public byte[] fs_read(int pos, int len) {
        if (data == null || pos < 0 || len < 0 || len > data.length - pos) return null;
        return Arrays.copyOfRange(data, pos, pos + len);
    }
}
