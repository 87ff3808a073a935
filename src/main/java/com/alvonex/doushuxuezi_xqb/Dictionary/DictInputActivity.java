package com.alvonex.doushuxuezi_xqb.Dictionary;

import androidx.appcompat.app.AppCompatActivity;

public class DictInputActivity extends AppCompatActivity {
}
