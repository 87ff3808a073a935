/*
 * Checks the app's data layer directly through the global object's data holder: the library's book
 * tree, file opening that reports failure as -1, and the joining of pinyin voice clips into one
 * WAV file. Each tree read is relative to a current path that GoRoot, GoNextPath and GoPrePath
 * move, so the order of calls in the first test matters.
 */
package com.alvonex.doushuxuezi_xqb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alvonex.doushuxuezi_xqb.System.MyDoushuxuezi;
import com.alvonex.mylibrary.commonfunc.FileSystemClass;
import com.alvonex.mylibrary.zuokufunc.BaseLibClass;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/** The data file as the app reads it: the library's tree rules and voice clips. */
public class DataTest extends AppTest {
    @Test
    public void theTreeKeepsACurrentPathAndReadsByPosition() {
        // This is the shared instance, so GoRoot resets the path before anything is read.
        BaseLibClass book = global().mydoushuxuezi.myBaseLib;
        book.GoRoot();
        assertEquals(4, book.GetMaxItem());
        assertEquals("自然", book.ReadContentEx(book.GetData(0), 0));
        // Root child 0 leads to that category's lessons, numbered from 1. Lesson 0 then lists
        // eight characters, with the character in field 0 and its pinyin in field 1.
        book.GoNextPath(0);
        assertEquals("1", book.ReadContentExByPosition(0, 0));
        book.GoNextPath(0);
        assertEquals(8, book.GetMaxItem());
        assertEquals("地dì", book.ReadContentExByPosition(1, 0) + book.ReadContentExByPosition(1, 1));
        book.GoPrePath();
        assertEquals(2, book.GetMaxItem());
        book.GoPrePath();
        book.GoPrePath();   // the root has no parent: the path stays
        book.GoNextPath(9); // no such child: the path stays
        assertEquals(4, book.GetMaxItem());
        // Out-of-range positions give -1 from GetData, an empty string from reads, and -1 from a
        // write to a file.
        assertEquals(-1, book.GetData(9));
        assertEquals("", book.ReadContentExByPosition(9, 0));
        assertEquals(-1, book.ReadContentToFileByPosition(9, 2, "/data/data/com.alvonex.doushuxuezi_xqb/x"));
    }

    @Test
    public void anUnopenableFileOrABadAddressGivesMinusOne() {
        FileSystemClass fs = new FileSystemClass();
        // fs_open returns 0 on success and -1 when it can't open the file. Open on an unopened
        // handle gives -1, and so does an offset of 1 << 30; offset 0 on the opened data file
        // gives 0.
        assertEquals(-1, fs.fs_open("/data/data/com.alvonex.doushuxuezi_xqb/none.bin", 0));
        assertEquals(-1, new BaseLibClass().Open(fs, 0));
        assertEquals(0, fs.fs_open("/data/data/com.alvonex.doushuxuezi_xqb/yexqsz.bin", 0));
        assertEquals(-1, new BaseLibClass().Open(fs, 1 << 30));
        assertEquals(0, new BaseLibClass().Open(fs, 0));
    }

    @Test
    public void aWordsClipHoldsItsSyllablesClipsInOrder() throws Exception {
        MyDoushuxuezi data = global().mydoushuxuezi;
        // A clip is a RIFF WAV file with a 44-byte header that stores the data length at bytes 40
        // to 43. The join skips the unknown xyz, takes bytes 8 to 39 from tiān, and appends tiān's
        // samples and then dì's. For example, if tiān is 1044 bytes and dì 844, the join is 1844
        // bytes with 1800 stored at byte 40.
        byte[] tian = Files.readAllBytes(Paths.get(data.GetPyVoice("tiān", 0)));
        byte[] di = Files.readAllBytes(Paths.get(data.GetPyVoice("dì", 0)));
        assertEquals("RIFF", new String(tian, 0, 4));
        assertNull(data.GetPyVoice("xyz", 0));
        byte[] word = Files.readAllBytes(Paths.get(data.GetPyVoiceEx("tiān xyz dì", 0)));
        assertArrayEquals(Arrays.copyOfRange(tian, 8, 40), Arrays.copyOfRange(word, 8, 40));
        assertEquals(word.length - 44, word[40] & 0xff | (word[41] & 0xff) << 8 | (word[42] & 0xff) << 16);
        assertArrayEquals(Arrays.copyOfRange(tian, 44, tian.length), Arrays.copyOfRange(word, 44, tian.length));
        assertArrayEquals(Arrays.copyOfRange(di, 44, di.length), Arrays.copyOfRange(word, tian.length, word.length));
        // A string with no known syllable gives null rather than a header-only file.
        assertNull(data.GetPyVoiceEx("xyz", 0));
    }
}
