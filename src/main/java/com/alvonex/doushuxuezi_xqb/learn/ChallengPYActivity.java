/*
 * Runs a ten-question pinyin quiz. Each round shows one character from the shared list in Global
 * and four pinyin buttons, and one of those buttons is the character's own pinyin. onCreate draws
 * ten distinct question indices with GetTiMuNum, then GetAnswerNum fills the four options and
 * ShowPyPic shows them. These two must run in that order for every question, since both read
 * TiMuList[currAnswer]. A button press colours that question's flower, counts only the first try
 * as right or wrong, and plays a feedback sound; only when the sound ends does the quiz move on,
 * and only after a correct pick. After the tenth question CompleteExit shows the score and offers
 * a restart.
 */
package com.alvonex.doushuxuezi_xqb.learn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.alvonex.doushuxuezi_xqb.HZInput.BaiduDictActivity;
import com.alvonex.doushuxuezi_xqb.HZInput.HzShowMainActivity;
import com.alvonex.doushuxuezi_xqb.R;
import com.alvonex.doushuxuezi_xqb.System.Global;
import com.alvonex.doushuxuezi_xqb.System.MusicServiceOne;
import com.alvonex.doushuxuezi_xqb.System.MyDoushuxuezi;

import java.io.IOException;
import java.util.Random;

public class ChallengPYActivity extends Activity {

	/**
	 * Size of the character list, used as the exclusive bound for every random index drawn here.
	 */
	int MaxDSXZItem = 0;
	/**
	 * Indices into arrAllListHZ for the ten questions, all distinct; currAnswer picks the current
	 * one.
	 */
	int[] TiMuList = new int[10];
	/**
	 * Four list indices shown on the buttons; slot currResult holds the question's own index.
	 */
	int[] AnswerList = new int[4];
	int currAnswer = 0;				//当前作答题目
	int currResult = 0;				//本题的正确答案位置
	int SelectResult = 0;			//本次选择结果
	int OKNum = 0;					//正确答案个数
	int ErrorNum = 0;				//错误答案个数
	/**
	 * 0 until the first button press on the current question; later presses still play sounds but
	 * no longer change the flower or the counts.
	 */
	int HaveAnswer = 0;				//是否作答
	
	TimeCount mytimer;
	/**
	 * Non-null only while a feedback sound plays; onClick ignores every press during that time.
	 */
	MediaPlayer mymp = null;
	
	Global global;						//全局变量
	MyDoushuxuezi mydoushuxuezi;		//读入的数据
	
	
	
	//广告定义
    ViewGroup myBanner;
	UnifiedBannerView bv;								//腾讯Banner广告	

	
	
	//---------------------------------------------------------------------------
	//定义控件
	ImageView	kjPen;					//笔
	ImageView	kjSpeak;				//说话
	ImageView	kjBaidu;				//百度汉字释义
	ImageView	kjBack;					//返回
	
	TextView	kjtvTimer;				//倒计时TextView
	
	//获取显示汉字的TextView
	TextView	kjtvHz;	
	Button    kjtvPy1, kjtvPy2, kjtvPy3, kjtvPy4;
	 
	//===========================================================================
	//主函数
	//===========================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_challeng_py);
		
		global = (Global) getApplicationContext();
		mydoushuxuezi = global.mydoushuxuezi;
		// An empty list makes the first nextInt call throw, and fewer than ten entries keep
		// GetTiMuNum looping forever.
		MaxDSXZItem = mydoushuxuezi.arrAllListHZ.size();
		
		//获得初始变量
		mytimer = new TimeCount(11000, 1000);			//设定时器为11秒，每秒计时一次
		
		// Controls are looked up first because ShowPyPic writes to them, and GetTiMuNum must come
		// before GetAnswerNum, which reads TiMuList[currAnswer].
		initKJ();					//获取控件，并设定Listener反映
		InitFlower();
		GetTiMuNum();
		GetAnswerNum();
		ShowPyPic();
		//显示第一页汉字
		mytimer.start();		//重设定时器	
		
		//显示Banner广告
        myBanner = this.findViewById(R.id.banner_challeng_py);
        // The returned view is kept in bv so onDestroy can destroy it.
        bv = global.Tencent_ShowBanner2AD(ChallengPYActivity.this, myBanner, bv, 1);

	}	
	
    private void initKJ(){
		kjtvHz	= findViewById(R.id.tv_challeng_py_hz);		//汉字TextView
		kjtvTimer = findViewById(R.id.tv_py_remain_time);	//RemainTime
		
		kjtvPy1 = findViewById(R.id.tv_challeng_py_py1);
		kjtvPy1.setTypeface(global.tf_py);
		kjtvPy1.setOnClickListener(listener);
		kjtvPy2 = findViewById(R.id.tv_challeng_py_py2);
		kjtvPy2.setTypeface(global.tf_py);
		kjtvPy2.setOnClickListener(listener);
		kjtvPy3 = findViewById(R.id.tv_challeng_py_py3);
		kjtvPy3.setTypeface(global.tf_py);
		kjtvPy3.setOnClickListener(listener);
		kjtvPy4 = findViewById(R.id.tv_challeng_py_py4);
		kjtvPy4.setTypeface(global.tf_py);
		kjtvPy4.setOnClickListener(listener);

		kjBack = findViewById(R.id.btn_challeng_py_back);
		kjBack.setOnClickListener(listener);
		kjSpeak= findViewById(R.id.btn_challeng_py_speak);
		kjSpeak.setOnClickListener(listener);
		kjBaidu= findViewById(R.id.btn_challeng_py_baidu);
		kjBaidu.setOnClickListener(listener);
		kjPen= findViewById(R.id.btn_challeng_py_pen);
		kjPen.setOnClickListener(listener);

    }
 
    //-------------------------------------------------------------------
    // 事件侦听器，单击动作
    //-------------------------------------------------------------------
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// Blocks every button, including back and the dictionary, until the sound's completion
        	// listener clears mymp.
        	if (mymp!=null) return;
            int id = v.getId();
            if (id == R.id.btn_challeng_py_back) {
            	//"返回"
            	NoCompleteExit();
            
            } else if (id == R.id.btn_challeng_py_speak) {
        		//播放当前汉字
        		PlayPyMp3();
        	
        	} else if (id == R.id.btn_challeng_py_baidu) {
        		//查百度汉字
       			Intent intent = new Intent();
       			// Passes the current question's character, not the option the user picked.
       			intent.putExtra("hz", mydoushuxuezi.arrAllListHZ.get(TiMuList[currAnswer]).get("hz").toString());		//输入汉字文字
        		intent.setClass(ChallengPYActivity.this, BaiduDictActivity.class);
        		startActivity(intent);
        		//跳转画面特效
        		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out); 
        	
        	} else if (id == R.id.btn_challeng_py_pen) {
        		//笔写汉字的练习
        		Intent intent = new Intent();
        		// The position and the whole list are sent together so the writing screen can open
        		// on the same entry.
        		intent.putExtra("position",TiMuList[currAnswer]);       // Passing the arguments to the second activity                
        		intent.putExtra("hzlist",mydoushuxuezi.arrAllListHZ);
        		intent.setClass(ChallengPYActivity.this, HzShowMainActivity.class);
        		startActivity(intent);
        		//跳转画面特效
        		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out); 
        	
        	} else if (id == R.id.tv_challeng_py_py1 || id == R.id.tv_challeng_py_py2 ||id == R.id.tv_challeng_py_py3 ||id == R.id.tv_challeng_py_py4) {
        		//计算选中的结果
        		if (id == R.id.tv_challeng_py_py1)
        			SelectResult = 0;
        		else if (id == R.id.tv_challeng_py_py2)
        			SelectResult = 1;
        		else if (id == R.id.tv_challeng_py_py3)
        			SelectResult = 2;
        		else if (id == R.id.tv_challeng_py_py4)
        			SelectResult = 3;
        		
        		int ResID = 0;
        		//对选择的结果进行判断
        		if (SelectResult == currResult) {
        			// Only the first answer counts: while HaveAnswer is 0, a right pick marks the
        			// flower red and adds to OKNum.
        			if (HaveAnswer == 0) {
        				SetFlowerBackground(currAnswer, 1);					//设置花朵为红色
        				OKNum ++;
        			}

        			// nextInt(4) gives 0..3; values 1 to 3 pick the matching clip and 0 falls to
        			// the else branch, so each of the four praise clips is equally likely.
        			int whichone = new Random().nextInt(4);
        			if(whichone == 1)
        				ResID = R.raw.nzb1;
        			else if (whichone == 2)
        				ResID = R.raw.nzb2;
        			else if (whichone == 3)
        				ResID = R.raw.nzb3;
        			else	
        				ResID = R.raw.nzb0;
        		} else {
        			// A wrong first pick marks the flower and adds to ErrorNum; the question stays
        			// open, so later picks only replay sounds until the right one is chosen.
        			if (HaveAnswer == 0) {
        				SetFlowerBackground(currAnswer, 2);					//设置花朵为答错的颜色
        				ErrorNum ++;
        			}
        			ResID = R.raw.jy;
        		}
        		// Set before playback, so any press on this question after the sound ends no
        		// longer changes the tally.
        		HaveAnswer = 1;
        		//播放MP3文件
        		mymp = MediaPlayer.create(ChallengPYActivity.this, ResID);
 			   	try {
 			   		mymp.prepare();
 			   	} catch (IllegalStateException e) {
 			   		e.printStackTrace();
 			   	} catch (IOException e) {
 			   		e.printStackTrace();
 			   	}
 			   	//设置播放完毕后的动作
 			   	mymp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
 			   		@Override
 			   		public void onCompletion(MediaPlayer mp) {
 			   			// Clearing mymp here lets onClick accept presses again.
 			   			mp.release();
 			   			mymp = null;											//设置为空	
 			   			// Checked before correctness, so on the tenth question (index 9) any pick,
 			   			// right or wrong, ends the quiz through CompleteExit.
 			   			if (currAnswer >= 9)									//完成了10道题目
 			   				CompleteExit();
 			   			else if (SelectResult == currResult) {
 			   				// Advances only after a correct pick; GetAnswerNum runs after the
 			   				// increment and before ShowPyPic so the new options match the new
 			   				// character, and HaveAnswer is reset so the next first try counts.
 			   				currAnswer ++;										//作答题目数+1
 			   				GetAnswerNum();
 			   				ShowPyPic();										//显示拼音图片
 			   				HaveAnswer = 0;
 			   				mytimer.start();									//重置计时器
 			   			}
 			   		}
 			   	});
        		//开始播放
        		mymp.start();
            }        
        }
    };
	//===========================================================================
	//退出时提示
	//===========================================================================
	private void CompleteExit() {
		// The score is ten points per correct first try, so OKNum 7 gives 70, shown large and red
		// through Html.fromHtml.
		Spanned  spanned;
    	String strContent;

    	//设置显示得分
    	strContent = "你得了" + " <font color='red'><big>" + OKNum * 10 + "</big></font> " + "分";
    	
    	//显示TextView
    	spanned = Html.fromHtml(strContent);	
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ChallengPYActivity.this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage(spanned);
		// The dialog can't be cancelled by touch, so only its two buttons or the back key handled
		// below close it.
		builder.setCancelable(false);
		builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ChallengPYActivity.this.finish();
				//跳转画面特效
				overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out); 
				
			}
		});
		// Restart resets the counters, returns all ten flowers to the default look, and draws
		// fresh questions before options and display, in the same order as onCreate.
		builder.setNegativeButton("再做一遍", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//重新开始
				currAnswer = 0;				//当前作答题目
				currResult = 0;				//本题的正确答案位置
				OKNum = 0;					//正确答案个数
				ErrorNum = 0;				//错误答案个数
				HaveAnswer = 0;				//是否作答
				
				for (int i = 0; i < 10; i ++)
					SetFlowerBackground(i, 0);					//设置花朵为原来颜色
				
				GetTiMuNum();
				GetAnswerNum();
				ShowPyPic();								//显示题目
				mytimer.start();							//重设定时器
				
			}
		});
		final AlertDialog mydialog = builder.create();
		mydialog.show();
		//监听返回键
		mydialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
	    	@Override
		   	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	    		// Back in the score dialog leaves the quiz instead of only closing the dialog.
	    		if (keyCode == KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_DOWN) {
	    			ChallengPYActivity.this.finish();
	    			//跳转画面特效
	    			overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out); 
			    	return true;
				}
	    		return false;
		   	}});

	}

    //===========================================================================
    //退出时提示
    //===========================================================================
    private void NoCompleteExit() {		
    	// Leaving early asks first: "否" just closes the dialog and the quiz goes on, while "是"
    	// finishes the activity.
    	if (currAnswer < 10) {
    		//提示中断退出
    		AlertDialog.Builder builder = new AlertDialog.Builder(ChallengPYActivity.this, AlertDialog.THEME_HOLO_LIGHT);
    		builder.setMessage("题目没有做完呀，不做了吗？");
    		builder.setCancelable(false);
    		builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    			}
    		});
    		builder.setNegativeButton("是", new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				ChallengPYActivity.this.finish();
    				//跳转画面特效
    				overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out); 
    			}
    		});
    		final AlertDialog mydialog = builder.create();
    		mydialog.show();
    		//监听返回键，关闭对话框
    		mydialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
    	    	@Override
    		   	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    	    		// Back here only dismisses the dialog and the quiz continues, unlike the score
    	    		// dialog, where back finishes the activity.
    	    		if (keyCode == KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_DOWN) {
    	    			mydialog.dismiss();
    			    	return true;
    				}
    	    		return false;
    		   	}});

    	} else {
    		finish();
			//跳转画面特效
			overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out); 

    	}
    }
	//---------------------------------------------------------------------------
	//显示题目汉字及4个拼音选项
	//---------------------------------------------------------------------------
	private void ShowPyPic() {
		//设置显示汉字、底下显示：4个拼音
		kjtvHz.setText(mydoushuxuezi.arrAllListHZ.get(TiMuList[currAnswer]).get("hz").toString());
   		// Each button shows the pinyin of the entry in the matching AnswerList slot, so button n
   		// corresponds to SelectResult n-1.
   		kjtvPy1.setText(mydoushuxuezi.arrAllListHZ.get(AnswerList[0]).get("py").toString());
   		kjtvPy2.setText(mydoushuxuezi.arrAllListHZ.get(AnswerList[1]).get("py").toString());
   		kjtvPy3.setText(mydoushuxuezi.arrAllListHZ.get(AnswerList[2]).get("py").toString());
   		kjtvPy4.setText(mydoushuxuezi.arrAllListHZ.get(AnswerList[3]).get("py").toString());
	}
	//---------------------------------------------------------------------------
	//得到10道考试题目
	//---------------------------------------------------------------------------
	private void GetTiMuNum() {
		//生成题目序号
		for (int i = 0; i < 10; i ++) {
			// Rejection sampling: a value already in TiMuList[0..i-1] makes i step back by one so
			// the same slot is drawn again, so drawing 5 twice keeps the slot open until a new
			// value comes.
			int ran = new Random().nextInt(MaxDSXZItem);	//产生0到MaxDSXZItem - 1的随机数
			if (i == 0)
				TiMuList[i] = ran;
			else {
				int j = 0;
				for (j = 0; j < i; j ++)
					if (TiMuList[j] == ran) break;	//跳出j
				if (j >= i) {
					//说在前面i个里面没有找到有值等于ran，则赋值到[i]里
					TiMuList[i] = ran;
				} else {
					//说明有值等于ran，继续从[i]计算
					i = i - 1;
				}
			}
		}
	}
	//---------------------------------------------------------------------------
	//得到4个作答序号
	//---------------------------------------------------------------------------
	private void GetAnswerNum() {
		//生成作答数字
		String ChecknumStr = mydoushuxuezi.arrAllListHZ.get(TiMuList[currAnswer]).get("py").toString();
		// Distractors must have pinyin different from each other and from the question's, so no
		// two buttons read the same and no second button is also correct. The list needs at least
		// four entries with other pinyin, or this loop never ends.
		for (int i = 0; i < 4; i ++) {
			int ran = new Random().nextInt(MaxDSXZItem);	//产生0到MaxDSXZItem - 1的随机数
			if (i == 0) {
				if (ran != TiMuList[currAnswer] && !ChecknumStr.equals(mydoushuxuezi.arrAllListHZ.get(ran).get("py").toString()))
					AnswerList[i] = ran;
				else
					i = i - 1;		//重新生成
			} else {
				int j = 0;
				for (j = 0; j < i; j ++)
					if (mydoushuxuezi.arrAllListHZ.get(AnswerList[j]).get("py").equals(mydoushuxuezi.arrAllListHZ.get(ran).get("py"))) break;	//跳出j
				// If the draw fails any check, i steps back and the same slot is drawn again, so
				// each slot can take many tries when few entries qualify.
				if (j >= i && ran != TiMuList[currAnswer] && !ChecknumStr.equals(mydoushuxuezi.arrAllListHZ.get(ran).get("py").toString())) {
					//说在前面i个里面没有找到有值等于ran，则赋值到[i]里
					AnswerList[i] = ran;
				} else {
					//说明有值等于ran，继续从[i]计算
					i = i - 1;
				}
			}
		}
		//赋值正确汉字位置
		int ResType = new Random().nextInt(4);		//生成0-3随机数
		// One of the four distractor slots, picked uniformly, is overwritten with the question's
		// own index, so exactly one button is correct; ResType 2 puts the answer on the third
		// button and sets currResult to 2.
		AnswerList[ResType] = TiMuList[currAnswer];
		currResult = ResType;
	}
	//---------------------------------------------------------------------------
	//初始化设置10朵花
	//---------------------------------------------------------------------------
	private void InitFlower() {
		for (int i = 0; i < 10; i ++)
			SetFlowerBackground(i,0);
	}	
	//---------------------------------------------------------------------------
	//设置花朵背景
	//---------------------------------------------------------------------------
	private void SetFlowerBackground(int id, int resource) {
		ImageView iv = null;
		// Question index 1..9 maps to btn_flowerN, while 0 and any value outside 1..9 map to
		// btn_flower0; resource 1 marks right, 2 marks wrong, and anything else restores the
		// default drawable.
		if (id == 1) {
			iv = findViewById(R.id.btn_flower1);
			
		} else if (id == 2) {
			iv = findViewById(R.id.btn_flower2);
			
		} else if (id == 3) {
			iv = findViewById(R.id.btn_flower3);
			
		} else if (id == 4) {
			iv = findViewById(R.id.btn_flower4);
			
		} else if (id == 5) {
			iv = findViewById(R.id.btn_flower5);
			
		} else if (id == 6) {
			iv = findViewById(R.id.btn_flower6);
			
		} else if (id == 7) {
			iv = findViewById(R.id.btn_flower7);
			
		} else if (id == 8) {
			iv = findViewById(R.id.btn_flower8);
			
		} else if (id == 9) {
			iv = findViewById(R.id.btn_flower9);
			
		} else {
			iv = findViewById(R.id.btn_flower0);
			
		}
		//设置花朵颜色
		if (resource == 1)
			iv.setBackgroundResource(R.drawable.flower_red);
		else if (resource == 2)
			iv.setBackgroundResource(R.drawable.flower_red_2);
		else
			iv.setBackgroundResource(R.drawable.flower_red_1);

	}

	//===========================================================================
	//播放拼音发音
	//===========================================================================
	private void PlayPyMp3() {
		// A running music service is stopped first so only the new sound plays.
		if (global.MusicPlayMode == 1) stopService(global.MusicIntentOne);
		global.MusicCurrPlayPosition = 0;
		// The voice for the current question's pinyin goes into slot 0 of the shared play list,
		// with the play position reset to 0, before the service starts with play mode 15.
		global.MusicPlayNameOne[0] = mydoushuxuezi.GetPyVoice(mydoushuxuezi.arrAllListHZ.get(TiMuList[currAnswer]).get("py").toString(), 0);
		global.MusicIntentOne = new Intent(this, MusicServiceOne.class).putExtra("play_mode", 15);
		startService(global.MusicIntentOne);
	}
	//---------------------------------------------------------------------------
	//定义倒计时的Timer
	//---------------------------------------------------------------------------
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// The timer only updates the countdown text; reaching zero neither answers nor
			// advances the question.
			SetKJtvtimerTxt(0);
		} 

		/**
		 * Shows the whole seconds left, rounded down, so 4500 ms shows 4.
		 */
		@Override
		public void onTick(long millisUntilFinished) {	
			//每隔1000ms执行
			SetKJtvtimerTxt(millisUntilFinished /1000);
		}
	}
	//---------------------------------------------------------------------------
	//活动结束
	//---------------------------------------------------------------------------
	@Override
	protected void onDestroy() {
		//Banner广告关闭
		if (bv != null) {
			bv.destroy();
		}
		// Cancelling stops the countdown from touching the view after the activity ends; a sound
		// still playing is released as well.
		mytimer.cancel();
		if (mymp != null) mymp.release();
		super.onDestroy();

	}
	//---------------------------------------------------------------------------
	//设定KTimer计时器TextView值
	//---------------------------------------------------------------------------
	private void SetKJtvtimerTxt(long timer) {
    	Spanned  spanned;
    	String strContent;

    	//设定剩余秒数的显示样式
   		strContent = "<font color='red'><big> " + timer + " </big></font>";
		spanned = Html.fromHtml(getString(R.string.str_remain_time) + strContent + getString(R.string.str_time_second));
    	
    	//显示TextView
		kjtvTimer.setText(spanned);
		
	}
	//---------------------------------------------------------------------------
	//活动中退出
	//---------------------------------------------------------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through the same confirmation as the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			NoCompleteExit();		
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
