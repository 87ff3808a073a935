/*
 * Shows one group of characters as a grid of pinyin-over-character cells and opens a detail page
 * for whichever cell is tapped. onCreate reads the "mode" and "name" extras and puts the name in
 * the bar title. AddData then walks the library tree to the child path numbered by mode and fills
 * two lists: listdata, with one entry per stored item for the grid, and arrSearchPyListHZ, with
 * only the items for which GetHZData returns info whose zminfo is set. The click listener reads
 * each entry's hzmode and sends the tap either to HzShowMainActivity, with the filtered list and
 * an index into it, or to BaiduDictActivity, with just the character.
 */
package com.alvonex.doushuxuezi_xqb.learn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alvonex.doushuxuezi_xqb.HZInput.BaiduDictActivity;
import com.alvonex.doushuxuezi_xqb.HZInput.HzShowMainActivity;
import com.alvonex.doushuxuezi_xqb.R;
import com.alvonex.doushuxuezi_xqb.System.Global;
import com.alvonex.doushuxuezi_xqb.System.MyDensityUtil;
import com.alvonex.doushuxuezi_xqb.System.MyDoushuxuezi;
import com.alvonex.doushuxuezi_xqb.System.NoScrollGridView;
import com.alvonex.mylibrary.hzfunc.HZInfoClass;
import com.alvonex.mylibrary.zuokufunc.BaseLibClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HzWuXingActivity extends AppCompatActivity
{
    ImageView kjEsc;
    NoScrollGridView gvShowContent;
    ListAllSimpleAdapter adapterpy;
    MyDoushuxuezi mydoushuxuezi;
    Global global;
    /**
     * Index of the child path AddData descends into; read from the "mode" extra, and 0 when that
     * extra is absent.
     */
    int wu_xing_mode;
    String wu_xing_name;
    /**
     * The order is the order read. Each entry's position is its own index in this list, so a grid
     * entry's position can index this list directly.
     */
    public ArrayList<HashMap<String, Object>> arrSearchPyListHZ = new ArrayList<>();// 查询到的汉字列表
    /**
     * Backs the grid with one map per library item, holding py, hz, position and hzmode; hzmode 1
     * marks the items that also appear in arrSearchPyListHZ.
     */
    ArrayList<HashMap<String,Object>> listdata = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hz_wu_xing);
        // The application object is cast to Global, which supplies the shared library handle, the
        // fonts, the colours and the font-size tables used below.
        global = (Global) getApplication();
        mydoushuxuezi = global.mydoushuxuezi;

        Intent intent = this.getIntent();
        wu_xing_mode=intent.getIntExtra("mode",0);
        wu_xing_name=intent.getStringExtra("name");

        ActionBar kjb=getSupportActionBar();
        if(kjb!=null)
        {
            kjb.setCustomView(R.layout.actionbar_title);
            kjb.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView tv_kjTitle = findViewById(R.id.actionbar_title_name);//设置标题名称
            tv_kjTitle.setText(getString(R.string.str_hz_wuxing)+" - "+wu_xing_name);
            tv_kjTitle.setTypeface(global.tf_title);
            kjEsc = findViewById(R.id.actionbar_title_esc);
            kjEsc.setOnClickListener(listener);
        }
        gvShowContent=findViewById(R.id.gv_wuxing_hz_list);



        // Converts the dp value for the current font-size setting to pixels. ListAllSimpleAdapter
        // uses the same size for every cell, so the columns and cells match.
        int hzSize = (int) MyDensityUtil.dip2px(this, global.FontSizePx[global.FontSize]);
        gvShowContent.setColumnWidth(hzSize);

        // The lists are filled before the adapter is built, because SimpleAdapter reads listdata
        // through this same reference.
        AddData(wu_xing_mode);
        adapterpy = new ListAllSimpleAdapter(this, listdata, R.layout.item_pyhz, new String[] { "py", "hz" },
                new int[] { R.id.pyhz_py, R.id.pyhz_hz });
        gvShowContent.setAdapter(adapterpy);
        gvShowContent.setOnItemClickListener(itemclicklistener);
    }
    /**
     * Initialised with the instance, so the listener already exists when onCreate attaches it.
     */
    private View.OnClickListener listener=new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.actionbar_title_esc:
                    HzWuXingActivity.this.finish();
                    HzWuXingActivity.this.overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                    break;
            }
        }
    };
    private AdapterView.OnItemClickListener itemclicklistener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View itemView, int itemPosition, long itemId)
        {
            TextView tv_hz = itemView.findViewById(R.id.pyhz_hz);
            String hz = tv_hz.getText().toString();
            // AddData gives every listdata entry an hzmode, so this unboxing cast never meets
            // null.
            int modenum = (int) listdata.get(itemPosition).get("hzmode");
            switch(modenum)
            {
                case 1:
                {
                    // This is the index within arrSearchPyListHZ, not the grid position. For
                    // example, with items A (has info), B (none) and C (has info), tapping C at
                    // grid position 2 sends 1.
                    int position = (int) listdata.get(itemPosition).get("position");
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    intent.putExtra("hzmode", 0);
                    // 传递当前模式下的数据集
                    intent.putExtra("hzlist", arrSearchPyListHZ);
                    intent.setClass(HzWuXingActivity.this, HzShowMainActivity.class);
                    HzWuXingActivity.this.startActivity(intent);
                    HzWuXingActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
                break;
                // Characters with no local info go to the dictionary page, which receives only the
                // character text.
                default:
                {
                    Intent intent = new Intent();
                    intent.putExtra("hz", hz);
                    intent.setClass(HzWuXingActivity.this, BaiduDictActivity.class);
                    HzWuXingActivity.this.startActivity(intent);
                    HzWuXingActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
                break;
            }
        }
    };
    /**
     * Binds py and hz the usual SimpleAdapter way, then restyles the cell from Global's current
     * settings on every getView call, so a recycled view also gets the present size and colours.
     */
    public static class ListAllSimpleAdapter extends SimpleAdapter
    {
        private final Context context;
        private final Global global;
        public ListAllSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to)
        {
            super(context, data, resource, from, to);
            this.context = context;
            // Going through the application context yields Global whichever Context is passed in.
            global = (Global) context.getApplicationContext();
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = super.getView(position, convertView, parent);
            int hzSize = (int) MyDensityUtil.dip2px(context, global.FontSizePx[global.FontSize]);
            // Forces each cell to be square, hzSize on both sides, matching the column width set
            // in onCreate.
            v.setLayoutParams(new LinearLayout.LayoutParams(hzSize, hzSize));

            TextView tv_py = v.findViewById(R.id.pyhz_py);
            tv_py.setTypeface(global.tf_py);
            tv_py.setTextColor(global.PyColor);
            // FontSizePy, FontSizeHz and FontSizePx are parallel tables, all indexed by the single
            // FontSize setting.
            tv_py.setTextSize(global.FontSizePy[global.FontSize]);

            TextView tv_hz = v.findViewById(R.id.pyhz_hz);
            tv_hz.setTextColor(global.HzColor);
            tv_hz.setTextSize(global.FontSizeHz[global.FontSize]);
            return v;
        }
    }
    /*装载指定路径下的数据*/
    private void AddData(int pathnum)
    {
        // Both lists are cleared first, so a repeat call rebuilds them instead of appending.
        listdata.clear();
        arrSearchPyListHZ.clear();
        BaseLibClass wuxingdblib=new BaseLibClass();
        // When Open returns -1, both lists stay empty and the grid shows nothing.
        if(wuxingdblib.Open(mydoushuxuezi.linkinfo_wuxing.fp,mydoushuxuezi.linkinfo_wuxing.Addr)!=-1)
        {
            // Navigation is stateful: GoRoot resets the cursor and GoNextPath(wu_xing_mode) steps
            // into that child, after which GetMaxItem and the reads refer to that child.
            wuxingdblib.GoRoot();
            wuxingdblib.GetMaxItem();
            wuxingdblib.GoNextPath(wu_xing_mode);
            int maxitemnum=wuxingdblib.GetMaxItem();
            String hzstr;
            String pystr;
            int k = 0;
            // k counts only the characters that have info, so it trails i by the number of items
            // skipped so far.
            for(int i=0;i<maxitemnum;i++)
            {
                // For each item, column 0 holds the character and column 1 its pinyin; hzstr must
                // be non-empty, since only its first char is looked up.
                hzstr=wuxingdblib.ReadContentExByPosition(i,0);
                pystr=wuxingdblib.ReadContentExByPosition(i,1);
                HashMap<String, Object> mmp = new HashMap<>();
                mmp.put("py", pystr);
                mmp.put("hz", hzstr);
                mmp.put("position", k);
                // 只收录能查到信息的汉字
                char hzchar= hzstr.charAt(0);
                // 获取该汉字信息；
                HZInfoClass.struOneHzInfo hinfo = global.mydoushuxuezi
                        .GetHZData(hzchar);
                // An item counts as known only when both the info and its zminfo are non-null.
                if(hinfo!=null&&hinfo.zminfo!=null)
                {
                    HashMap<String, Object> m_hz = new HashMap<>();
                    m_hz.put("py", pystr);
                    m_hz.put("hz", hzstr);
                    m_hz.put("position", k);
                    // The copy gets hzmode 0 while the grid entry gets 1, and the copy's position
                    // equals its index in arrSearchPyListHZ.
                    m_hz.put("hzmode", 0);
                    arrSearchPyListHZ.add(m_hz);
                    k++;

                    mmp.put("hzmode", 1);
                }
                else
                {
                    // Unknown items still appear in the grid, but their position value is never
                    // read.
                    mmp.put("hzmode", 0);
                }
                listdata.add(mmp);
            }
        }
    }
}
