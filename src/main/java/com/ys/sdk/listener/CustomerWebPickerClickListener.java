/*
 * Starts the camera or the gallery for CustomerWebFragment from the photo dialog's choice. Choice
 * 0 creates dcimPath if needed and launches a capture into a new timestamped .png file there.
 * Choice 1 launches a pick from external image storage. Other values, or storage that
 * checkStorageMounted rejects, start nothing.
 */
package com.ys.sdk.listener;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.ys.sdk.ui.fragment.CustomerWebFragment;

import java.io.File;

/**
 * 照片选择器点击监听
 */
public class CustomerWebPickerClickListener implements DialogInterface.OnClickListener {

    /**
     * Fragment 引用
     */
    public final CustomerWebFragment fragment;

    /**
     * 构造函数
     *
     * @param fragment Fragment 引用
     */
    public CustomerWebPickerClickListener(CustomerWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                if (fragment.checkStorageMounted()) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Kept on the fragment because the camera writes to this file, named by the
                    // current milliseconds, and with EXTRA_OUTPUT set the result need not carry
                    // the image.
                    fragment.captureFileName = System.currentTimeMillis() + ".png";
                    //调用系统的拍照功能
                    //存储照片文件
                    String cameraFilePath = CustomerWebFragment.dcimPath;
                    File path = new File(cameraFilePath);
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    File file = new File(cameraFilePath, fragment.captureFileName);
                    Uri imageUri = Uri.fromFile(file);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    // Request codes 1 for the camera and 2 for the gallery let the returned result
                    // be told apart.
                    fragment.startActivityForResult(cameraIntent, 1);
                }
                break;
            case 1:
                if (fragment.checkStorageMounted()) {
                    Intent pickIntent = new Intent();
                    pickIntent.setType("image/*");
                    pickIntent.setAction(Intent.ACTION_PICK);
                    pickIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    fragment.startActivityForResult(pickIntent, 2);
                }
                break;

            default:
                break;
        }
    }

}
