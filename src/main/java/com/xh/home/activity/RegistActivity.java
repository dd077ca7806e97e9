/*
 * Registers a parent account by phone number in two steps: requesting an SMS check code, then
 * submitting the number, code and password. Clicks go through onClick to getCode or regist, and
 * each is guarded by a boolean flag, so a second tap while one is in progress only shows a toast.
 * getCode starts a CountdownRunnable thread that lowers the shared nextTime once a second and
 * posts messages to handler, which updates the countdown label on the main thread. When the count
 * runs out, the code button works again. On successful registration the response goes to
 * userService and the app moves to the main screen.
 */
package com.xh.home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.common.util.StringUtil;
import com.xh.home.R;
import com.xh.home.bean.User;
import com.xh.home.http.GetMobileCheckCodeForRegistTask;
import com.xh.home.http.ParentRegistTask;
import com.xh.home.model.GetMobileCheckCodeForRegistResult;
import com.xh.home.model.ParentRegistResult;
import com.xh.home.service.IUserService;
import com.xh.home.service.impl.UserServiceImpl;
import com.xh.home.util.Config;
import com.xh.home.util.HttpUrl;

/**
 * @explain 注册界面
 *
 */
public class RegistActivity extends AbstractActivity implements OnClickListener{

    /**
     * Holds this activity so the anonymous callbacks can pass it to Config helpers.
     */
    private AbstractActivity activity;

    /**
     * Countdown thread from the latest getCode call, kept so a new request or onDestroy can
     * interrupt it.
     */
    private Thread thread;
    private User user;

    private IUserService userService;

    private TextView tv_errormsg;
    private TextView tv_nextcode_time;//显示下次获取验证码的时间
    private TextView tv_protocol_link;//用户协议
    private EditText et_code;
    private EditText et_regist_name;
    private EditText et_regist_password;//密码
    private EditText et_regist_confirm_password;//确认密码
    private Button btn_get_code;//获取验证码
    private Button btn_regist;//注册按钮
    private ImageView iv_goback;//返回

    /**
     * Seconds left before another code may be requested. The countdown thread writes it, the code
     * request callbacks reset it to 0, and the wait toast reads it.
     */
    private int nextTime = 0;
    /**
     * Recomputed by initIsShowCode from the name field just before regist checks it.
     */
    private boolean isMobile = true;
    /**
     * Cleared when a code request starts. It is set again when the countdown reaches zero, when
     * the number is empty, or when the request fails or times out.
     */
    private boolean isCanGetCode = true;
    /**
     * Cleared at the start of regist and set back on each validation failure, failed response or
     * timeout. Success leaves it cleared, so later taps only show the waiting toast.
     */
    private boolean isCanFinishRegist = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        initElement();

    }

    private void initElement(){
        activity = this;
        userService = new UserServiceImpl(this);
        iv_goback=(ImageView) findViewById(R.id.iv_goback);
        tv_errormsg=(TextView) findViewById(R.id.tv_errormsg);
        tv_nextcode_time=(TextView) findViewById(R.id.tv_nextcode_time);
        et_regist_name=(EditText) findViewById(R.id.et_regist_name);
        et_code=(EditText) findViewById(R.id.et_code);
        et_regist_password=(EditText) findViewById(R.id.et_regist_password);
        et_regist_confirm_password=(EditText) findViewById(R.id.et_regist_confirm_password);
        btn_get_code=(Button) findViewById(R.id.btn_get_code);
        btn_regist=(Button) findViewById(R.id.btn_regist);
        tv_protocol_link=(TextView) findViewById(R.id.tv_protocol_link);

        //注册监听器
        initListener();
    }
    /**
     * 初始化验证码是否显示
     * 用户名是否为数字来判断是否显示验证码
     */
    public void initIsShowCode(){

        // An empty name and a name that StringUtil.isNumber rejects both give false, so only a
        // non-empty numeric name counts as a phone number.
        String registName = et_regist_name.getText().toString();
        //验证用户名是否为数字
        if(!TextUtils.isEmpty(registName)){

            if(StringUtil.isNumber(registName)){
                isMobile = true;
            }else{
                isMobile = false;
            }
        }else{
            isMobile = false;
        }



    }

    /**
     * 初始化监听器
     */
    private void initListener(){
        iv_goback.setOnClickListener(this);
        btn_get_code.setOnClickListener(this);
        btn_regist.setOnClickListener(this);
        tv_protocol_link.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_goback:
                //隐藏键盘
                imm.hideSoftInputFromWindow(getWindow().getDecorView()
                        .getWindowToken(), 0); // 强制隐藏键盘
                finish();
                break;
            case R.id.btn_get_code://获取验证码
                // Clears any earlier code so the field only holds the one sent for this request.
                et_code.setText("");
                getCode();
                break;
            case R.id.btn_regist://点击注册

                regist();

                break;
            case R.id.tv_protocol_link:
                // Opens the registration agreement in WebActivity, passing the page title and the
                // full URL built from the domain and the protocol path.
                Intent intent = new Intent(RegistActivity.this,WebActivity.class);
                intent.putExtra("title_top", "注册协议");
                intent.putExtra("web_url",HttpUrl.DOMAIN + HttpUrl.API.REG_PROTOCOL);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    public void getCode(){
        //判断是否可以获取验证码
        if(!isCanGetCode){
            Config.toast(this, "请"+nextTime+"秒后再次获取验证码");
            return;
        }else{
            // The lock is taken before the number is checked, so the empty-number branch below
            // must give it back.
            isCanGetCode = false;
        }
        String mobile = et_regist_name.getText().toString();
        //验证手机号是否为空
        if(TextUtils.isEmpty(mobile)){

            // An empty number is shown through a red hint instead of the error label. Once a
            // number is present, the normal hint text and its faded grey colour come back.
            et_regist_name.setHint("请输入手机号");
            et_regist_name.setHintTextColor(Color.RED);
            isCanGetCode = true;
            return;
        }else{
            tv_errormsg.setText("");
            et_regist_name.setHint("手机号");
            et_regist_name.setHintTextColor(0x50DBDBDB);
        }

        //获取验证码
        GetMobileCheckCodeForRegistTask getCodeTask = new GetMobileCheckCodeForRegistTask(this,this, mobile, "15");
        // Success leaves the countdown running. Failure and timeout set nextTime to 0 and release
        // the lock, so on its next tick the running countdown thread sees nextTime drop below
        // zero, clears the label and exits.
        getCodeTask.setCallback(new BaseTask.CallBack<GetMobileCheckCodeForRegistResult>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(GetMobileCheckCodeForRegistResult xhResult) {
                Config.toast(activity, "验证码已发送至您的手机，请注意查收，15分钟之内有效。");

            }

            @Override
            public void onFail(XhResult xhResult) {
                tv_errormsg.setText(xhResult.msg);
                nextTime = 0;
                isCanGetCode = true;

            }

            @Override
            public void onNetworkTimeout() {
                Config.toast(activity, "请检查网络连接！");
                nextTime = 0;
                isCanGetCode = true;

            }
        });

        //验证码倒计时时间（秒）
        nextTime = 2*60;
        // The countdown starts before the request is sent, from 120 seconds, so the button stays
        // locked even while the request is pending. A countdown still running is stopped first.
        if(thread != null){
            // Interrupting the old thread makes its sleep throw InterruptedException, so it stops
            // there instead of lowering nextTime alongside the new thread.
            thread.interrupt();
        }
        thread = new Thread(new CountdownRunnable());
        thread.start();
        //发送请求
        getCodeTask.executeRequest();

    }

    /**
     * 注册按钮
     */
    private void regist(){
        // Guards against double submission: the flag stays cleared from here until a check fails
        // or the server answers.
        if(!isCanFinishRegist)
        {
            Config.toast(this, "注册中，请稍后...");
            return;
        }else{
            isCanFinishRegist = false;
        }
        //拿到注册参数
        String name = et_regist_name.getText().toString();
        String code = et_code.getText().toString();
        String password = et_regist_password.getText().toString();
        String confirm_password = et_regist_confirm_password.getText().toString();

        //验证数据
        if(TextUtils.isEmpty(name)){
            tv_errormsg.setText("请输入用户名！");
            isCanFinishRegist = true;
            return;
        }
        // isMobile is recomputed here, so a name that is not numeric is rejected before the code
        // is checked.
        initIsShowCode();
        if(!isMobile){
            tv_errormsg.setText("请输入手机号！");
            isCanFinishRegist = true;
            return;
        }
        if(isMobile){
            if(TextUtils.isEmpty(code)){
                tv_errormsg.setText("请输入验证码！");
                isCanFinishRegist = true;
                return;
            }
        }else{
            code = "";
        }

        if(TextUtils.isEmpty(password)){
            tv_errormsg.setText("请输入密码！");
            isCanFinishRegist = true;
            return;
        }
        if(TextUtils.isEmpty(confirm_password)){
            tv_errormsg.setText("请输入验证密码！");
            isCanFinishRegist = true;
            return;
        }

        //判断密码和验证密码是否一致
        if(!password.equals(confirm_password)){
            // The passwords are compared with String.equals, so the match is exact and
            // case-sensitive. Both values are sent to the server.
            tv_errormsg.setText("密码与验证密码不一致！");
            isCanFinishRegist = true;
            return;
        }

        //创建请求
        ParentRegistTask registTask = new ParentRegistTask(this,this,name, code, password, confirm_password);
        //设置返回值
        registTask.setCallback(new BaseTask.CallBack<ParentRegistResult>() {

            @Override
            public void onStart() {

            }

            // On success, returnResult is handed to userService.dealWith and Config.gotoMain is
            // called with from_regist.
            @Override
            public void onSuccess(ParentRegistResult registResult) {
                //初始化用户
                user = userService.dealWith(registResult.returnResult);
                //跳转界面
                Config.gotoMain(activity,"from_regist");

            }

            @Override
            public void onFail(XhResult xhResult) {
                tv_errormsg.setText(xhResult.msg);
                isCanFinishRegist = true;

            }

            @Override
            public void onNetworkTimeout() {
                Config.toast(activity, "请检查网络连接情况");
                isCanFinishRegist = true;
            }
        });
        //发送请求
        registTask.executeRequest();
    }

    /**
     * 验证码倒计时
     *
     */
    public class CountdownRunnable implements Runnable{

        @Override
        public void run() {
            try {
                // Trace from nextTime 120: each pass sleeps one second and then lowers nextTime.
                // Until it reaches 0, each pass sends what 0 with the remaining seconds, because
                // isCanGetCode is still false. The pass that reaches 0 sets isCanGetCode and sends
                // what 1, which clears the label. The next pass takes nextTime to -1, sends an
                // empty what 1 message and breaks.
                for (int i = nextTime; i >= 0; i--) {
                    Thread.sleep(1000);
                    nextTime = nextTime - 1;
                    if (nextTime == 0) {
                        isCanGetCode = true;
                    } else if (nextTime < 0) {
                        handler.sendEmptyMessage(1);
                        break;
                    }

                    Message msg = Message.obtain();
                    msg.arg1 = nextTime;
                    msg.what = isCanGetCode?1:0;
                    handler.sendMessage(msg);


                }
            } catch (InterruptedException e) {
                // An interrupt from getCode or onDestroy lands here and ends the thread without
                // sending a final message.
                e.printStackTrace();
            }
        }

    }

    /**
     *  接收倒计时消息，在主线程更新界面显示。
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 means the wait is over and empties the label. Any other value shows arg1 as
            // the remaining seconds.
            if (msg.what==1){
                tv_nextcode_time.setText("");
            }else{
                //显示下次获取验证码的时间
                tv_nextcode_time.setText(msg.arg1+"秒后可重新获得验证码！");
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its thread does not keep sleeping and posting to handler after
        // the screen is gone.
        if(thread != null){
            thread.interrupt();
        }
    }
}
