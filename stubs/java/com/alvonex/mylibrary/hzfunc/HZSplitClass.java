// Small working replacement for the maker's library com.alvonex.mylibrary (not served), written from its callers.
package com.alvonex.mylibrary.hzfunc;

import com.alvonex.mylibrary.commonfunc.FileSystemClass;
import com.alvonex.mylibrary.zuokufunc.BaseLibClass;

import java.util.HashMap;

/** Text to pinyin through the pinyin table: a tree whose children hold a syllable (field 0) and its characters (field 1). */
public class HZSplitClass {
    private final HashMap<Integer, String> table = new HashMap<>();
    private String words = "";

    public int Open(FileSystemClass fs, int addr) {
        BaseLibClass lib = new BaseLibClass();
        if (lib.Open(fs, addr) == -1) return -1;
        table.clear();
        for (int i = 0; i < lib.GetMaxItem(); i++) {
            String py = lib.ReadContentExByPosition(i, 0), hz = lib.ReadContentExByPosition(i, 1);
            for (int k = 0; k < hz.length(); k++) table.put((int) hz.charAt(k), py);
        }
        return 0;
    }

    /** One word a character: its syllable, or the character itself when the table lacks it; spaces dropped. Gives the word count. */
    public int SplitSentenceEx(String text, int mode) {
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
            int c = text.codePointAt(i);
            if (Character.isWhitespace(c)) continue;
            if (n++ > 0) sb.append(' ');
            sb.append(table.containsKey(c) ? table.get(c) : new String(Character.toChars(c)));
        }
        words = sb.toString();
        return n;
    }

    /** The words of the last split, separated by single spaces. */
    public String SplitGetAllWordEx(int mode) { return words; }
}
