/*
 * Runs a ten-question quiz. Each round shows the "py" text of one randomly chosen entry from the
 * shared arrAllListHZ list, with four "hz" choices of which one is correct. onCreate draws ten
 * distinct question indices (GetTiMuNum), builds the choice set for the current question
 * (GetAnswerNum) and renders it (ShowPyPic). The click listener scores a tap, colours that
 * question's flower and plays a result sound. When the sound ends, a right answer moves to the
 * next question and a wrong one leaves the same question for another try. currAnswer, currResult,
 * SelectResult, HaveAnswer and the tallies are shared by all these steps and reset together on a
 * replay.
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

public class ChallengHZActivity extends Activity {

	Global global;
	MyDoushuxuezi mydoushuxuezi;

	/**
	 * Exclusive upper bound for every random entry index drawn in GetTiMuNum and GetAnswerNum.
	 */
	int MaxDSXZItem = 0;//最大的汉字数量
	int[] TiMuList= new int[10];//题目顺序，注意是每一条拼音的下标
	int[] AnswerList = new int[4];//答案顺序
	/**
	 * Stays within 0..9 and indexes both TiMuList and the row of flowers.
	 */
	int currAnswer = 0;//当前提示拼音的题目
	/**
	 * Slot 0..3 into which GetAnswerNum placed the correct entry; a tap is right when SelectResult
	 * equals it.
	 */
	int currResult = 0;//当前题目结果位置
	/**
	 * Tapped slot 0..3; read again in the sound-completion callback to decide whether to advance.
	 */
	int SelectResult = 0;
	/**
	 * Counts questions answered right on the first tap; the final score is this times 10.
	 */
	int OKNum = 0;
	int ErrorNum = 0;
	int HaveAnswer = 0;//已经做了这道题了，如果是第1次就在花盆上显示结果，如果第n次就不显示了。

	/**
	 * Non-null only while a result sound plays, and the click listener ignores every tap during
	 * that time.
	 */
	MediaPlayer mymp = null;
	
	TextView kjtvHz,kjtvTimer;
	Button kjtvPy1,kjtvPy2,kjtvPy3,kjtvPy4;
	ImageView kjBack,kjSpeak,kjBaidu,kjPen;

	TimeCount mytimer;
	
	ViewGroup myBanner;
	UnifiedBannerView bv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_challeng_hz);

		global = (Global) this.getApplicationContext();
		mydoushuxuezi = global.mydoushuxuezi;
		MaxDSXZItem = mydoushuxuezi.arrAllListHZ.size();
		// 11000 ms with 1000 ms ticks shows a countdown from about 10 down to 0; the timer only
		// updates the label and never ends a question.
		mytimer = new TimeCount(11000, 1000);// 构造CountDownTimer对象

		initKJ();//初始化控件们
		InitFlower();
		// GetTiMuNum must run before GetAnswerNum, which reads TiMuList[currAnswer], and ShowPyPic
		// needs both lists filled.
		GetTiMuNum();
		GetAnswerNum();
		ShowPyPic();

		mytimer.start();//开始

		myBanner = this.findViewById(R.id.banner_challeng_hz);
		bv = global.Tencent_ShowBanner2AD(this, myBanner, bv, 1);

	}

	private void initKJ(){
		kjtvHz = findViewById(R.id.tv_challeng_hz_hz);//汉字控件
		kjtvHz.setTypeface(global.tf_py);
		kjtvTimer = findViewById(R.id.tv_hz_remain_time);
		kjtvPy1 = findViewById(R.id.tv_challeng_hz_py1);
		kjtvPy1.setOnClickListener(listener);
		kjtvPy2 = findViewById(R.id.tv_challeng_hz_py2);
		kjtvPy2.setOnClickListener(listener);
		kjtvPy3 = findViewById(R.id.tv_challeng_hz_py3);
		kjtvPy3.setOnClickListener(listener);
		kjtvPy4 = findViewById(R.id.tv_challeng_hz_py4);
		kjtvPy4.setOnClickListener(listener);
		kjBack = findViewById(R.id.btn_challeng_hz_back);
		kjBack.setOnClickListener(listener);
		kjSpeak = findViewById(R.id.btn_challeng_hz_speak);
		kjSpeak.setOnClickListener(listener);
		kjBaidu = findViewById(R.id.btn_challeng_hz_baidu);
		kjBaidu.setOnClickListener(listener);
		kjPen = findViewById(R.id.btn_challeng_hz_pen);
		kjPen.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Blocks taps, including back, until the current result sound has finished and been
			// released.
			if (mymp != null) {
				return;
			}
			int id = v.getId();
			//退出
			if (id == R.id.btn_challeng_hz_back) {
				NoCompleteExit();
			}else if (id == R.id.btn_challeng_hz_speak) {
				PlayPyMp3();
			}else if (id == R.id.btn_challeng_hz_baidu) {
				//百度查词
				Intent myintent = new Intent();
				// Sends the "hz" text of the current question's entry to the lookup screen.
				myintent.putExtra("hz", mydoushuxuezi.arrAllListHZ.get(TiMuList[currAnswer]).get("hz")
						.toString());
				myintent.setClass(ChallengHZActivity.this, BaiduDictActivity.class);
				startActivity(myintent);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);

			}else if (id == R.id.btn_challeng_hz_pen) {
				//写汉字
				Intent myintent = new Intent();
				// Passes the entry index together with the whole list, so the writing screen can
				// find the entry by position.
				myintent.putExtra("position", TiMuList[currAnswer]);
				myintent.putExtra("hzlist", mydoushuxuezi.arrAllListHZ);
				myintent.setClass(ChallengHZActivity.this, HzShowMainActivity.class);
				startActivity(myintent);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
			//点注音
			else if (id == R.id.tv_challeng_hz_py1 || id == R.id.tv_challeng_hz_py2
					|| id == R.id.tv_challeng_hz_py3 || id == R.id.tv_challeng_hz_py4) {
				if (id == R.id.tv_challeng_hz_py1) {
					SelectResult = 0;
				}else if (id == R.id.tv_challeng_hz_py2) {
					SelectResult = 1;
				}else if (id == R.id.tv_challeng_hz_py3) {
					SelectResult = 2;
				}else if (id == R.id.tv_challeng_hz_py4) {
					SelectResult = 3;
				}
				//答对了
				int zb_id = 0;
				// A point and a red flower are given only on the first tap; later right taps after
				// a miss just play praise.
				if (SelectResult == currResult) { 
					if (HaveAnswer==0) {
						SetFlowerBackground(currAnswer, 1);//显示花红
						OKNum = OKNum + 1;
					}
					// Picks one of four praise clips; 0 falls to the else branch, so each clip has
					// an equal chance.
					int ran = new Random().nextInt(4);
					if (ran == 1) {
						zb_id = R.raw.nzb1;
					}else if (ran == 2) {
						zb_id = R.raw.nzb2;
					}else if (ran == 3) {
						zb_id = R.raw.nzb3;
					}else{
						zb_id = R.raw.nzb0;
					}
				}
				//答错了
				else{
					if(HaveAnswer==0){
						SetFlowerBackground(currAnswer, 2);//显示花白
						ErrorNum = ErrorNum + 1;					
					}
					zb_id = R.raw.jy;
				}
				// Set after the first tap so repeat taps on this question leave the score and
				// flower unchanged.
				HaveAnswer = 1;

				//播放结果的语音
				mymp = MediaPlayer.create(ChallengHZActivity.this, zb_id);
				// Failures are only printed, and the code still goes on to attach the listener and
				// start playback.
				try {
					mymp.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mymp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Releasing and clearing mymp re-enables taps before the next question is
						// shown.
						mp.release();
						mymp = null;
						//最后一条了
						if (currAnswer>=9) {
							CompleteExit();
						}
						//第一个或者是中间的做对了
						else{
							//做对了下个一个
							if (SelectResult == currResult) { 
								currAnswer = currAnswer + 1;
								GetAnswerNum();//更新汉字拼音答案列表
								ShowPyPic();//显示对应的图片和答案
								HaveAnswer = 0;
								mytimer.start();
							}
						}
					}
				});

				mymp.start();

			}else{
				return;
			}

		}

	};
	

	/**
	 * For seconds = 7 the label shows the str_remain_time text, a red enlarged 7, then
	 * str_time_second.
	 */
	private void SetKJtvtimerTxt(long seconds) {

		String s = "<font color='red'><big> "
				+ (seconds) + " </big></font>";
		Spanned sp = Html
				.fromHtml(getString(R.string.str_remain_time) + s + getString(R.string.str_time_second));
		kjtvTimer.setText(sp);

	}

	// 倒计时
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			SetKJtvtimerTxt(0);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 9400 ms left shows as 9.
			SetKJtvtimerTxt(millisUntilFinished / 1000);

		}

	}

	private void CompleteExit() {
		// For example, 7 first-tap right answers give a score of 70.
		String strScore = "你得了 "
				+ "<font color='red'><big>"+OKNum*10+"</big></font>"
				+ " 分";
		Spanned sp = Html.fromHtml(strScore);

		AlertDialog.Builder builder = new AlertDialog.Builder(
				ChallengHZActivity.this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage(sp);
		// Not cancelable, so only the two buttons or the back-key handler below can close the
		// dialog.
		builder.setCancelable(false);
		builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ChallengHZActivity.this.finish();
				ChallengHZActivity.this.overridePendingTransition(
						R.anim.back_left_in, R.anim.back_right_out);
			}
		});
		builder.setNegativeButton("再做一遍",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//初始化并显示第1道题
						currAnswer = 0;
						currResult = 0;
						OKNum = 0;
						ErrorNum = 0;
						HaveAnswer = 0;
						// Resets all ten flowers to the unanswered look before new questions are
						// drawn.
						for (int j = 0; j < 10; j++) {
							SetFlowerBackground(j, 0);
						}
						GetTiMuNum();
						GetAnswerNum();
						ShowPyPic();
						mytimer.start();
					}
				});
		final AlertDialog alert = builder.create();
		alert.show();
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back on the score dialog leaves the activity instead of only closing the dialog.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					ChallengHZActivity.this.finish();
					ChallengHZActivity.this.overridePendingTransition(
							R.anim.back_left_in, R.anim.back_right_out);
					return true;
				} else {
					return false;
				}
			}
		});

	}


	private void NoCompleteExit() {
		// Asks for confirmation before leaving while questions remain.
		if (currAnswer < 10) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					ChallengHZActivity.this, AlertDialog.THEME_HOLO_LIGHT);
			builder.setMessage( "题目没有做完呀，不做了吗？");
			builder.setCancelable(false);
			// Empty handler: the button only dismisses the dialog and the quiz continues.
			builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.setNegativeButton("是",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ChallengHZActivity.this.finish();
							ChallengHZActivity.this.overridePendingTransition(
									R.anim.back_left_in, R.anim.back_right_out);
						}
					});
			final AlertDialog alert = builder.create();
			alert.show();
			alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getAction() == KeyEvent.ACTION_DOWN) {
						// Back here only closes the dialog and keeps the quiz open.
						alert.dismiss();
						return true;
					} else {
						return false;
					}
				}
			});
		} else {
			ChallengHZActivity.this.finish();
			ChallengHZActivity.this.overridePendingTransition(
					R.anim.back_left_in, R.anim.back_right_out);
		}

	}

	private void ShowPyPic(){
		// The prompt area shows the question's "py" text, and the four buttons show the "hz" text
		// of the entries at AnswerList[0..3].
		kjtvHz.setText(mydoushuxuezi.arrAllListHZ.get(TiMuList[currAnswer]).get("py")
				.toString());
		kjtvPy1.setText(mydoushuxuezi.arrAllListHZ.get(AnswerList[0]).get("hz")
				.toString());
		kjtvPy2.setText(mydoushuxuezi.arrAllListHZ.get(AnswerList[1]).get("hz")
				.toString());
		kjtvPy3.setText(mydoushuxuezi.arrAllListHZ.get(AnswerList[2]).get("hz")
				.toString());
		kjtvPy4.setText(mydoushuxuezi.arrAllListHZ.get(AnswerList[3]).get("hz")
				.toString());
	}

	//获取最一次的题目顺序
	private void GetTiMuNum(){
		// Rejection sampling: a repeated index makes i step back so the same slot is drawn again.
		// This needs at least 10 entries or the loop never ends, and nextInt throws if the list is
		// empty.
		for (int i = 0; i < 10; i++) {
			int ran = new Random().nextInt(MaxDSXZItem);
			if (i==0) {
				TiMuList[i] = ran;
			}else{
				int j = 0;
				while (j<i){
					if(TiMuList[j] == ran){
						break;
					}else{
						j = j + 1;
					}
				}
				if (j==i){
					TiMuList[i] = ran;
				}else{
					i = i - 1;
					continue;
				}
			}

		}
	}

	//得到4个答案的做好顺序和正确答案的位置
	private void GetAnswerNum(){
		// A distractor must differ from the question in both index and "py" text, so a character
		// with the same pinyin (a second right answer) can't appear as a wrong choice.
		String myresult = mydoushuxuezi.arrAllListHZ.get(TiMuList[currAnswer]).get("py")
				.toString();
		// Needs at least 4 entries whose "py" differs from the answer, otherwise this loop never
		// ends.
		for (int i = 0; i < 4; i++) {
			// Fills four distinct distractor slots; a rejected draw redraws the same slot through
			// i - 1.
			int ran = new Random().nextInt(MaxDSXZItem);
			if (i==0) {
				if( ran == TiMuList[currAnswer] ){
					i = i - 1;
					continue;
				}
				if( myresult.equals(mydoushuxuezi.arrAllListHZ.get(ran).get("py").toString() )){
					i = i - 1;
					continue;
				}
				AnswerList[i] = ran;
			}else{
				int j = 0;
				while (j<i){
					if(AnswerList[j] == ran){
						break;
					}else{
						j = j + 1;
					}
				}
				if (j==i){
					if( ran == TiMuList[currAnswer] ){
						i = i - 1;
						continue;
						
					}
					if( myresult.equals(mydoushuxuezi.arrAllListHZ.get(ran).get("py").toString() )){
						i = i - 1;
						continue;
						
					}
					AnswerList[i] = ran;
				}else{
					i = i - 1;
					continue;
				}
			}

		}
		// Overwrites one random slot with the correct index, so three distractors and the answer
		// are shown. For example, ran = 2 puts the answer on the third button.
		int ran = new Random().nextInt(4);
		AnswerList[ran] = TiMuList[currAnswer] ;
		currResult = ran;
	}
	private void InitFlower(){
		for (int j = 0; j < 10; j++) {
			SetFlowerBackground(j, 0);
		}
	}	

	//设置花盆
	private void SetFlowerBackground(int flowernum, int method){
		ImageView mFlower = null;
		// Values 1..9 map to flowers 1..9, while 0 and any other value map to flower0, so question
		// index j always uses flower j.
		if (flowernum == 1) {
			mFlower = findViewById(R.id.btn_flower1);
		}else if (flowernum == 2) {
			mFlower = findViewById(R.id.btn_flower2);
		}else if (flowernum == 3) {
			mFlower = findViewById(R.id.btn_flower3);
		}else if (flowernum == 4) {
			mFlower = findViewById(R.id.btn_flower4);
		}else if (flowernum == 5) {
			mFlower = findViewById(R.id.btn_flower5);
		}else if (flowernum == 6) {
			mFlower = findViewById(R.id.btn_flower6);
		}else if (flowernum == 7) {
			mFlower = findViewById(R.id.btn_flower7);
		}else if (flowernum == 8) {
			mFlower = findViewById(R.id.btn_flower8);
		}else if (flowernum == 9) {
			mFlower = findViewById(R.id.btn_flower9);
		}else{
			mFlower = findViewById(R.id.btn_flower0);
		}

		// Method 1 marks a right first tap, 2 a wrong first tap, and anything else resets to
		// unanswered.
		if (method == 1) {//显示对的红花
			mFlower.setBackgroundResource(R.drawable.flower_red);
		} else if (method == 2) {//显示错的白花
			mFlower.setBackgroundResource(R.drawable.flower_red_2);
		}else{//否则就显示未做的黑花
			mFlower.setBackgroundResource(R.drawable.flower_red_1);
		}
	}
	

	@Override
	protected void onDestroy() {

		if (bv != null) {
			bv.destroy();
		}
		// Cancelling stops onTick from writing to the label after the activity is gone.
		mytimer.cancel();
		if (mymp != null) mymp.release();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the same confirmation as the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			NoCompleteExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//播放汉字发音
	private void PlayPyMp3(){
		// Stops the background music service when MusicPlayMode is 1 before starting the
		// pronunciation.
		if (global.MusicPlayMode == 1) stopService(global.MusicIntentOne);
		global.MusicCurrPlayPosition = 0;
		// Puts the voice for the current question's "py" text in the first play slot, with the
		// position reset to 0, so the service starts from it.
		global.MusicPlayNameOne[0] = mydoushuxuezi.GetPyVoice(mydoushuxuezi.arrAllListHZ.get(TiMuList[currAnswer]).get("py").toString(), 0);
		global.MusicIntentOne = new Intent(this, MusicServiceOne.class).putExtra("play_mode", 16);
		startService(global.MusicIntentOne);
	}

}
