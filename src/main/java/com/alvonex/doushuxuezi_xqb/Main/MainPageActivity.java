/*
 * Main screen with four pages: search, book, picture and more. Each page is a whole activity run
 * through a LocalActivityManager, and its decor view is put into a ViewPager. A radio group at the
 * bottom mirrors the pager: checking a button moves to that page, and swiping to a page checks its
 * button. The manager must be created and given dispatchCreate before any page activity starts,
 * and it is passed on resume, pause and destroy afterwards. A back press shows a toast, and a
 * second press within two seconds closes the whole task.
 */
package com.alvonex.doushuxuezi_xqb.Main;

import android.annotation.SuppressLint;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alvonex.doushuxuezi_xqb.HZInput.HzSearchMainActivity;
import com.alvonex.doushuxuezi_xqb.R;
import com.alvonex.doushuxuezi_xqb.System.Global;
import com.alvonex.doushuxuezi_xqb.System.MyDensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts four child activities in a viewpager and keeps the current page
 * in sync with the radio group at the bottom.
 */
public class MainPageActivity extends FragmentActivity{
    LocalActivityManager manager =null;
    private ViewPager mPager;
    private RadioGroup mGroup;
    private RadioButton mRBSearch;
    private RadioButton mRBBook;
    private RadioButton mRBPicture;
    private RadioButton mRBMore;
    Global global;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page);
        global = (Global)getApplication();
        
        
        // The manager is built in single mode, and dispatchCreate must run before initViewer
        // starts the hosted activities.
        manager = new LocalActivityManager(this, true);
        //when use activity in viewPager, it must be called first to make the
        //state of the activity can be saved in the group
        manager.dispatchCreate(savedInstanceState);
    
        initViewer();
    
        MyDensityUtil myDensityUtil=new MyDensityUtil();
        // The density decides the tab icon size below: above 240 dpi the icons are 80 by 80
        // pixels, otherwise 32 by 32.
        int density=myDensityUtil.getScreendensityDpi(MainPageActivity.this);
    
        // Index 1 of getCompoundDrawables is the top drawable, so each button must have a top icon
        // or setBounds would fail.
        Drawable[] drawables1 = mRBSearch.getCompoundDrawables();
        Drawable[] drawables2 = mRBBook.getCompoundDrawables();
        Drawable[] drawables3 = mRBPicture.getCompoundDrawables();
        Drawable[] drawables4 = mRBMore.getCompoundDrawables();
        if(density > 240){
            drawables1[1].setBounds(0,0,80,80);
            drawables2[1].setBounds(0,0,80,80);
            drawables3[1].setBounds(0,0,80,80);
            drawables4[1].setBounds(0,0,80,80);
        }else {
            drawables1[1].setBounds(0,0,32,32);
            drawables2[1].setBounds(0,0,32,32);
            drawables3[1].setBounds(0,0,32,32);
            drawables4[1].setBounds(0,0,32,32);
        }
        // setCompoundDrawables uses the bounds already set on each drawable, which is why the
        // sizes above are applied first.
        mRBSearch.setCompoundDrawables(drawables1[0],drawables1[1],drawables1[2],drawables1[3]);
        mRBBook.setCompoundDrawables(drawables2[0],drawables2[1],drawables2[2],drawables2[3]);
        mRBPicture.setCompoundDrawables(drawables3[0],drawables3[1],drawables3[2],drawables3[3]);
        mRBMore.setCompoundDrawables(drawables4[0],drawables4[1],drawables4[2],drawables4[3]);
        
        mGroup.setOnCheckedChangeListener(new CheckedChangeListener());
        // Checking the book button fires the listener, which moves the pager to page 1, the same
        // page initViewer already selected.
        mGroup.check(R.id.rb_main_page_book);
    }

    // The hosted activities are resumed, paused and destroyed with this one.
    @Override
    protected void onResume() {
        super.onResume();
        manager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        manager.dispatchPause(isFinishing());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        manager.dispatchDestroy(isFinishing());
    }
    
    private void initViewer()
    {
        mPager = findViewById(R.id.vp_main_content);
        ArrayList<View> aList = new ArrayList<View>();
        
        // Page order here fixes the indexes used by both listeners: 0 search, 1 book, 2 picture, 3
        // more.
        Intent intent1 = new Intent(this, HzSearchMainActivity.class);
        aList.add(getView("A", intent1));
        
        Intent intent2 = new Intent(this, ShiZhiMainActivity.class);
        aList.add(getView("B", intent2));
        
        Intent intent3 = new Intent(this, ShiZhiKanTuMainActivity.class);
        aList.add(getView("C", intent3));
        
        Intent intent4 = new Intent(this, MoreActivity.class);
        aList.add(getView("D", intent4));
        
        PagerAdapter mPagerAdapter = new MyPagerAdapter(aList);
        mPager.setAdapter(mPagerAdapter);
        // With four pages, an offscreen limit of 3 keeps every page attached, so hosted activities
        // are not removed and re-added while swiping.
        mPager.setCurrentItem(1);
        mPager.setOffscreenPageLimit(3);
        mPager.setOnPageChangeListener(new PageChangeListener());
        
        mGroup = this.findViewById(R.id.rg_main_page_select_pg);
        mRBSearch = this.findViewById(R.id.rb_main_page_search);
        mRBBook = this.findViewById(R.id.rb_main_page_book);
        mRBPicture = this.findViewById(R.id.rb_main_page_picture);
        mRBMore = this.findViewById(R.id.rb_main_page_more);
    }
    
    private View getView(String id, Intent intent)
    {
        // The string id names the activity inside the manager, and the window's decor view becomes
        // the pager's page.
        return manager.startActivity(id, intent).getDecorView();
    }
    
    /**
     * Serves a fixed list of prebuilt views. Each view is its own key object, so isViewFromObject
     * can use identity.
     */
    public class MyPagerAdapter extends PagerAdapter {
        
        List<View> list = new ArrayList<View>();
        
        public MyPagerAdapter(ArrayList<View> list) {
            this.list = list;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(list.get(position));
        }
        
        @Override
        public int getCount() {
            return list.size();
        }
        
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(list.get(position));
            return list.get(position);
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
        
        /**
         * Returns null, so the adapter keeps no pager state of its own.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
        
        @Override
        public void startUpdate(View container) {
        }
    }
    
    /**
     * Each checked radio id maps to one page index. The page listener below maps back, and the
     * pair doesn't loop because re-checking the button that is already checked doesn't notify
     * again.
     */
    private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener
    {
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            switch(checkedId)
            {
                case R.id.rb_main_page_search:
                    mPager.setCurrentItem(0);
                    break;
                case R.id.rb_main_page_book:
                    mPager.setCurrentItem(1);
                    break;
                case R.id.rb_main_page_picture:
                    mPager.setCurrentItem(2);
                    break;
                case R.id.rb_main_page_more:
                    mPager.setCurrentItem(3);
                    break;
            }
        }
    }
    
    private class PageChangeListener implements ViewPager.OnPageChangeListener
    {
        
        @Override
        public void onPageScrollStateChanged(int state)
        {
            
        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            
        }
        
        @Override
        public void onPageSelected(int position)
        {
            switch(position)
            {
                case 0:
                    mGroup.check(R.id.rb_main_page_search);
                    break;
                case 1:
                    mGroup.check(R.id.rb_main_page_book);
                    break;
                case 2:
                    mGroup.check(R.id.rb_main_page_picture);
                    break;
                case 3:
                    mGroup.check(R.id.rb_main_page_more);
                    break;
            }
        }
        
    }
    
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeat from a held key. Example: a press at 10000 ms
        // shows the toast, and a second at 11500 ms (1500 ms later, within 2000) closes the task.
        // A press at 12500 ms instead would show the toast again and restart the window.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), R.string.str_main_exit,
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finishAffinity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
