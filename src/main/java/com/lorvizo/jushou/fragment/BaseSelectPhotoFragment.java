/*
 * Lets a fragment get one image from either the camera or the gallery, and hands a resized, saved
 * copy to the subclass through selectedImg. showChoosePictureDialog opens a reusable bottom dialog
 * whose buttons route through onClick to gotoSysCamera (request code 0) or gotoSysPic (request
 * code 1). onActivityResult closes the dialog, resolves a file path for the matching request and
 * passes it to setImg, which decodes, saves and delivers the bitmap. mCameraFile is shared between
 * launching the camera and reading its result.
 */
package com.lorvizo.jushou.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.util.BitmapUtils;
import com.lorvizo.jushou.util.Logger;
import com.lorvizo.jushou.widgets.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BaseSelectPhotoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * This is the private file the camera writes into. Its name is fixed, so each new capture
     * overwrites the previous one.
     */
    private File mCameraFile;
    private Dialog dialog;


    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Turns a gallery result into a file path by querying the MediaStore DATA column of the
     * returned Uri. It returns null when the Uri is missing, the query yields no cursor, the
     * cursor has no rows or the column is absent.
     */
    public static String selectImage(Context context, Intent data) {
        Uri selectedImage = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        if (selectedImage != null) {
            String uriStr = selectedImage.toString();
            // A Uri whose text, after its first ten characters, starts with the listed gallery
            // package prefix is refused with null rather than queried.
            String path = uriStr.substring(10, uriStr.length());
            if (path.startsWith("com.sec.android.gallery3d")) {
                Logger.log("It's auto backup pic path:" + selectedImage.toString());
                return null;
            }
        }
        Cursor cursor = selectedImage == null ? null : context.getContentResolver().query(selectedImage,
                filePathColumn, null, null, null);
        if (cursor == null) {
            return null;
        }
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
        // The cursor is closed on every path that opened one, before the path is returned.
        cursor.close();
        return picturePath;
    }

    private void setImg(String fileString) {
        Bitmap bmp;
        try {
            // Any failure in decoding, naming or saving lands in the catch. The subclass then
            // receives nothing from that attempt, and the user gets a generic error toast instead.
            bmp = BitmapUtils.decodeSampledBitmap(fileString, 720, 800);
            // The copy is named after the current time in milliseconds, so repeated picks get
            // distinct files unless two happen within the same millisecond.
            String path = BitmapUtils.createImagePath(System.currentTimeMillis() + ".jpg");
            BitmapUtils.saveBitmap(bmp, path);
            selectedImg(bmp, path);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(mActivity, R.string.hint_unknow_error);
        }
    }

    protected abstract void selectedImg(Bitmap bmp, String path);

    /**
     * 打开系统照相机
     */
    protected void gotoSysCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mCameraFile = new File(mActivity.getFilesDir(), "camera.jpg");
        try {
            // Opening and closing the stream creates the file, or empties it if an earlier capture
            // exists. This gives the provider a file to hand out a Uri for, and it keeps an old
            // photo from passing the length check in onActivityResult.
            FileOutputStream ios = mActivity.openFileOutput(mCameraFile.getName(), Context.MODE_PRIVATE);
            ios.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The camera writes the private file through a content Uri that grants it write access.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, "com.lorvizo.jushou.fileprovider", mCameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 0);
    }

    /**
     * 打开系统相册
     */
    protected void gotoSysPic() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dialog is closed for both request codes, and also for cancelled results, once the
        // camera or gallery returns.
        dismissDialog();
        switch (requestCode) {
            case 0:
                // An empty or missing file means the camera saved nothing, so the result is
                // ignored even when resultCode is RESULT_OK.
                if (mCameraFile == null || mCameraFile.length() <= 0) {
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    setImg(Uri.fromFile(mCameraFile).getPath());
                }
                break;
            case 1:
                if (data != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        setImg(selectImage(mActivity, data));
                    }
                }
                break;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 拍照
            case R.id.btn_take_photo:
                gotoSysCamera();
                break;
            // 从相册中选择
            case R.id.btn_pick_photo:
                gotoSysPic();
                break;
            case R.id.btn_cancel:
                dismissDialog();
                break;
            case R.id.addBtn:
                showChoosePictureDialog();
                break;
        }
    }
    protected void showChoosePictureDialog() {
        // The dialog is built once and kept, so later calls just show the same dialog with its
        // listeners already attached to this fragment.
        if (dialog == null) {
            dialog = new Dialog(mActivity, R.style.MyDialogStyleBottom);
            dialog.setContentView(R.layout.dialog_choose_pic);
            dialog.findViewById(R.id.btn_take_photo).setOnClickListener(this);
            dialog.findViewById(R.id.btn_pick_photo).setOnClickListener(this);
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(this);

            final android.view.Window window = dialog.getWindow();
            final WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            window.setGravity(Gravity.BOTTOM);
            final DisplayMetrics metrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Stretches the dialog to the full display width in pixels, e.g. 1080 on a
            // 1080-pixel-wide screen; together with the gravity set above, this anchors it as a
            // bar along the bottom edge.
            attributes.width = metrics.widthPixels;
            window.setAttributes(attributes);
        }
        dialog.show();
    }
}
