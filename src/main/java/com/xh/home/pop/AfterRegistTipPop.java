/*
 * Full-screen popup that walks a newly registered user through up to three steps: set a head
 * image, set a nickname and, only when the account has no password, set a login password. One
 * shared click listener routes every button; with a CallBack set, the confirm buttons hand work to
 * the host through uploadHead, setNickName and setPassword, and the card moves on only when
 * gotoSecond, gotoThird or dismiss(true) is called, which the shown code does itself only on skip
 * or when no CallBack is set. The dismiss override blocks every close until dismiss(true) or
 * setCanDismiss(true). While the host has set isSubmitting, every click only shows a toast.
 */
package com.xh.home.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.common.util.XhBitmapUtil;
import com.xh.home.R;
import com.xh.home.bean.User;
import com.xh.home.util.Config;
import com.xh.home.util.GlobalValue;

public class AfterRegistTipPop extends PopupWindow{
	
	private Activity activity;
	/**
	 * Gate for dismiss(); showAtLocation resets it to false on every show, so only dismiss(true)
	 * or setCanDismiss(true) can close the popup.
	 */
	private boolean isCanDismiss=false;
	private View rootView;
	private RelativeLayout rl_tip;
	/**
	 * Design size of the tip background in pixels (602 by 729, with a 117 px title band); used
	 * only as ratios to scale the card to the screen width.
	 */
	private int bg_width=602;
	private int bg_height=729;
	private int bg_top_height=117;
	private TextView tv_tip_title;
	private LinearLayout ll_tip_first;
	private LinearLayout ll_tip_second;
	private LinearLayout ll_tip_third;
	private Button btn_tip1_next,btn_tip1_skip,btn_tip2_next,btn_tip2_skip,btn_tip3_finish;
	private ImageView iv_add_picture;
	private EditText et_nickname;
	private User user;
	private TextView tv_username;
	private EditText et_password;
	private Button btn_select_picture;
	private Button btn_take_picture;
	private Button btn_cancel_picture;
	private LinearLayout ll_get_picture;
	/**
	 * True while the picture chooser panel is visible; while set, the step buttons do nothing.
	 */
	private boolean isGetPicShowing=false;
	private BitmapUtils bitmapUtils;
	/**
	 * Path of the chosen head image, set by setUserImg; the first step's next button uploads only
	 * when this is non-empty.
	 */
	private String userImgTempPath;
	/**
	 * Set by the host through setSubmitting while a request is running; every click then just
	 * shows a wait toast.
	 */
	private boolean isSubmitting=false;
	
	public AfterRegistTipPop(Activity con) {
		super(con);
		activity=con;
		// User snapshot that gotoSecond checks to decide whether a password step will follow;
		// gotoThird reads the global user again before its own check.
		user=GlobalValue.ins().getUser();
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		rootView=inflater.inflate(R.layout.pop_after_regist_tip, null);
		rl_tip=(RelativeLayout)rootView.findViewById(R.id.rl_tip);
		tv_tip_title=(TextView)rootView.findViewById(R.id.tv_tip_title);
		ll_tip_first=(LinearLayout)rootView.findViewById(R.id.ll_tip_first);
		ll_tip_second=(LinearLayout)rootView.findViewById(R.id.ll_tip_second);
		ll_tip_third=(LinearLayout)rootView.findViewById(R.id.ll_tip_third);
		ll_get_picture=(LinearLayout)rootView.findViewById(R.id.ll_get_picture);
		btn_tip1_next=(Button)rootView.findViewById(R.id.btn_tip1_next);
		btn_tip1_skip=(Button)rootView.findViewById(R.id.btn_tip1_skip);
		btn_tip2_next=(Button)rootView.findViewById(R.id.btn_tip2_next);
		btn_tip2_skip=(Button)rootView.findViewById(R.id.btn_tip2_skip);
		btn_tip3_finish=(Button)rootView.findViewById(R.id.btn_tip3_finish);
		btn_select_picture=(Button)rootView.findViewById(R.id.btn_select_picture);
		btn_take_picture=(Button)rootView.findViewById(R.id.btn_take_picture);
		btn_cancel_picture=(Button)rootView.findViewById(R.id.btn_cancel_picture);
		iv_add_picture=(ImageView)rootView.findViewById(R.id.iv_add_picture);
		et_nickname=(EditText)rootView.findViewById(R.id.et_nickname);
		tv_username=(TextView)rootView.findViewById(R.id.tv_username);
		et_password=(EditText)rootView.findViewById(R.id.et_password);
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)rl_tip.getLayoutParams();
		LinearLayout.LayoutParams lp_title = (android.widget.LinearLayout.LayoutParams) tv_tip_title.getLayoutParams();
		// The card is Config.width minus 50 times Config.density wide, and its height and title
		// band keep the background's aspect ratio. Example: 1080 px at density 3 gives 930 px
		// wide, 729*930/602 = 1126 px high and a 117*930/602 = 180 px title, with integer division
		// dropping the fractions.
		lp.width=Config.width-(Config.density*50);
		lp.height=(bg_height*lp.width)/bg_width;
		lp_title.height=(bg_top_height*lp.width)/bg_width;
		rl_tip.setLayoutParams(lp);
		tv_tip_title.setLayoutParams(lp_title);
		bitmapUtils=new BitmapUtils(activity);
		this.setContentView(rootView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		// Translucent black dims the activity behind the full-screen popup.
		ColorDrawable dw = new ColorDrawable(0x9f000000);
		this.setBackgroundDrawable(dw);
		clickListener=new ClickListenerImpl();
		btn_tip1_next.setOnClickListener(clickListener);
		btn_tip1_skip.setOnClickListener(clickListener);
		btn_tip2_next.setOnClickListener(clickListener);
		btn_tip2_skip.setOnClickListener(clickListener);
		btn_tip3_finish.setOnClickListener(clickListener);
		btn_select_picture.setOnClickListener(clickListener);
		btn_take_picture.setOnClickListener(clickListener);
		btn_cancel_picture.setOnClickListener(clickListener);
		iv_add_picture.setOnClickListener(clickListener);
		
	}
	
	/**
	 * Stores the picked or captured image path for the later upload and previews it in the
	 * add-picture slot.
	 */
	public void setUserImg(String path){
		userImgTempPath=path;
		XhBitmapUtil.displayImage(bitmapUtils, iv_add_picture, "", path);
	}
	
	/**
	 * Shows the nickname step, with a title that praises a head image when isSetHeadImg is true.
	 * For a user who already has a password no third step follows, so the next button is
	 * relabelled as finish.
	 */
	public void gotoSecond(boolean isSetHeadImg){
		ll_tip_first.setVisibility(View.GONE);
		ll_tip_second.setVisibility(View.VISIBLE);
		if (isSetHeadImg) {
			tv_tip_title.setText("GOOD! 再设置一下昵称");
		}else{
			tv_tip_title.setText("设置昵称");
		}
		if (!"true".equals(user.getNoPassword())) {
			btn_tip2_next.setText("完  成");
		}
		
	}
	
	/**
	 * The password step appears only when getNoPassword() is the string "true"; any other value,
	 * null included, ends the flow through dismiss(true).
	 */
	public void gotoThird(boolean isSetNickname){
		user=GlobalValue.ins().getUser();
		if ("true".equals(user.getNoPassword())) {
			user=GlobalValue.ins().getUser();
			ll_tip_second.setVisibility(View.GONE);
			ll_tip_third.setVisibility(View.VISIBLE);
			if(isSetNickname){
				tv_tip_title.setText("恭喜！操作成功！");
			}else{
				tv_tip_title.setText("设置登录密码");
			}
			tv_username.setText(user.getName());
			
		}else{
			dismiss(true);
		}
	}
	
	/**
	 * Opens the gate and closes; onDismiss fires on every call, even when false is passed and the
	 * window stays open.
	 */
	public void dismiss(boolean isCanDismiss){
		this.isCanDismiss=isCanDismiss;
		this.dismiss();
		if (callBack!=null) {
			callBack.onDismiss();
		}
	}
	
	@Override
	public void dismiss() {
		if (isCanDismiss) {
			super.dismiss();
		}
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		isCanDismiss=false;
		super.showAtLocation(parent, gravity, x, y);
	}
	
	public void setCanDismiss(boolean isCanDismiss){
		this.isCanDismiss=isCanDismiss;
	}
	
	public void setSubmitting(boolean isSubmitting){
		this.isSubmitting=isSubmitting;
	}
	
	private ClickListenerImpl clickListener;
	/**
	 * A single listener for all nine clickable views, dispatching by view id.
	 */
	public class ClickListenerImpl implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if (isSubmitting) {
				Config.toast(activity, "提交中，请稍后。。。");
			}else{
				// All three chooser buttons hide the panel and clear isGetPicShowing; select and
				// take then pass control to the host's picture hooks.
				if (v.getId()==btn_select_picture.getId()) {
					isGetPicShowing=false;
					ll_get_picture.setVisibility(View.GONE);
					if (callBack!=null) {
						callBack.onSelectPicture();
					}
				}else if(v.getId()==btn_take_picture.getId()){
					isGetPicShowing=false;
					ll_get_picture.setVisibility(View.GONE);
					if (callBack!=null) {
						callBack.onTakePicture();
					}
				}else if(v.getId()==btn_cancel_picture.getId()){
					isGetPicShowing=false;
					ll_get_picture.setVisibility(View.GONE);
				}
				// While the picture chooser is open, the tip buttons are ignored
				if (!isGetPicShowing) {
					// With a CallBack, next uploads only when an image was chosen and does not
					// advance by itself; with no CallBack it advances without a head image.
					if (v.getId()==btn_tip1_next.getId()) {
						if (callBack!=null) {
							if (!TextUtils.isEmpty(userImgTempPath)) {
								callBack.uploadHead(userImgTempPath);
							}
						}else{
							gotoSecond(false);
						}
					}else if(v.getId()==btn_tip1_skip.getId()){
						gotoSecond(false);
					}else if(v.getId()==btn_tip2_next.getId()){
						// Same pattern for the nickname: with a CallBack set, an empty field makes
						// the button do nothing.
						if (callBack!=null) {
							String nickname=et_nickname.getText().toString();
							if (!TextUtils.isEmpty(nickname)) {
								callBack.setNickName(nickname);
							}
						}else{
							gotoThird(false);
						}
					}else if(v.getId()==btn_tip2_skip.getId()){
						// Skipping the nickname still goes through gotoThird, so a user without a
						// password still sees the password step.
						gotoThird(false);
					}else if(v.getId()==btn_tip3_finish.getId()){
						// An empty password, or no CallBack, finishes at once without a request; a
						// non-empty one goes to the host, and the popup stays open until
						// dismiss(true) is called.
						String password=et_password.getText().toString();
						if (callBack!=null) {
							if (!TextUtils.isEmpty(password)) {
								callBack.setPassword(password);
							}else{
								dismiss(true);
							}
						}else{
							dismiss(true);
						}
							
					}else if(v.getId()==iv_add_picture.getId()){
						// Opens the chooser panel; the step buttons stay inert until one of its
						// three buttons closes it.
						isGetPicShowing=true;
						ll_get_picture.setVisibility(View.VISIBLE);
						
					}
				}
				
			}
			
			
		}
		
	}
	
	
	/**
	 * Optional host hooks; when null, the confirm buttons only change steps locally.
	 */
	private CallBack callBack;
	
	public void setCallBack(CallBack callBack){
		this.callBack=callBack;
	}
	/**
	 * Host hooks: the two picture hooks start image picking, setNickName, setPassword and
	 * uploadHead submit the user's input, and onDismiss follows every dismiss(boolean) call.
	 */
	public static interface CallBack{
		public void onSelectPicture();
		public void onTakePicture();
		public void setNickName(String nickName);
		public void setPassword(String password);
		public void uploadHead(String path);
		public void onDismiss();
	}

}
