/*
 * Shows the student held in GlobalValue: name, nickname, large avatar, and a QR code built from
 * the student's union code and placed inside a scaled background image. The union code comes from
 * the student record when present. Otherwise it is fetched with GetStudentQCodeTask and saved
 * through studentService, and the QR is drawn when the request returns. Tapping the QR opens a
 * save popup that composes the background and QR views into one bitmap and saves it under the
 * camera path. Unbinding marks the student deleted, saves it, broadcasts unbind_baby_success and
 * closes the screen; finish clears the shared student.
 */
package com.xh.home.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.lidroid.xutils.BitmapUtils;
import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.common.util.XhBitmapUtil;
import com.xh.home.R;
import com.xh.home.bean.Student;
import com.xh.home.http.GetStudentQCodeTask;
import com.xh.home.model.GetStudentQCodeResult;
import com.xh.home.pop.PictureSavePopup;
import com.xh.home.pop.UnbindStudentPop;
import com.xh.home.service.IFileDataService;
import com.xh.home.service.IStudentService;
import com.xh.home.service.impl.FileDataServiceImpl;
import com.xh.home.service.impl.StudentServiceImpl;
import com.xh.home.util.Config;
import com.xh.home.util.FileUtil;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;
import com.zxing.encoding.EncodingHandler;

/**
 * 学生信息
 *
 */
public class StudentInfoActivity extends AbstractActivity implements OnClickListener {

    private AbstractActivity activity;

    private IStudentService studentService;
    private BitmapUtils bitmapUtils;
    private IFileDataService fileDataService;
    private PictureSavePopup pictureSaveWindow;//二维码保存
    /**
     * Null until encoding succeeds. saveQCodeImage does nothing while it is null.
     */
    private Bitmap qrCodeBitmap;//二维码图片
    private Student student;
    private UnbindStudentPop unbindStudentPop;//解绑

    private TextView tv_student_name;//学生用户名
    private TextView tv_student_nickname;//学生昵称
    private TextView tv_nextcode_time;//显示下次获取验证码的时间
    private ImageView iv_goback;//返回
    private ImageView iv_head;//头像
    private ImageView iv_qcode_image;//二维码图片
    private Button btn_unbind_baby;//解绑宝贝
    /**
     * Reference sizes that are divided by ratio to get pixels: the background side, the QR offset
     * from the background's top and left, and the QR side.
     */
    private int qr_background_side_length = 772;
    private int qr_background_out_distance = 237;
    private int qr_background_in_width = 298;
    /**
     * Set once in initElement and reused by getUnioncode's callback when it redraws the QR.
     */
    private float ratio = 0;
    private ImageView iv_qrcode_background;//二维码背景


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_info);
        initElement();
    }

    /**
     * 初始化控件
     */
    private void initElement(){
        activity = this;
        // GlobalValue must already hold a student, because its name and nickname are read straight
        // away.
        student = GlobalValue.ins().getStudent();
        studentService = new StudentServiceImpl(this);
        bitmapUtils = new BitmapUtils(this);
        fileDataService = new FileDataServiceImpl(this);
        iv_goback=(ImageView) findViewById(R.id.iv_goback);
        iv_head=(ImageView) findViewById(R.id.iv_head);
        tv_student_name=(TextView) findViewById(R.id.tv_student_name);
        tv_student_nickname=(TextView) findViewById(R.id.tv_student_nickname);
        btn_unbind_baby=(Button) findViewById(R.id.btn_unbind_baby);
        tv_nextcode_time=(TextView) findViewById(R.id.tv_nextcode_time);
        tv_student_name.setText(student.getName());
        tv_student_nickname.setText(student.getNickname());
        iv_qcode_image=(ImageView) findViewById(R.id.iv_qcode_image);
        iv_qcode_image.setOnClickListener(this);
        iv_qrcode_background=(ImageView) findViewById(R.id.iv_qrcode_background);


        //注册监听器
        initListener();

        /**
         * 初始化头像
         */
        XhBitmapUtil.displayImage(bitmapUtils, iv_head, HttpUrl.FILE_HEAD, student.getImgLarge());

        /**
         * 初始化二维码背景
         */
        ViewGroup.LayoutParams lp_qr_background = iv_qrcode_background.getLayoutParams();
        //根据屏幕宽度（减去40）计算二维码背景的缩放比例
        ratio = (qr_background_side_length+0f) / (Config.width-40);
        // Example: with Config.width 1080, ratio = 772/1040 ≈ 0.742. The background is 1040 px,
        // the QR image is 401 px, the top margin is 319 px, and the left margin is 339 px (an
        // extra 20 px on the left only).
        lp_qr_background.width=(int)(qr_background_side_length/ratio);
        lp_qr_background.height=(int)(qr_background_side_length/ratio);
        iv_qrcode_background.setLayoutParams(lp_qr_background);
        // The QR view's params are cast to RelativeLayout.LayoutParams, so the view must sit
        // inside a RelativeLayout for this cast and the margins below to work.
        RelativeLayout.LayoutParams lp_qcode_image =(RelativeLayout.LayoutParams) iv_qcode_image.getLayoutParams();
        lp_qcode_image.width = (int) (qr_background_in_width/ratio);
        lp_qcode_image.height = (int) (qr_background_in_width/ratio);
        //限定距上和左的边距
        lp_qcode_image.setMargins((int)(qr_background_out_distance/ratio)+20, (int)(qr_background_out_distance/ratio), 0, 0);
        iv_qcode_image.setLayoutParams(lp_qcode_image);


        /**
         * 初始化二维码
         */
        initQCode(ratio);

    }

    /**
     * 加载解绑宝贝界面
     */
    public void showUnbindStudentPop() {
        // The popup is built on first use and reused. Its callback runs when the popup calls
        // finishUnbind.
        if (unbindStudentPop == null) {
            unbindStudentPop = new UnbindStudentPop(activity, student);
            unbindStudentPop.setCallBack(new UnbindStudentPop.CallBack() {

                @Override
                public void finishUnbind() {
                    // The unbind is recorded locally by setting isDeleted to 1 and updating the
                    // stored record. Receivers of unbind_baby_success are then notified, and
                    // finish clears GlobalValue's student.
                    student.setIsDeleted("1");
                    //存入数据库
                    studentService.update(student);

                    //提示
                    Config.toast(activity, "解绑成功");
                    /**
                     * 发送广播解绑成功，刷新界面，关闭界面
                     */
                    Intent in_con = new Intent();
                    in_con.setAction("unbind_baby_success");
                    activity.sendBroadcast(in_con);

                    //关闭当前界面
                    activity.finish();

                }
            });
        }
        unbindStudentPop.showAtLocation((View) findViewById(R.id.pop_container), Gravity.CENTER, 0, 0);
    }

    /**
     * 初始化监听器
     */
    private void initListener(){
        iv_goback.setOnClickListener(this);
        btn_unbind_baby.setOnClickListener(this);
    }

    /**
     * 获取二维码
     * @param ratio 缩放比例
     */
    private void initQCode(float ratio){
        //获取学生二维码
        String unionCode = student.getUnionCode();
        //判断本地数据库是否存有
        if(TextUtils.isEmpty(unionCode)){
            //上网请求获取
            getUnioncode();
        }else{
            // The bitmap is sized with the same scale as the image view, so it fills 298/ratio
            // pixels. If encoding fails, qrCodeBitmap stays null and tapping offers no save.
            try {
                //生成二维码并将其显示
                qrCodeBitmap = EncodingHandler.createQRCodeNoBorder(unionCode, (int)(qr_background_in_width/ratio));
                iv_qcode_image.setImageBitmap(qrCodeBitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    //当本机未存有二维码时访问该接口获取并展示在界面中
    private void getUnioncode(){
        // Requested by student id. On success the code is stored on the student and saved, and
        // initQCode runs again, now taking the encoding branch. Failure and timeout only show a
        // toast and leave the QR area empty.
        GetStudentQCodeTask codeTask = new GetStudentQCodeTask(this, this, student.getId());
        codeTask.setCallback(new BaseTask.CallBack<GetStudentQCodeResult>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(GetStudentQCodeResult xhResult) {
                //保存二维码到学生实体
                student.setUnionCode(xhResult.returnResult.stuUnionCode);
                //保存到本地数据库
                studentService.save(student);
                //显示到界面
                initQCode(ratio);

            }

            @Override
            public void onFail(XhResult xhResult) {
                Config.toast(activity, xhResult.msg);

            }

            @Override
            public void onNetworkTimeout() {
                Config.toast(activity, "请检查网络连接");

            }
        });
        codeTask.executeRequest();

    }
    @Override
    public void finish() {
        //清空学生信息
        GlobalValue.ins().clearStudent();
        // The back button and the unbind callback both come through here, so GlobalValue's student
        // is cleared whenever the screen closes through finish.
        super.finish();
    }
    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_goback:
                finish();
                break;
            case R.id.btn_unbind_baby:
                showUnbindStudentPop();
                break;
            case R.id.iv_qcode_image://保存二维码
                saveQCodeImage();
                break;
        }
    }

    //获取图片并保存到SD卡
    public void saveQCodeImage(){
        if (qrCodeBitmap != null) {
            // The save popup is created once and reused on later taps.
            if (pictureSaveWindow == null) {
                pictureSaveWindow = new PictureSavePopup(this);
                pictureSaveWindow.setCallBack(new PictureSavePopup.CallBack() {

                    @Override
                    public void onSavePicture() {//获取合成后的图片，并保存
                        // Composition order: the decoded bg_img_qcode resource goes first, then
                        // the background view's drawing cache, then the QR view's cache. Each is
                        // passed with the running result to XhBitmapUtil.createBitmap.
                        Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.bg_img_qcode);

                        //获取合成后的图片
                        iv_qrcode_background.setDrawingCacheEnabled(true);
                        iv_qrcode_background.buildDrawingCache();
                        Bitmap iv_bitmap_bg = iv_qrcode_background.getDrawingCache();
                        Bitmap finalBitmap = XhBitmapUtil.createBitmap(bgBitmap,iv_bitmap_bg);
                        iv_qcode_image.setDrawingCacheEnabled(true);
                        iv_qcode_image.buildDrawingCache();
                        Bitmap iv_bitmap_qcode = iv_qcode_image.getDrawingCache();
                        finalBitmap = XhBitmapUtil.createBitmap(finalBitmap, iv_bitmap_qcode);
                        //保存图片
                        fileDataService.savePicture(finalBitmap, FileUtil.getCameraPath());
                    }
                });
            }
            // Shown at the bottom of pop_container, the same anchor the unbind popup uses at the
            // centre.
            pictureSaveWindow.showAtLocation((View) findViewById(R.id.pop_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

}
