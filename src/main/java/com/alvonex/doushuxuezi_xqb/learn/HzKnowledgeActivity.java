/*
 * Lists knowledge articles fetched from a server and opens the chosen one in ShowHTMLActivity.
 * onCreate sets the title bar, then a background thread downloads an index text file line by line.
 * The thread fills two parallel lists: the titles to show and the matching page file names. Only
 * when at least one line was read does it pass them to the main thread, which binds the titles to
 * the ListView. A click then uses one position to send on both the title and the full page
 * address.
 */
package com.alvonex.doushuxuezi_xqb.learn;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alvonex.doushuxuezi_xqb.Main.ShowHTMLActivity;
import com.alvonex.doushuxuezi_xqb.R;
import com.alvonex.doushuxuezi_xqb.System.Global;
import com.alvonex.doushuxuezi_xqb.System.MyDoushuxuezi;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class HzKnowledgeActivity extends AppCompatActivity {

    Global global;       //全局变量
	MyDoushuxuezi mydoushuxuezi;
	ImageView kjEsc;
	
	//汉字知识文件所在的服务器地址
	private String urlBaseFile = "http://files.example/uploads/androidapp/hzlearn/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hz_knowledge);

        //检测主线程中的磁盘与网络访问，只记录日志
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
        // The policy only logs; the index is read on a thread of its own below, and the list is
        // attached on the main thread.
        StrictMode.setThreadPolicy(policy);

        //获得全局变量 
        global = (Global) getApplicationContext();
        
        //自定义标题栏
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
        	actionBar.setCustomView(R.layout.actionbar_title);
        	actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        	TextView tvTitle = findViewById(R.id.actionbar_title_name);
        	tvTitle.setText(R.string.str_hz_knowledge);
        	tvTitle.setTypeface(global.tf_title);
            kjEsc = findViewById(R.id.actionbar_title_esc);
            kjEsc.setOnClickListener(listener);
        	
        }
        
        //使用数组形式操作
        //保存汉字知识的文件名列表
        ArrayList<String> hzfilename = new ArrayList<>();
        // Kept parallel with hzfilename: entry n of both comes from line n of the index, so one
        // click position indexes both.
        ArrayList<String> myHtmlFile = new ArrayList<>();
        
        new Thread(new Runnable() {
        @Override
        public void run() {
        //读入的行数
        int CheckFileNum = 0;
        //连接服务器
        try {
        	//显示标题文件名列表
        	URL url = new URL(urlBaseFile + "hzlearn.txt");
        	//打开http连接
        	HttpURLConnection httpConn = (HttpURLConnection)url.openConnection();
        	// Two-second connect and read limits; a slow or failed request lands in the catch
        	// block and the list stays empty.
        	httpConn.setConnectTimeout(2000);
        	httpConn.setReadTimeout(2000);
        	httpConn.setRequestMethod("GET");
        	httpConn.connect();			//建立连接
        	// Any status other than 200 reads nothing, so CheckFileNum stays 0 and no adapter is
        	// set.
        	if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
        		//连接成功显示数据
        		InputStream web_is = httpConn.getInputStream();          //这里已经将数据转成字节流      
        		InputStreamReader web_isr = new InputStreamReader(web_is);     
        		BufferedReader web_br = new BufferedReader(web_isr);    //使用包装器，调用更高效的 readLine ()方法 
				String line;
				while ((line = web_br.readLine()) != null) {
			        //每行：前3个字符为文件编号，第5个字符起为标题
					CheckFileNum ++;
					// Each line holds a three-character number, one separator, then the title, so
					// "012 Radicals" yields the title "Radicals" and the page "012.htm".
					hzfilename.add(line.substring(4));
					myHtmlFile.add(line.substring(0, 3) + ".htm");
				}
        		
              	web_is.close();
        		
        	}
           
        } catch (Exception e) {        
            e.printStackTrace();        
        }       

        // The adapter and listener are set on the main thread, only after the worker has finished
        // adding to both lists.
        if (CheckFileNum != 0) runOnUiThread(new Runnable() {
        @Override
        public void run() {
        	//显示listview列表
        	ListView lv = findViewById(R.id.lv_show_hz_knowledge);
        	ArrayAdapter<String> adapter = new ArrayAdapter<>(HzKnowledgeActivity.this,R.layout.item_hz_knowledge, hzfilename);
        	lv.setAdapter(adapter);
        	//注册OnItemClickListener事件监听器用于监听列表项单击事件
        	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        		@Override
        		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        			//显示HTML页面
        			Intent intent = new Intent();
					intent.putExtra("TitleName", hzfilename.get(position).toString());
        			// The page name is joined to the same base address that served the index file.
        			intent.putExtra("HtmlName", urlBaseFile + myHtmlFile.get(position).toString());
        			intent.setClass(HzKnowledgeActivity.this,ShowHTMLActivity.class);
					startActivity(intent);
					//跳转画面特效
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out); 
        		}
        	});
        	
        }
        });
        }
        }).start();

      }

	//-------------------------------------------------------------------
	// 事件侦听器
	//-------------------------------------------------------------------
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			int id = view.getId();
			if (id == R.id.actionbar_title_esc) {
				//退出
				finish();
				//跳转画面特效
				overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);				
			}

		}

	};
	//-------------------------------------------------------------------
	// ActionBar事件
	//-------------------------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            // Finishes without the slide animation that the escape icon plays.
	            finish();
	            break;
	    }
	    return super.onOptionsItemSelected(item);
	}

}
