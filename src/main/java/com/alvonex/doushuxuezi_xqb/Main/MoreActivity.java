/*
 * Settings and tools hub. It reads the display settings from the shared Global application, shows
 * their current values as labels, and opens dialogs or other activities when a row is tapped. One
 * click listener dispatches on view id for every row, including the colour swatches inside the
 * font-colour dialog. Font size and stroke speed are saved to Global as soon as they are picked.
 * Pinyin and hanzi colours are edited in local copies and reach Global only through the confirm or
 * default button. A native ad is placed in a banner container on create, and its view is destroyed
 * on destroy.
 */
package com.alvonex.doushuxuezi_xqb.Main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.alvonex.doushuxuezi_xqb.ChineseLearn.ChineseLearnMYMainActivity;
import com.alvonex.doushuxuezi_xqb.ChineseLearn.ChineseLearnNJJZWMainActivity;
import com.alvonex.doushuxuezi_xqb.ChineseLearn.ChineseLearnQMZCZMainActivity;
import com.alvonex.doushuxuezi_xqb.ChineseLearn.ChinesePoetrySCMJMainActivity;
import com.alvonex.doushuxuezi_xqb.ChineseLearn.GuoXueDZGMainActivity;
import com.alvonex.doushuxuezi_xqb.ChineseLearn.GuoXueSZJMainActivity;
import com.alvonex.doushuxuezi_xqb.ChineseLearn.HzToPyActivity;
import com.alvonex.doushuxuezi_xqb.Dictionary.DictInputActivity;
import com.alvonex.doushuxuezi_xqb.R;
import com.alvonex.doushuxuezi_xqb.System.ColorPickerDialog;
import com.alvonex.doushuxuezi_xqb.System.Global;

public class MoreActivity extends Activity {
    //系统设置
    Global global;
    RelativeLayout rlFontSize;
    RelativeLayout rlFontColor;
    AlertDialog.Builder FontModeBuilder;
    Dialog FontModeDialog;
    AlertDialog.Builder FontColorBuilder;
    Dialog FontColorDialog;
    /**
     * Working copy of the pinyin colour that the picker edits. It is written to global.PyColor
     * only on confirm, and on cancel it is reloaded from there.
     */
    int PyColor;
    /**
     * Working copy of the hanzi colour, handled the same way as PyColor.
     */
    int HzColor;
    TextView tvFontSize;
    /**
     * ivPy and ivHz are set each time the font-colour dialog is inflated. SetFontTextView(2) draws
     * into them, so that call is only valid after the dialog has been built.
     */
    ImageView ivPy;
    ImageView ivHz;
    RelativeLayout rlStrokesSpeed;
    TextView tvStrokesSpeed;
    RelativeLayout rlMember;
    RelativeLayout rlCommentApp;
    RelativeLayout rlShareApp;
    RelativeLayout rlAbout;
    RelativeLayout rlReward;
    RelativeLayout rlCheckVersionUpdate;
    TextView tvVersionUpdate;
    /**
     * Starts true and is cleared in onCreate when no newer version is known. It decides both the
     * update label text and whether tapping the update row opens the market.
     */
    Boolean CheckVersionUpdate=true;
    RelativeLayout rlChildReport;
    RelativeLayout rlHzToPy;
    RelativeLayout rlChinesePoetrySCMJ;
    RelativeLayout rlGuoXueDZG;
    RelativeLayout rlGuoXueSZJ;
    RelativeLayout rlGuoXueBJX;
    RelativeLayout rlGuoXueQZW;
    RelativeLayout rlDictChiChiCharacters;
    RelativeLayout rlDictChiChiAncient;
    RelativeLayout rlDictChiChiSynAnt;
    RelativeLayout rlChineseLearnMY;
    RelativeLayout rlChineseLearnNJJZW;
    RelativeLayout rlChineseLearnQMZCZ;
    ViewGroup myBanner;
    /**
     * One-element holder passed to global.Tencent_ShowNativeAD. onDestroy destroys element 0 if it
     * is set, so this array is the activity's only handle on the ad view.
     */
    NativeExpressADView[]  nativeExpressAdView = new NativeExpressADView[1];
    /**
     * Still null when passed to Tencent_ShowNativeAD. In Java, assigning that parameter inside the
     * call would not change this field.
     */
    NativeExpressAD  nativeExpressAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        //读取系统设置信息
        global = (Global) getApplicationContext();
        // The copies are taken here so the colour dialog can change them without touching Global
        // until the user confirms.
        PyColor=global.PyColor;
        HzColor=global.HzColor;
        rlFontSize=findViewById(R.id.settings_rl_fontsize);
        tvFontSize=findViewById(R.id.settings_tv_fontsize);
        // Flag 1 fills the font-size label from global.FontSize; it has to come after tvFontSize
        // is found.
        SetFontTextView(1);
        rlFontSize.setOnClickListener(myClickListener);
        rlFontColor=findViewById(R.id.settings_rl_fontcolor);
        rlFontColor.setOnClickListener(myClickListener);
        rlStrokesSpeed=findViewById(R.id.settings_rl_bs_speed);
        tvStrokesSpeed=findViewById(R.id.settings_tv_bs_speed);
        // Flag 3 fills the stroke-speed label; tvStrokesSpeed must be found first.
        SetFontTextView(3);
        rlStrokesSpeed.setOnClickListener(myClickListener);


        rlMember=findViewById(R.id.settings_rl_member);
        rlMember.setOnClickListener(myClickListener);

        rlCommentApp=findViewById(R.id.settings_rl_comment_app);
        rlCommentApp.setOnClickListener(myClickListener);
        rlShareApp=findViewById(R.id.settings_rl_share_app);
        rlShareApp.setOnClickListener(myClickListener);
        rlAbout=findViewById(R.id.settings_rl_about);
        rlAbout.setOnClickListener(myClickListener);

        rlReward=findViewById(R.id.settings_rl_reward);
        rlReward.setOnClickListener(myClickListener);
        // The reward row is wired to the listener but hidden, and the listener takes no action for
        // it.
        rlReward.setVisibility(View.GONE);
        rlCheckVersionUpdate=findViewById(R.id.settings_rl_check_update);
        rlCheckVersionUpdate.setOnClickListener(myClickListener);
        tvVersionUpdate=findViewById(R.id.settings_tv_check_update);
        String strVersion=global.getVersion();
        // An update is offered only when the server's version is known and differs from this one.
        // A null from getVersion leaves CheckVersionUpdate true.
        if ((global.URLVersion==null)||((strVersion != null)&&strVersion.equals(global.URLVersion))) {
            CheckVersionUpdate=false;
        }
        if (CheckVersionUpdate) {
            // For example, if URLVersion is "2.1" the label reads the new-version string followed
            // by "V2.1".
            tvVersionUpdate.setText(getString(R.string.str_check_update_new1)+"V"+global.URLVersion);
        }
        else {
            tvVersionUpdate.setText(R.string.str_check_update_new);
        }
        rlChildReport=findViewById(R.id.settings_rl_child_report);
        rlChildReport.setOnClickListener(myClickListener);
        rlHzToPy=findViewById(R.id.rl_hz_tools_hz_to_py);
        rlHzToPy.setOnClickListener(myClickListener);
        rlChinesePoetrySCMJ=findViewById(R.id.rl_hz_poet_scmj);
        rlChinesePoetrySCMJ.setOnClickListener(myClickListener);
        rlGuoXueDZG=findViewById(R.id.rl_hz_guoxue_dzg);
        rlGuoXueDZG.setOnClickListener(myClickListener);

        rlGuoXueSZJ=findViewById(R.id.rl_hz_guoxue_szj);
        rlGuoXueSZJ.setOnClickListener(myClickListener);
        rlGuoXueBJX=findViewById(R.id.rl_hz_guoxue_bjx);
        rlGuoXueBJX.setOnClickListener(myClickListener);
        rlGuoXueQZW=findViewById(R.id.rl_hz_guoxue_qzw);
        rlGuoXueQZW.setOnClickListener(myClickListener);
        rlDictChiChiCharacters=findViewById(R.id.rl_hz_tools_dict_chi_chi_characters);
        rlDictChiChiCharacters.setOnClickListener(myClickListener);
        rlDictChiChiAncient=findViewById(R.id.rl_hz_tools_dict_dict_chi_chi_ancient);
        rlDictChiChiAncient.setOnClickListener(myClickListener);
        rlDictChiChiSynAnt=findViewById(R.id.rl_hz_tools_dict_dict_chi_chi_synant);
        rlDictChiChiSynAnt.setOnClickListener(myClickListener);
        rlChineseLearnMY=findViewById(R.id.rl_hz_game_cymy);
        rlChineseLearnMY.setOnClickListener(myClickListener);
        rlChineseLearnNJJZW=findViewById(R.id.rl_hz_game_njjzw);
        rlChineseLearnNJJZW.setOnClickListener(myClickListener);
        rlChineseLearnQMZCZ=findViewById(R.id.rl_hz_game_qmzcz);
        rlChineseLearnQMZCZ.setOnClickListener(myClickListener);

        myBanner = findViewById(R.id.ads_main_more);
        // The ad view this call produces can only be released through nativeExpressAdView in
        // onDestroy.
        global.Tencent_ShowNativeAD(myBanner,nativeExpressAd,nativeExpressAdView,0);




    }

    /**
     * The flag picks what to refresh: 1 the font-size label, 2 the two colour swatches, 3 the
     * stroke-speed label. A flag of 0, or any other value, does nothing.
     */
    private void SetFontTextView(int flag) {
        if (flag==0) return;
        if (flag==1) {
            // FontSize 0 shows small, 2 large and 3 extra large; 1 or any unexpected value falls
            // back to medium. These indices match the item order in the font-size dialog.
            if (global.FontSize==0) {
                tvFontSize.setText(R.string.str_fontsize_xiao);
            }
            else if (global.FontSize==2) {
                tvFontSize.setText(R.string.str_fontsize_da);
            }
            else if (global.FontSize==3) {
                tvFontSize.setText(R.string.str_fontsize_teda);
            }
            else {
                tvFontSize.setText(R.string.str_fontsize_zhong);
            }
        }
        else if (flag==2) {
            Paint paint;
            Bitmap bitmap;
            Canvas canvas;
            // draw a colour swatch for the pinyin (0) and hanzi (1) colours
            for(int i=0;i<2;i++) {
                paint = new Paint();
                // Each pass makes a new 40x40 ARGB bitmap filled solidly with the colour, and it
                // replaces the image the view showed before.
                bitmap = Bitmap.createBitmap(40,40,Bitmap.Config.ARGB_8888);
                canvas = new Canvas();
                canvas.setBitmap(bitmap);
                if (i==0)
                    paint.setColor(PyColor);
                else if (i==1)
                    paint.setColor(HzColor);
                canvas.drawRect(new Rect(0,0,40,40),paint);
                if (i==0)
                    ivPy.setImageBitmap(bitmap);
                else if (i==1)
                    ivHz.setImageBitmap(bitmap);
            }
            return;
        }
        else  if (flag==3){
            // StrokesSpeed 3, 2 and 1 show very fast, fast and medium; 0 or any other value shows
            // slow. This matches the item order of the speed dialog.
            if (global.StrokesSpeed==3) {
                tvStrokesSpeed.setText(R.string.str_bs_speed_tekuai);
            }
            else if (global.StrokesSpeed==2) {
                tvStrokesSpeed.setText(R.string.str_bs_speed_kuai);
            }
            else if (global.StrokesSpeed==1) {
                tvStrokesSpeed.setText(R.string.str_bs_speed_zhong);
            }
            else {
                tvStrokesSpeed.setText(R.string.str_bs_speed_man);
            }
        }
    }
    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Two separate if-chains follow. The first handles web links, the about page and
            // market actions. The second handles dialogs, colour picking and tool screens. Each id
            // appears in only one chain, so a click runs at most one action.
            int currID=v.getId();
            if (currID==R.id.settings_rl_child_report) {
                // Opens the URL held in a string resource with whatever app handles ACTION_VIEW
                // for it.
                Uri uri = Uri.parse(getString(R.string.str_www_child_reporto));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else if (currID==R.id.settings_rl_about) {
                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, AboutActivity.class);
                startActivity(intent);

            } else if (currID==R.id.settings_rl_reward||currID==R.id.settings_rl_member) {
                // no action
            } else if (currID==R.id.settings_rl_comment_app) {
                global.GotoMarket(1);
            } else if (currID==R.id.settings_rl_share_app) {
                global.GotoMarket(2);
            } else if (currID==R.id.settings_rl_check_update) {
                // When no newer version is known, tapping the update row does nothing.
                if (CheckVersionUpdate) {
                    global.GotoMarket(0);
                }

            }
            if (currID==R.id.settings_rl_fontsize) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MoreActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle(R.string.str_fontsize_setting);
                builder.setIcon(R.drawable.setting_font);
                String[] items = {"小","中","大","特大"};
                // The current FontSize is passed as the checked index, so the dialog opens with
                // the saved size highlighted among items 0 to 3.
                builder.setSingleChoiceItems(items, global.FontSize, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking the size already in use only closes the dialog. A different pick
                        // is stored, shown in the label and saved before closing.
                        if (which!=global.FontSize) {
                            global.FontSize=which;
                            SetFontTextView(1);
                            global.SaveSystemSettingData();
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.str_cancel, null);
                builder.show();
            }
            else if (currID==R.id.settings_rl_fontcolor) {
                // The dialog layout is inflated again on every open, so ivPy and ivHz always point
                // at the views in the visible dialog. Their clicks come back into this same
                // listener.
                LinearLayout linearLayout = (LinearLayout) MoreActivity.this.getLayoutInflater().inflate(R.layout.item_font_color, null);
                ivPy = linearLayout.findViewById(R.id.setting_py_color);
                ivPy.setOnClickListener(myClickListener);
                ivHz = linearLayout.findViewById(R.id.setting_hz_color);
                ivHz.setOnClickListener(myClickListener);
                SetFontTextView(2);
                FontColorBuilder = new AlertDialog.Builder(MoreActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                FontColorBuilder.setTitle(R.string.str_fontcolor_setting);
                FontColorBuilder.setIcon(R.drawable.setting_font);
                 FontColorBuilder.setView(linearLayout);
                 // Although this is the positive button, it is labelled cancel: it throws away any
                 // picks by reloading the working copies from Global.
                 FontColorBuilder.setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            PyColor=global.PyColor;
                            HzColor=global.HzColor;
                        }
                    });
                    // The neutral button, labelled confirm, is the only path that copies the
                    // picked colours into Global and saves them.
                    FontColorBuilder.setNeutralButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            global.PyColor = PyColor;
                            global.HzColor = HzColor;
                            global.SaveSystemSettingData();
                        }
                    });
                    // Restores the default pinyin, hanzi and hanzi-selection colours in Global,
                    // syncs the working copies and saves. The selection colour is changed only
                    // here.
                    FontColorBuilder.setNegativeButton(R.string.str_default, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            global.PyColor = global.DefaultPyColor;
                            global.HzColor = global.DefaultHzColor;
                            global.HzSelectColor = global.DefaultHzSelectColor;
                            PyColor = global.PyColor;
                            HzColor = global.HzColor;
                            global.SaveSystemSettingData();

                        }
                    });

                    FontColorDialog = FontColorBuilder.show();

            } else if ((currID==R.id.setting_py_color)||(currID==R.id.setting_hz_color)) {
                // The picker starts from the working copy rather than from Global, so earlier
                // unconfirmed picks in the same dialog carry over.
                int currPaintColor;
                if (currID==R.id.setting_py_color) {
                    currPaintColor=PyColor;
                } else {
                    currPaintColor= HzColor;
                }
                ColorPickerDialog CPD = new ColorPickerDialog(MoreActivity.this, currPaintColor, getResources().getString(R.string.str_color_select), new ColorPickerDialog.OnColorChangedListener() {
                    @Override
                    public void colorChanged(int color) {
                        // The callback only updates the working copy and redraws the swatches.
                        // Nothing reaches Global until the confirm button.
                        if (currID==R.id.setting_py_color) {
                            PyColor=color;
                        }else if (currID==R.id.setting_hz_color) {
                            HzColor=color;
                        }
                        SetFontTextView(2);
                    }
                });
                CPD.show();
            }  else if (currID==R.id.settings_rl_bs_speed) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MoreActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle(R.string.str_bs_speed);
                builder.setIcon(R.drawable.setting_pen);
                String[] items = {"慢","中","快","特快"};
                // This follows the font-size dialog pattern: the checked index is the saved speed,
                // items 0 to 3 run from slow to very fast, and only a changed pick is saved.
                builder.setSingleChoiceItems(items, global.StrokesSpeed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which!=global.StrokesSpeed) {
                            global.StrokesSpeed=which;
                            SetFontTextView(3);
                            global.SaveSystemSettingData();
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.str_cancel, null);
                builder.show();
            }else if (currID==R.id.rl_hz_tools_hz_to_py) {

                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, HzToPyActivity.class);
                startActivity(intent);
            }else if (currID==R.id.rl_hz_poet_scmj) {

                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, ChinesePoetrySCMJMainActivity.class);
                startActivity(intent);
            }else if (currID==R.id.rl_hz_guoxue_dzg) {

                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, GuoXueDZGMainActivity.class);
                startActivity(intent);
            }else if (currID==R.id.rl_hz_guoxue_szj) {

                Intent intent = new Intent();
                // GuoXueSZJMainActivity serves three rows, told apart by mode 0, 1 and 2 here and
                // in the next two branches.
                intent.putExtra("mode", 0);
                intent.setClass(MoreActivity.this, GuoXueSZJMainActivity.class);
                startActivity(intent);
            }else if (currID==R.id.rl_hz_guoxue_bjx) {

                Intent intent = new Intent();
                intent.putExtra("mode", 1);
                intent.setClass(MoreActivity.this, GuoXueSZJMainActivity.class);
                startActivity(intent);
            }else if (currID==R.id.rl_hz_guoxue_qzw) {

                Intent intent = new Intent();
                intent.putExtra("mode", 2);
                intent.setClass(MoreActivity.this, GuoXueSZJMainActivity.class);
                startActivity(intent);
            }else if (currID==R.id.rl_hz_tools_dict_chi_chi_characters) {

                Intent intent = new Intent();
                // DictInputActivity opens with an empty input string. The three dictionary rows
                // differ only in the DictNo they pass.
                intent.putExtra("InputString", "");
                intent.putExtra("DictNo", 65537);
                intent.setClass(MoreActivity.this, DictInputActivity.class);
                startActivity(intent);
            }else if (currID==R.id.rl_hz_tools_dict_dict_chi_chi_ancient) {

                Intent intent = new Intent();
                intent.putExtra("InputString", "");
                intent.putExtra("DictNo", 65538);
                intent.setClass(MoreActivity.this, DictInputActivity.class);
                startActivity(intent);
            }else if (currID==R.id.rl_hz_tools_dict_dict_chi_chi_synant) {

                Intent intent = new Intent();
                intent.putExtra("InputString", "");
                intent.putExtra("DictNo", 65539);
                intent.setClass(MoreActivity.this, DictInputActivity.class);
                startActivity(intent);
            }else if (currID==R.id.rl_hz_game_cymy) {

                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, ChineseLearnMYMainActivity.class);
                startActivity(intent);
            }else if (currID==R.id.rl_hz_game_njjzw) {

                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, ChineseLearnNJJZWMainActivity.class);
                startActivity(intent);
            }else if (currID==R.id.rl_hz_game_qmzcz) {

                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, ChineseLearnQMZCZMainActivity.class);
                startActivity(intent);
            }
        }
    };
    @Override
    protected void onDestroy() {  if (nativeExpressAdView[0] != null) { nativeExpressAdView[0].destroy(); }


        super.onDestroy();

    }
}
