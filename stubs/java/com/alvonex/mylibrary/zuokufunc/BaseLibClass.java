// Small working replacement for the maker's library com.alvonex.mylibrary (not served), written from its callers.
package com.alvonex.mylibrary.zuokufunc;

import com.alvonex.mylibrary.commonfunc.FileSystemClass;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * A tree at an address of a file, read along a current path that starts at the root. A node's id is
 * its offset from the tree's start (the root's is 0); the node holds an int child count, each
 * child's id, an int field count, then each field as an int length and its bytes (ints
 * little-endian, text fields UTF-8).
 */
public class BaseLibClass {
    private FileSystemClass fs;
    private int base;
    private final ArrayList<Integer> path = new ArrayList<>();

    public BaseLibClass() { GoRoot(); }

    /** 0 when fs is open and holds a node at addr, -1 otherwise. */
    public int Open(FileSystemClass fs, int addr) {
        if (fs == null || addr < 0 || fs.fs_readint(addr) < 0) return -1;
        this.fs = fs;
        base = addr;
        GoRoot();
        return 0;
    }

    private int NodeInt(int id, int k) { return fs == null || id < 0 ? -1 : fs.fs_readint(base + id + 4 * k); }
    private int Current() { return path.get(path.size() - 1); }

    public void GoRoot() { path.clear(); path.add(0); }
    /** Into child i of the current node; a bad i leaves the path as it is. */
    public void GoNextPath(int i) { int id = GetData(i); if (id >= 0) path.add(id); }
    public void GoPrePath() { if (path.size() > 1) path.remove(path.size() - 1); }
    public int GetMaxItem() { return Math.max(0, NodeInt(Current(), 0)); }
    /** The id of child i of the current node, -1 when there is no such child. */
    public int GetData(int i) { return i >= 0 && i < GetMaxItem() ? NodeInt(Current(), 1 + i) : -1; }

    /** Field `field` of node id as raw bytes, null when the node has no such field. */
    public byte[] ReadBytesEx(int id, int field) {
        int kids = NodeInt(id, 0);
        if (kids < 0 || field < 0 || field >= NodeInt(id, 1 + kids)) return null;
        int pos = base + id + 8 + 4 * kids;
        for (int f = 0; f < field; f++) pos += 4 + fs.fs_readint(pos);
        return fs.fs_read(pos + 4, fs.fs_readint(pos));
    }

    public String ReadContentEx(int id, int field) {
        byte[] b = ReadBytesEx(id, field);
        return b == null ? "" : new String(b, StandardCharsets.UTF_8);
    }

    public String ReadContentExByPosition(int i, int field) { return ReadContentEx(GetData(i), field); }

    /** Writes field `field` of child i (e.g. a picture) to the file; 0 when written, -1 otherwise. */
    public int ReadContentToFileByPosition(int i, int field, String file) {
        byte[] b = ReadBytesEx(GetData(i), field);
        if (b == null) return -1;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
