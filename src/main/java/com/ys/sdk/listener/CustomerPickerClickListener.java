/*
 * Turns a choice in the photo dialog into an activity launch from the CustomerFragment. Option 0
 * opens the camera, writing to a new file under dcimPath, and option 1 opens the gallery picker.
 * Neither path does anything unless checkStorageMounted returns true.
 */
package com.ys.sdk.listener;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.ys.sdk.ui.fragment.CustomerFragment;

import java.io.File;

/**
 * 照片选择器点击监听
 */
public class CustomerPickerClickListener implements DialogInterface.OnClickListener {

    /**
     * Fragment 引用
     */
    public final CustomerFragment fragment;

    /**
     * 构造函数
     *
     * @param fragment Fragment 引用
     */
    public CustomerPickerClickListener(CustomerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                if (fragment.checkStorageMounted()) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // A millisecond timestamp name such as <millis>.png gives each capture its own
                    // file. It is kept on the fragment because, with EXTRA_OUTPUT set, the photo
                    // is written to that path rather than returned in the result.
                    fragment.captureFileName = System.currentTimeMillis() + ".png";
                    //调用系统的拍照功能
                    //存储照片文件
                    String cameraFilePath = CustomerFragment.dcimPath;
                    File path = new File(cameraFilePath);
                    // Creates the directory first so the camera app has somewhere to write the
                    // file.
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    File file = new File(cameraFilePath, fragment.captureFileName);
                    Uri imageUri = Uri.fromFile(file);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    fragment.startActivityForResult(cameraIntent, 1);
                }
                break;
            case 1:
                if (fragment.checkStorageMounted()) {
                    Intent pickIntent = new Intent();
                    pickIntent.setType("image/*");
                    pickIntent.setAction(Intent.ACTION_PICK);
                    pickIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 2 tells a gallery pick apart from the camera's code 1.
                    fragment.startActivityForResult(pickIntent, 2);
                }
                break;

            default:
                break;
        }
    }

}
