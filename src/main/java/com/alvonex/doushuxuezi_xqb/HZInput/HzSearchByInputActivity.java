/*
 * Turns typed text into a grid of pinyin-over-character cells. A tap on the search icon runs
 * SearchHz, which rebuilds two lists: listdata, the grid's rows, and arrSearchPyListHZ, the subset
 * of characters the library holds info for. Tapping a cell whose row has hzmode 1 opens
 * HzShowMainActivity on that subset, at the cell's index within it; any other cell opens the
 * online dictionary page for its character. Both lists are cleared and refilled in place, so they
 * stay the same objects the adapter and the click handler read.
 */
package com.alvonex.doushuxuezi_xqb.HZInput;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alvonex.doushuxuezi_xqb.R;
import com.alvonex.doushuxuezi_xqb.System.Global;
import com.alvonex.doushuxuezi_xqb.System.MyDensityUtil;
import com.alvonex.doushuxuezi_xqb.System.NoScrollGridView;
import com.alvonex.doushuxuezi_xqb.learn.HzWuXingActivity.ListAllSimpleAdapter;
import com.alvonex.mylibrary.hzfunc.HZInfoClass;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows each Chinese character typed as a pinyin-over-character cell. A tap opens the character's
 * page when it has info, otherwise the online dictionary.
 */
public class HzSearchByInputActivity extends AppCompatActivity {
    Global global;
    ImageView kjEsc, kjSearch;
    EditText kjInput;
    NoScrollGridView gvShowContent;
    ListAllSimpleAdapter adapterpy;
    /**
     * Only the characters that have info; a listdata row with hzmode 1 keeps its index here under
     * "position".
     */
    ArrayList<HashMap<String, Object>> arrSearchPyListHZ = new ArrayList<>();
    /**
     * One row per kept character, in input order, holding "hz", "py" and "hzmode". This is the
     * list handed to the grid's adapter.
     */
    ArrayList<HashMap<String, Object>> listdata = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hz_search_by_input);
        global = (Global) getApplicationContext();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView tvTitleName = findViewById(R.id.actionbar_title_name);
            tvTitleName.setText(R.string.str_search_by_input);
            tvTitleName.setTypeface(global.tf_title);
            kjEsc = findViewById(R.id.actionbar_title_esc);
            kjEsc.setOnClickListener(myClickListener);
        }

        kjInput = findViewById(R.id.et_hz_search_by_input);
        kjSearch = findViewById(R.id.iv_hz_search_by_input_search);
        kjSearch.setOnClickListener(myClickListener);

        gvShowContent = findViewById(R.id.gv_hz_search_by_input_list);
        // The column width is the current font-size setting's entry in FontSizePx, converted from
        // dp to pixels.
        gvShowContent.setColumnWidth((int) MyDensityUtil.dip2px(this, global.FontSizePx[global.FontSize]));
        adapterpy = new ListAllSimpleAdapter(this, listdata, R.layout.item_pyhz, new String[]{"py", "hz"},
                new int[]{R.id.pyhz_py, R.id.pyhz_hz});
        gvShowContent.setAdapter(adapterpy);
        gvShowContent.setOnItemClickListener(itemclicklistener);
    }

    private void SearchHz(String text) {
        listdata.clear();
        arrSearchPyListHZ.clear();
        // Input is scanned char by char, so a character outside the basic plane, stored as a
        // surrogate pair, falls outside the range below and is skipped.
        for (int i = 0; i < text.length(); i++) {
            char hzchar = text.charAt(i);
            // Only CJK unified ideographs count as Chinese characters here.
            if (hzchar < 0x4e00 || hzchar > 0x9fff) continue;
            String hzstr = String.valueOf(hzchar);
            HashMap<String, Object> mmp = new HashMap<>();
            mmp.put("hz", hzstr);
            mmp.put("py", global.mydoushuxuezi.HzToPinyin(hzstr));
            HZInfoClass.struOneHzInfo hinfo = global.mydoushuxuezi.GetHZData(hzchar);
            if (hinfo != null && hinfo.zminfo != null) {
                // The index is the subset's size before the add. For 你好 where only 好 has info, 好
                // sits second in the grid but gets position 0.
                mmp.put("position", arrSearchPyListHZ.size());
                mmp.put("hzmode", 1);
                // A copy goes into the subset, so the subset entry and the grid row are separate
                // maps, each holding hz, py, position and hzmode 1.
                arrSearchPyListHZ.add(new HashMap<>(mmp));
            } else {
                mmp.put("hzmode", 0);
            }
            listdata.add(mmp);
        }
        // Refreshes the grid after both lists are rebuilt. An input with no Chinese characters
        // leaves the grid empty.
        adapterpy.notifyDataSetChanged();
    }

    private View.OnClickListener myClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.actionbar_title_esc:
                    finish();
                    overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                    break;
                case R.id.iv_hz_search_by_input_search:
                    SearchHz(kjInput.getText().toString());
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener itemclicklistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View itemView, int itemPosition, long itemId) {
            HashMap<String, Object> mmp = listdata.get(itemPosition);
            Intent intent = new Intent();
            // hzmode 1 in a row means the subset holds this character and the row carries its
            // index there.
            if ((int) mmp.get("hzmode") == 1) {
                intent.putExtra("position", (int) mmp.get("position"));
                // Subset entries carry no "PicAddr", so the show page is asked for hzmode 0, which
                // skips the picture.
                intent.putExtra("hzmode", 0);
                // The whole subset travels as a serializable extra, so previous and next on the
                // show page can step through it.
                intent.putExtra("hzlist", arrSearchPyListHZ);
                intent.setClass(HzSearchByInputActivity.this, HzShowMainActivity.class);
            } else {
                intent.putExtra("hz", mmp.get("hz").toString());
                intent.setClass(HzSearchByInputActivity.this, BaiduDictActivity.class);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    };
}
