/*
 * Opens the More page, taps a row and builds the activity that the recorded intent names, then
 * checks what that page shows. The four classics and the poem page are checked by their text. The
 * three dictionaries are checked by a lookup that hits and one that misses. The third game is
 * checked by showing an answer and moving on.
 */
package com.alvonex.doushuxuezi_xqb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alvonex.doushuxuezi_xqb.Main.MoreActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** The More page's classics and poem lines, dictionaries and third game as the user opens them. */
public class ClassicsTest extends AppTest {
    /** The intent the More page's row asks for. */
    private static Intent row(int id) {
        // A fresh More page is built on each call, so each tap happens on an untouched page. The
        // intent returned is the one this tap started, or null if none was started.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(id).performClick();
        return shadowOf(more).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The class comes from the intent's explicit component. The unchecked cast relies on the
        // More rows starting only activities.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void eachClassicShowsItsLinesUnderTheirPinyin() throws Exception {
        int[] rows = {R.id.rl_hz_guoxue_szj, R.id.rl_hz_guoxue_bjx, R.id.rl_hz_guoxue_qzw, R.id.rl_hz_guoxue_dzg};
        String[] titles = {"三字经", "百家姓", "千字文", "弟子规"};
        // Each classic must contain its opening line as a pinyin line above its characters. After
        // trimming, the text must split into eight blocks at blank lines.
        String[] lines0 = {"rén zhī chū ， xìng běn shàn 。\n人之初，性本善。", "zhào qián sūn lǐ ， zhōu wú zhèng wáng 。\n赵钱孙李，周吴郑王。",
                "tiān dì xuán huáng ， yǔ zhòu hóng huāng 。\n天地玄黄，宇宙洪荒。", "shǒu xiào tì ， cì jǐn xìn 。\n首孝悌，次谨信。"};
        for (int i = 0; i < 4; i++) {
            Activity page = start(row(rows[i]));
            assertEquals(titles[i], text(page, R.id.actionbar_title_guo_xue_szj_main_name));
            String lines = text(page, R.id.tv_guo_xue_szj_main_text);
            assertTrue(lines, lines.contains(lines0[i]));
            assertEquals(8, lines.trim().split("\n\n").length);
        }
    }

    @Test
    public void thePoemPageShowsItsLinesWithAuthorAndTitle() throws Exception {
        // Each poem is a line pair plus an author-and-title line, with blank lines between blocks;
        // twelve blocks are expected.
        String lines = text(start(row(R.id.rl_hz_poet_scmj)), R.id.tv_chinese_poetry_scmj_main_text);
        assertTrue(lines, lines.startsWith("床前明月光，疑是地上霜。\n——李白《静夜思》\n\n春眠不觉晓"));
        assertEquals(12, lines.trim().split("\n\n").length);
    }

    @Test
    public void eachDictionaryFindsAnEntryAndSaysWhenItLacksOne() throws Exception {
        // Each case holds the title, a query that hits, the expected result (the entry, a newline,
        // the definition) and a query that misses. A miss shows the query in quotes followed by
        // the not-found message.
        int[] rows = {R.id.rl_hz_tools_dict_chi_chi_characters, R.id.rl_hz_tools_dict_dict_chi_chi_ancient, R.id.rl_hz_tools_dict_dict_chi_chi_synant};
        String[][] cases = {{"汉字字典", "天", "天\ntiān，头顶上的天空；自然；一昼夜，如今天。", "龙"},
                {"古汉语字典", "水", "水\n河流，如“汉水”；泛指水。", "天空"}, {"近义词反义词", "火热", "火热\n近义：炎热；反义：冰冷。", "天"}};
        for (int i = 0; i < 3; i++) {
            Activity page = start(row(rows[i]));
            assertEquals(cases[i][0], text(page, R.id.actionbar_title_dict_input_name));
            ((TextView) page.findViewById(R.id.et_dict_input)).setText(cases[i][1]);
            page.findViewById(R.id.iv_dict_input_search).performClick();
            assertEquals(cases[i][2], text(page, R.id.tv_dict_input_result));
            ((TextView) page.findViewById(R.id.et_dict_input)).setText(cases[i][3]);
            page.findViewById(R.id.iv_dict_input_search).performClick();
            assertEquals("“" + cases[i][3] + "”不在本词典中", text(page, R.id.tv_dict_input_result));
        }
        // The InputString extra pre-fills the input, so a search without typing finds the entry.
        Activity page = start(row(R.id.rl_hz_tools_dict_chi_chi_characters).putExtra("InputString", "月"));
        page.findViewById(R.id.iv_dict_input_search).performClick();
        assertEquals("月\nyuè，月亮；一年的十二分之一。", text(page, R.id.tv_dict_input_result));
    }

    @Test
    public void theThirdGameShowsAnItemItsAnswerAndTheNext() throws Exception {
        Activity game = start(row(R.id.rl_hz_game_qmzcz));
        View answer = game.findViewById(R.id.ll_chinese_learn_qmzcz_answer);
        // A question shows as the two-character marker plus a phrase, so substring(2) drops the
        // marker. The phrase, a space and the shown answer must then equal one line of the source
        // file.
        List<String> items = Files.readAllLines(Paths.get("data/cuozi.txt")); // the data file's source: "phrase answer" lines
        for (int n = 0; n < 2; n++) { // an item at random, then the next
            String item = text(game, R.id.tv_chinese_learn_qmzcz_question);
            assertEquals(View.INVISIBLE, answer.getVisibility());
            // One button toggles between the two states. With the answer hidden it offers to show
            // the answer; after a tap it offers the next item, and a second tap loads another item
            // and hides the answer again.
            assertEquals("查看答案", text(game, R.id.bt_chinese_learn_qmzcz_look_answer));
            game.findViewById(R.id.bt_chinese_learn_qmzcz_look_answer).performClick();
            assertEquals(View.VISIBLE, answer.getVisibility());
            assertTrue(item, item.startsWith("☞ ") && items.contains(item.substring(2) + " " + text(game, R.id.tv_chinese_learn_qmzcz_answer)));
            assertEquals("下一题", text(game, R.id.bt_chinese_learn_qmzcz_look_answer));
            game.findViewById(R.id.bt_chinese_learn_qmzcz_look_answer).performClick();
        }
    }
}
