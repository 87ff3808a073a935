/*
 * Opens the dictionary section, reads the chosen dictionary's name as the title, then steps into
 * that dictionary so later positions refer to its entries. A search runs only on a tap on the
 * search icon. LookUp scans every entry for an exact match on field 0 and shows field 1 under the
 * word.
 */
package com.alvonex.doushuxuezi_xqb.Dictionary;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alvonex.doushuxuezi_xqb.R;
import com.alvonex.doushuxuezi_xqb.System.Global;
import com.alvonex.mylibrary.zuokufunc.BaseLibClass;

/**
 * Looks a word up in one dictionary of the data file's dictionary section, chosen by DictNo (65537
 * characters, 65538 ancient Chinese, 65539 synonyms and antonyms); InputString prefills the input.
 */
public class DictInputActivity extends AppCompatActivity {
    Global global;
    ImageView kjEsc;
    EditText kjetInput;
    ImageView kjivSearch;
    TextView kjtvResult;
    BaseLibClass myBaseLib = new BaseLibClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dict_input);
        global = (Global) getApplicationContext();

        // Turns DictNo into a 0-based index at the section's top level: 65537 gives 0 and 65539
        // gives 2. Without the extra the index is 0.
        int iDict = getIntent().getIntExtra("DictNo", 65537) - 65537;
        myBaseLib.Open(global.mydoushuxuezi.linkinfo_dict.fp, global.mydoushuxuezi.linkinfo_dict.Addr);

        //定制标题栏：词典名
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_dict_input);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView tvname = findViewById(R.id.actionbar_title_dict_input_name);
            tvname.setTypeface(global.tf_title);
            tvname.setText(myBaseLib.ReadContentExByPosition(iDict, 0));
            kjEsc = findViewById(R.id.actionbar_title_dict_input_esc);
            kjEsc.setOnClickListener(myClickListener);
        }
        // Must follow the title read above, because after this call positions index entries of the
        // chosen dictionary rather than the dictionaries themselves.
        myBaseLib.GoNextPath(iDict);

        kjetInput = findViewById(R.id.et_dict_input);
        kjetInput.setText(getIntent().getStringExtra("InputString"));
        kjivSearch = findViewById(R.id.iv_dict_input_search);
        kjivSearch.setOnClickListener(myClickListener);
        kjtvResult = findViewById(R.id.tv_dict_input_result);
    }

    // 查词：找到显示词条，否则提示不在本词典中
    private void LookUp() {
        String word = kjetInput.getText().toString();
        // The not-found text is set first and replaced only on a match, so an empty or unknown
        // word leaves it showing.
        kjtvResult.setText(getString(R.string.str_dict_not_found, word));
        for (int i = 0; i < myBaseLib.GetMaxItem(); i++) {
            // Matching is exact string equality. The scan does not stop at a hit, so with
            // duplicate keys the last matching entry is what stays shown.
            if (myBaseLib.ReadContentExByPosition(i, 0).equals(word)) {
                kjtvResult.setText(word + "\n" + myBaseLib.ReadContentExByPosition(i, 1));
            }
        }
    }

    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the search icon runs a lookup; the other view given this listener is the escape
            // icon.
            if (v.getId() == R.id.iv_dict_input_search) {
                LookUp();
            } else {
                finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            }
        }
    };
}
