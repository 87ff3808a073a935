/*
 * Shows a screen-wide square picture of the five elements and turns a tap on one of its five
 * regions into a launch of HzWuXingActivity. onTouch runs for each touch event on the picture,
 * scales the touch point to an 800-by-800 grid and stores it in originalImageOffsetX and
 * originalImageOffsetY. Because onTouch returns false, the click listener still fires when the
 * finger lifts, and it tests the last stored point against five rectangles. The matched index, 0
 * to 4, is passed as "mode", with the matching entry of wu_xing_name as "name".
 */
package com.alvonex.doushuxuezi_xqb.learn;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alvonex.doushuxuezi_xqb.HZInput.HzSearchByInputActivity;
import com.alvonex.doushuxuezi_xqb.R;
import com.alvonex.doushuxuezi_xqb.System.Global;
import com.alvonex.doushuxuezi_xqb.System.MyDensityUtil;
import com.alvonex.doushuxuezi_xqb.System.MyDoushuxuezi;

public class HzWuXingMenuActivity extends AppCompatActivity implements View.OnTouchListener
{
    ImageView kjEsc,kjSearch,kjWuxingPic;
    MyDoushuxuezi mydoushuxuezi;
    Global global;
    /**
     * The order matches the mode numbers chosen in the click handler, so wu_xing_name[mode] is
     * that region's label.
     */
    String[] wu_xing_name={"金","木","水","火","土"};
    /**
     * The last touch point in 800-unit picture coordinates, written by onTouch and read by the
     * click handler. Both start at 0, which lies in none of the five regions.
     */
    int originalImageOffsetX;
    int originalImageOffsetY;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hz_wuxing_menu);
        global = (Global) getApplication();
        ActionBar kjb=getSupportActionBar();
        if(kjb!=null)
        {
            kjb.setCustomView(R.layout.actionbar_title_miyu);
            kjb.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView tv_kjTitle = findViewById(R.id.actionbar_title_miyu_name);//设置标题名称
            tv_kjTitle.setText(R.string.str_hz_wuxing1);
            tv_kjTitle.setTypeface(global.tf_title);
            kjEsc = findViewById(R.id.actionbar_title_miyu_esc);
            kjEsc.setOnClickListener(listener);
            kjSearch = findViewById(R.id.actionbar_title_miyu_search);
            kjSearch.setVisibility(View.VISIBLE);
            kjSearch.setOnClickListener(listener);
        }

        kjWuxingPic=findViewById(R.id.iv_wuxing_pic);
        LinearLayout.LayoutParams params =(LinearLayout.LayoutParams) kjWuxingPic.getLayoutParams();
        MyDensityUtil util=new MyDensityUtil();
        // Gives a square, screen-wide view, and FIT_XY below stretches the picture to fill it, so
        // the region positions scale with the view.
        params.width =util.getScreenWidth(this);
        params.height=params.width;//控件宽高相同，与屏幕等宽
        kjWuxingPic.setLayoutParams(params);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wuxing_pic);
        kjWuxingPic.setImageBitmap(bitmap);
        kjWuxingPic.setScaleType(ImageView.ScaleType.FIT_XY);//图片拉伸填满控件

        // Both listeners are needed: the touch listener records where the tap was, and the click
        // listener decides what it selects.
        kjWuxingPic.setOnClickListener(listener);
        kjWuxingPic.setOnTouchListener(this);
    }
    private View.OnClickListener listener=new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.actionbar_title_miyu_esc:
                    HzWuXingMenuActivity.this.finish();
                    HzWuXingMenuActivity.this.overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                    break;
                case R.id.actionbar_title_miyu_search:
                    Intent intent = new Intent();
                    intent.setClass(HzWuXingMenuActivity.this, HzSearchByInputActivity.class);
                    HzWuXingMenuActivity.this.startActivity(intent);
                    HzWuXingMenuActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    break;
                case R.id.iv_wuxing_pic:
                {
                    int wu_xing_mode=-1;
                    // Each test is an inclusive rectangle in 800-unit coordinates and the first
                    // match wins. For example, on a 1080 px wide view a tap at (540, 200) scales
                    // to about (400, 148), which lies inside the 金 box and gives mode 0.
                    if(originalImageOffsetX>=368&&originalImageOffsetX<=481&&
                        originalImageOffsetY>=110&&originalImageOffsetY<=178)
                    {
                        //金
                        wu_xing_mode=0;
                    }
                    else if(originalImageOffsetX>=508&&originalImageOffsetX<=620&&
                        originalImageOffsetY>=616&&originalImageOffsetY<=700)
                    {
                        //木
                        wu_xing_mode=1;
                    }
                    else if(originalImageOffsetX>=636&&originalImageOffsetX<=737&&
                        originalImageOffsetY>=314&&originalImageOffsetY<=406)
                    {
                        //水
                        wu_xing_mode=2;
                    }
                    else if(originalImageOffsetX>=178&&originalImageOffsetX<=286&&
                        originalImageOffsetY>=614&&originalImageOffsetY<=700)
                    {
                        //火
                        wu_xing_mode=3;
                    }
                    else if(originalImageOffsetX>=103&&originalImageOffsetX<=203&&
                        originalImageOffsetY>=313&&originalImageOffsetY<=407)
                    {
                        //土
                        wu_xing_mode=4;
                    }
                    // A tap outside every box leaves the mode at -1, so nothing happens.
                    if(wu_xing_mode>=0)
                    {
                        Intent intentms = new Intent();
                        intentms.putExtra("mode", wu_xing_mode);
                        intentms.putExtra("name", wu_xing_name[wu_xing_mode]);
                        intentms.setClass(HzWuXingMenuActivity.this, HzWuXingActivity.class);
                        HzWuXingMenuActivity.this.startActivity(intentms);
                        HzWuXingMenuActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    }
                }
            }
        }
    };
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        boolean run = false;
        // Takes the drawable's bounds as the picture's extent, with offsets measured from its left
        // and top edges.
        Rect rect = kjWuxingPic.getDrawable().getBounds();

        float originalImageHeight = rect.height();
        float originalImageWidth = rect.width();
        float originalImageScaledRatio=800;//计算前提：以800的尺寸为基准比例
        // Each offset is truncated to an int before scaling, then multiplied by 800 over the
        // picture extent; for example, x 540 on a 1080-wide picture gives 400.
        int actualClickImageOffsetX = (int) ((int) (event.getX()-rect.left) * (originalImageScaledRatio/originalImageWidth));
        int actualClickImageOffsetY = (int) ((int) (event.getY() -rect.top)* (originalImageScaledRatio/originalImageHeight));
        originalImageOffsetX =actualClickImageOffsetX;
        originalImageOffsetY=actualClickImageOffsetY;
        // Returning false leaves the event unconsumed, so the view's own click handling still runs
        // and onClick follows the final ACTION_UP.
        return run;
    }
}
