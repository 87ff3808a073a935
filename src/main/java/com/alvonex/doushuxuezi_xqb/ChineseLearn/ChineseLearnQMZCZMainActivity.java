package com.alvonex.doushuxuezi_xqb.ChineseLearn;

import androidx.appcompat.app.AppCompatActivity;

public class ChineseLearnQMZCZMainActivity extends AppCompatActivity {
}
