package com.xh.home.bean;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

/**
 * Groups an image view with its matrix, bitmap, sizes and scale value so they can be passed
 * around as one object. Only references are stored. The same Matrix and Bitmap objects stay shared
 * with whoever passed them in, so changing one through either side affects both.
 */
public class ScaleImage {
    private ImageView iv_pic;
    private Matrix matrix;
    private Bitmap bitmap;
    private int bm_width;
    private int bm_height;
    private int img_width;
    private int img_height;
    private float scale;

    public ScaleImage(ImageView iv_pic, Matrix matrix, Bitmap bitmap, int bm_width, int bm_height, int img_width, int img_height, float scale) {
        this.iv_pic = iv_pic;
        this.matrix = matrix;
        this.bitmap = bitmap;
        this.bm_width = bm_width;
        this.bm_height = bm_height;
        this.img_width = img_width;
        this.img_height = img_height;
        this.scale = scale;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getBm_width() {
        return bm_width;
    }

    public void setBm_width(int bm_width) {
        this.bm_width = bm_width;
    }

    public int getBm_height() {
        return bm_height;
    }

    public void setBm_height(int bm_height) {
        this.bm_height = bm_height;
    }

    public int getImg_width() {
        return img_width;
    }

    public void setImg_width(int img_width) {
        this.img_width = img_width;
    }

    public int getImg_height() {
        return img_height;
    }

    public void setImg_height(int img_height) {
        this.img_height = img_height;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public ImageView getIv_pic() {
        return iv_pic;
    }

    public void setIv_pic(ImageView iv_pic) {
        this.iv_pic = iv_pic;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }
}
