package com.alvonex.doushuxuezi_xqb.System;

import android.content.Context;

import com.alvonex.mylibrary.commonfunc.FileSystemClass;
import com.alvonex.mylibrary.hzfunc.HZInfoClass;
import com.alvonex.mylibrary.hzfunc.HZSplitClass;
import com.alvonex.mylibrary.zuokufunc.BaseLibClass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The app's data, read from yexqsz.bin: its version ("YX02"), an int section count, then per section a four-letter
 * tag and the int address of the section's tree (BaseLibClass) in the file.
 */
public class MyDoushuxuezi {
    public static class LinkInfo {
        public FileSystemClass fp;
        public int Addr;
    }

    static final String DataPath = "/data/data/com.alvonex.doushuxuezi_xqb/";

    public BaseLibClass myBaseLib = new BaseLibClass();
    public BaseLibClass myBasePicLib = new BaseLibClass();
    public LinkInfo linkinfo_wuxing = new LinkInfo();
    public LinkInfo linkinfo_hzsplit = new LinkInfo();
    public LinkInfo linkinfo_guoxue = new LinkInfo();     // children: the classics (title), each with its lines
    public LinkInfo linkinfo_poetry = new LinkInfo();     // children: a poem line, its title, its author
    public LinkInfo linkinfo_dict = new LinkInfo();       // children: the dictionaries (name), each with its entries (word, text)
    public LinkInfo linkinfo_qmzcz = new LinkInfo();      // children: a phrase with a wrong character, the phrase written right
    public ArrayList<HashMap<String, Object>> arrAllListHZ = new ArrayList<HashMap<String, Object>>();

    FileSystemClass fs = new FileSystemClass();
    HZSplitClass hzsplit = new HZSplitClass();
    BaseLibClass strokesLib = new BaseLibClass();   // children: the character, then each stroke as shorts x,y,...
    BaseLibClass voiceLib = new BaseLibClass();     // children: the syllable, then its WAV clip
    HashMap<Character, Integer> strokesIds = new HashMap<>();
    HashMap<String, Integer> voiceIds = new HashMap<>();

    public MyDoushuxuezi(Context context) {
        if (fs.fs_open(DataPath + "yexqsz.bin", 0) != 0) return;
        myBaseLib.Open(fs, SectionAddr("BOOK"));
        myBasePicLib.Open(fs, SectionAddr("PICS"));
        linkinfo_wuxing.fp = fs;
        linkinfo_wuxing.Addr = SectionAddr("WUXI");
        linkinfo_hzsplit.fp = fs;
        linkinfo_hzsplit.Addr = SectionAddr("PYTB");
        hzsplit.Open(fs, linkinfo_hzsplit.Addr);
        linkinfo_guoxue.fp = fs;
        linkinfo_guoxue.Addr = SectionAddr("GUOX");
        linkinfo_poetry.fp = fs;
        linkinfo_poetry.Addr = SectionAddr("POEM");
        linkinfo_dict.fp = fs;
        linkinfo_dict.Addr = SectionAddr("DICT");
        linkinfo_qmzcz.fp = fs;
        linkinfo_qmzcz.Addr = SectionAddr("QMZC");
        strokesLib.Open(fs, SectionAddr("STRK"));
        for (int i = 0; i < strokesLib.GetMaxItem(); i++)
            strokesIds.put(strokesLib.ReadContentExByPosition(i, 0).charAt(0), strokesLib.GetData(i));
        voiceLib.Open(fs, SectionAddr("VOIC"));
        for (int i = 0; i < voiceLib.GetMaxItem(); i++)
            voiceIds.put(voiceLib.ReadContentExByPosition(i, 0), voiceLib.GetData(i));

        for (int i = 0; i < myBaseLib.GetMaxItem(); i++) {
            myBaseLib.GoNextPath(i);
            for (int j = 0; j < myBaseLib.GetMaxItem(); j++) {
                myBaseLib.GoNextPath(j);
                for (int k = 0; k < myBaseLib.GetMaxItem(); k++) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("hz", myBaseLib.ReadContentExByPosition(k, 0));
                    map.put("py", myBaseLib.ReadContentExByPosition(k, 1));
                    arrAllListHZ.add(map);
                }
                myBaseLib.GoPrePath();
            }
            myBaseLib.GoPrePath();
        }
    }

    /** The address of the section with this tag, -1 when there is none. */
    private int SectionAddr(String tag) {
        for (int i = 0; i < fs.fs_readint(4); i++)
            if (tag.equals(new String(fs.fs_read(8 + 8 * i, 4), StandardCharsets.US_ASCII))) return fs.fs_readint(12 + 8 * i);
        return -1;
    }

    /** The character's strokes; null when it has none. */
    public HZInfoClass.struOneHzInfo GetHZData(char hz) {
        Integer id = strokesIds.get(hz);
        if (id == null) return null;
        ArrayList<short[]> strokes = new ArrayList<>();
        byte[] b;
        for (int f = 1; (b = strokesLib.ReadBytesEx(id, f)) != null; f++) {
            short[] stroke = new short[b.length / 2];
            ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(stroke);
            strokes.add(stroke);
        }
        HZInfoClass.struOneHzInfo info = new HZInfoClass.struOneHzInfo();
        info.zminfo = strokes.toArray(new short[0][]);
        return info;
    }

    public String HzToPinyin(String text) {
        hzsplit.SplitSentenceEx(text, 0);
        return hzsplit.SplitGetAllWordEx(1);
    }

    /** Writes the syllable's clip to voice/ and gives its path; null when it has no clip. */
    public String GetPyVoice(String py, int mode) {
        return voiceIds.containsKey(py) ? GetPyVoiceEx(py, mode) : null;
    }

    /** Writes one clip holding the clips of the word's syllables (separated by spaces) in order, skipping those without one; null when none has. */
    public String GetPyVoiceEx(String py, int mode) {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        byte[] head = null;
        String name = "";
        for (String one : py.trim().split(" +")) {
            Integer id = voiceIds.get(one);
            if (id == null) continue;
            byte[] clip = voiceLib.ReadBytesEx(id, 1);   // a WAV with its 44-byte header
            if (head == null) head = Arrays.copyOf(clip, 44);
            pcm.write(clip, 44, clip.length - 44);
            name += "_" + id;
        }
        if (head == null) return null;
        ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).putInt(4, 36 + pcm.size()).putInt(40, pcm.size());
        File file = new File(DataPath + "voice/v" + name + ".wav");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(head);
            pcm.writeTo(out);
        } catch (IOException e) {
            return null;
        }
        return file.getPath();
    }
}
