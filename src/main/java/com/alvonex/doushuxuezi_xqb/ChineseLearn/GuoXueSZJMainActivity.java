package com.alvonex.doushuxuezi_xqb.ChineseLearn;

import androidx.appcompat.app.AppCompatActivity;

public class GuoXueSZJMainActivity extends AppCompatActivity {
}
