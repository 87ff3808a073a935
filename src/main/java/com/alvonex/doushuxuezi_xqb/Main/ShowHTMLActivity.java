package com.alvonex.doushuxuezi_xqb.Main;

import androidx.appcompat.app.AppCompatActivity;

public class ShowHTMLActivity extends AppCompatActivity {
}
