/*
 * Shows the signed-in user's avatar, nickname and a QR code of their union code, laid over a
 * square background, and lets the user save the combined picture. initElement reads the user from
 * GlobalValue and closes the screen when there is none. Otherwise it scales the background and QR
 * views from fixed design sizes by one ratio derived from Config.width, and initQCode reuses that
 * ratio so the bitmap matches its view. Tapping the QR image opens a save popup, but only once a
 * bitmap exists. The popup's callback flattens both views' drawing caches onto a background
 * resource and hands the result to the file service.
 */
package com.xh.home.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.lidroid.xutils.BitmapUtils;
import com.xh.common.util.XhBitmapUtil;
import com.xh.home.R;
import com.xh.home.bean.User;
import com.xh.home.pop.PictureSavePopup;
import com.xh.home.service.IFileDataService;
import com.xh.home.service.impl.FileDataServiceImpl;
import com.xh.home.util.Config;
import com.xh.home.util.FileUtil;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;
import com.zxing.encoding.EncodingHandler;

/**
 * @title 用户二维码显示界面
 */
public class UserQrcodeActivity extends AbstractActivity implements
        View.OnClickListener {
    /**
     * Set to this in initElement and passed wherever a context is needed.
     */
    private UserQrcodeActivity mActivity;
    private ImageView iv_head, iv_qrcode_background, iv_qcode_image,
            iv_goback;
    private TextView tv_nickname;
    private User user;
    /**
     * Stays null when the union code is empty or encoding fails, and then saveQCodeImage does
     * nothing.
     */
    private Bitmap qrCodeBitmap;
    private BitmapUtils bitmapUtils;
    private IFileDataService fileDataService;
    // 背景及二维码预设值宽高
    private int qr_background_side_length = 772;
    /**
     * Design-space values on the same scale as the 772 side: the QR view's left and top margin,
     * and its side length. Each is divided by ratio to get pixels.
     */
    private int qr_background_out_distance = 237;
    private int qr_background_in_width = 298;
    /**
     * Created on the first tap and reused afterwards, so the save callback is registered only
     * once.
     */
    private PictureSavePopup pictureSaveWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_qrcode);
        initElement();

    }

    /**
     * 初始化界面元素
     */
    private void initElement() {
        this.mActivity = this;
        user = GlobalValue.ins().getUser();

        // With no signed-in user the screen closes, and none of the views or services below are
        // set up.
        if (user == null) {
            finish();
        } else {
            bitmapUtils = new BitmapUtils(mActivity);
            fileDataService = new FileDataServiceImpl(this);
            iv_goback = (ImageView) findViewById(R.id.iv_goback);
            iv_goback.setOnClickListener(this);
            iv_head = (ImageView) findViewById(R.id.iv_head);
            tv_nickname = (TextView) findViewById(R.id.tv_nickname);
            iv_qcode_image = (ImageView) findViewById(R.id.iv_qcode_image);
            iv_qcode_image.setOnClickListener(this);
            iv_qrcode_background = (ImageView) findViewById(R.id.iv_qrcode_background);
            // The avatar is loaded from the user's large image path with HttpUrl.FILE_HEAD.
            XhBitmapUtil
                    .displayImage(bitmapUtils, iv_head,
                            HttpUrl.FILE_HEAD, user.getImageLargePath());

            tv_nickname.setText(user.getNickName());
            ViewGroup.LayoutParams lp_qr_background = iv_qrcode_background
                    .getLayoutParams();
            // Config.width must be greater than 40. Example: width 1080 gives ratio 772 / 1040 ≈
            // 0.742, so the background is 1040, the QR side is 401, and the margins are 339 left
            // (319 + 20) and 319 top.
            float ratio = (qr_background_side_length + 0.0f)
                    / (Config.width - 40);
            // Dividing by ratio maps design units to pixels, so the background side comes out as
            // Config.width - 40 after truncation.
            lp_qr_background.width = (int) (qr_background_side_length / ratio);
            lp_qr_background.height = (int) (qr_background_side_length / ratio);
            iv_qrcode_background.setLayoutParams(lp_qr_background);
            RelativeLayout.LayoutParams lp_qcode_image = (RelativeLayout.LayoutParams) iv_qcode_image
                    .getLayoutParams();
            lp_qcode_image.width = (int) (qr_background_in_width / ratio);
            lp_qcode_image.height = (int) (qr_background_in_width / ratio);
            lp_qcode_image.setMargins(
                    (int) (qr_background_out_distance / ratio) + 20,
                    (int) (qr_background_out_distance / ratio), 0, 0);
            iv_qcode_image.setLayoutParams(lp_qcode_image);
            // The same ratio is passed on so the encoded bitmap is exactly as large as the view it
            // fills.
            initQCode(ratio);
        }
    }

    /**
     * 生成二维码图片
     */
    private void initQCode(float ratio) {
        String unionCode = user.getUnionCode();
        // TextUtils.isEmpty covers both null and "", so either leaves qrCodeBitmap null; the image
        // stays blank and tapping it does nothing.
        if (!TextUtils.isEmpty(unionCode)) {
            try {
                // The size argument equals the view side computed in initElement, for example 401
                // when the width is 1080. An encoding failure is only logged.
                qrCodeBitmap = EncodingHandler.createQRCodeNoBorder(unionCode,
                        (int) (qr_background_in_width / ratio));
                iv_qcode_image.setImageBitmap(qrCodeBitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == iv_goback.getId()) {
            finish();
        }
        // Tapping the QR image is the only path to saving.
        if (v.getId() == iv_qcode_image.getId()) {
            saveQCodeImage();
        }
    }

    /**
     * Shows the save popup at the bottom centre of pop_container, but only after a QR bitmap was
     * produced.
     */
    public void saveQCodeImage() {
        if (qrCodeBitmap != null) {
            if (pictureSaveWindow == null) {
                pictureSaveWindow = new PictureSavePopup(this);
                pictureSaveWindow.setCallBack(new PictureSavePopup.CallBack() {

                    @Override
                    public void onSavePicture() {
                        // The picture is built in layers: the bg_img_qcode resource first, then a
                        // snapshot of the background view, then the QR view. Each layer goes
                        // through XhBitmapUtil.createBitmap on the previous result.
                        Bitmap bgBitmap = BitmapFactory.decodeResource(
                                getResources(), R.drawable.bg_img_qcode);

                        // The drawing cache gives a bitmap of the view as currently rendered at
                        // its scaled size, not the raw resource.
                        iv_qrcode_background.setDrawingCacheEnabled(true);
                        iv_qrcode_background.buildDrawingCache();
                        Bitmap iv_bitmap_bg = iv_qrcode_background
                                .getDrawingCache();
                        Bitmap finalBitmap = XhBitmapUtil.createBitmap(bgBitmap,
                                iv_bitmap_bg);

                        iv_qcode_image.setDrawingCacheEnabled(true);
                        iv_qcode_image.buildDrawingCache();
                        Bitmap iv_bitmap_qcode = iv_qcode_image
                                .getDrawingCache();
                        finalBitmap = XhBitmapUtil.createBitmap(finalBitmap,
                                iv_bitmap_qcode);

                        // The merged image is written to the directory returned by
                        // FileUtil.getCameraPath.
                        fileDataService.savePicture(finalBitmap,
                                FileUtil.getCameraPath());
                    }
                });
            }
            pictureSaveWindow.showAtLocation((View) findViewById(R.id.pop_container),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

}
