/*
 * Replaces the user's head picture with a gallery image or a new camera photo, cropped to a 480 by
 * 480 square and uploaded. A click first checks permissions; when one is missing,
 * onRequestPermissionsResult resumes the same action once it is granted. onActivityResult chains
 * the steps by request code: a gallery or camera result starts the crop, and the crop result
 * decodes crop_photo.jpg and calls upImage. upImage posts the file as a multipart form on OkHttp's
 * thread. It then switches to the UI thread to show the picture and store its URL in the shared
 * WawaUserCommand, which ChangeDataActivity reads when it resumes.
 */
package com.example.zona.catchdoll.mine;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.widget.Button;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Command.WawaUser.ResultCodeUser;
import com.example.zona.catchdoll.Command.WawaUser.WawaUserCommand;
import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.DateInterceptor.ReturnDataApplyInterceptor;
import com.example.zona.catchdoll.Gild.GlideImageLaoder;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.contact.CircleImageView;
import com.example.zona.catchdoll.service.MainService;
import com.example.zona.catchdoll.utils.PhotoUtils;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.List;

import mainplugin.sample.dynamicload.ryg.mylibrary.AlertDialog.AlertDialogWait;
import mainplugin.sample.dynamicload.ryg.mylibrary.BaseActivity;
import mainplugin.sample.dynamicload.ryg.mylibrary.BaseService;
import mainplugin.sample.dynamicload.ryg.mylibrary.Json.JsonUtils;
import mainplugin.sample.dynamicload.ryg.mylibrary.ToastUtil.ToastUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@ViewInjectLayout(R.layout.activity_change_head_pic)
public class ChangeHeadPicActivity extends BaseActivity implements ServiceConnection, ReturnDataApplyInterceptor {
    private Button takePic, choosePic;
    private CircleImageView photo;
    /**
     * Key under which init registers this activity, as its ReturnDataApplyInterceptor, with
     * SaveCommand's data return.
     */
    private String apply = "ChangeHeadPicActivity";
    private MainService mainService;
    private String changeHeadPic = "changeHeadPic";
    //requestCode
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    // 裁剪后图片的宽(X)和高(Y),480 X 480的正方形。
    private static final int output_X = 480;
    private static final int output_Y = 480;
    /**
     * Fixed paths, so each capture or crop overwrites the previous file. The camera writes
     * photoFile, the crop writes cropPhotoFile, and upImage reads cropPhotoFile.
     */
    private File photoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    private File cropPhotoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
    /**
     * Holds the cropped picture between the crop result and the upload callback, which shows it
     * only after the server accepts it.
     */
    private Bitmap bitmap;
    /**
     * Camera target URI, kept in a field because the camera result step crops from it rather than
     * from the returned intent.
     */
    private Uri imageUri;
    /**
     * Crop output URI, read again by the crop result step to decode the bitmap.
     */
    private Uri cropImageUri;
    // 请求相机权限码
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 0x00000003;
    // 请求存储权限码
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 0x00000004;

    @Override
    public void initView() {
        takePic = (Button) $(R.id.takePic_bt);
        choosePic = (Button) $(R.id.choosePic_bt);
        photo = (CircleImageView) $(R.id.photo);
    }

    @Override
    public void init() {
        // Bound for the activity's lifetime; onDestroy unbinds it.
        Intent intent = new Intent(this, MainService.class);
        this.bindService(intent, this, Context.BIND_AUTO_CREATE);
        SaveCommand.getDateReturn(context).registerData(apply,this);
        initData();
    }

    /**
     * A missing user or a null picture URL shows the bundled logo. Any other URL, an empty one
     * included, goes to loadViewNO.
     */
    private void initData() {
        //数据
        WawaUserCommand wuc = SaveCommand.getWawaUserCommand();
        if (wuc != null) {
            String headPicUrl = wuc.getHeadimgurl();
            if (headPicUrl == null) {
                photo.setImageResource(R.drawable.logo);
            } else {
                GlideImageLaoder imageLaoder = new GlideImageLaoder();
                imageLaoder.loadViewNO(context, headPicUrl, photo);
            }
        } else {
            photo.setImageResource(R.drawable.logo);
        }
    }

    @Override
    public void initWidget() {
        takePic.setOnClickListener(this);
        choosePic.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        // The gallery needs only read storage permission, while the camera needs camera and read
        // storage together.
        switch (v.getId()) {
            case R.id.choosePic_bt:
                //打开picture
                autoObtainStoragePermission();
                break;
            case R.id.takePic_bt:
                //打开相机
                autoObtainCameraPermission();
                break;
            default:
                break;
        }
    }

    /**
     * 动态获取存储权限
     */
    private void autoObtainStoragePermission() {
        int readSDPermission = ContextCompat.checkSelfPermission(ChangeHeadPicActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With read permission granted the gallery opens at once. Otherwise the answer arrives in
        // onRequestPermissionsResult under STORAGE_PERMISSIONS_REQUEST_CODE, which opens the
        // gallery there.
        if (readSDPermission != PackageManager.PERMISSION_GRANTED) {
            // 没有改权限，申请一下
            ActivityCompat.requestPermissions(ChangeHeadPicActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {
            //已经获取到存储权限，打开相册
            PhotoUtils.openPic(ChangeHeadPicActivity.this, CODE_GALLERY_REQUEST);
        }
    }

    /**
     * 动态申请照相权限
     */
    private void autoObtainCameraPermission() {
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int external = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both permissions must already be granted to go straight to the camera; if either is
        // missing, both are requested together.
        if (cameraPermission == PackageManager.PERMISSION_GRANTED && external == PackageManager.PERMISSION_GRANTED) {  //有调起相机拍照。
            if (hasSdcard()) {
                // From API 24 a file URI handed to another app throws FileUriExposedException. A
                // FileProvider content URI with this authority replaces it, and the authority must
                // match the provider declared in the manifest.
                imageUri = Uri.fromFile(photoFile);
                //通过FileProvider创建一个content类型的Uri
                if (Build.VERSION.SDK_INT >= 24) {
                    imageUri = FileProvider.getUriForFile(ChangeHeadPicActivity.this, "com.example.zona.catchdoll.fileprovider", photoFile);
                }
                PhotoUtils.takePicture(ChangeHeadPicActivity.this, imageUri, CODE_CAMERA_REQUEST);
            } else {
                ToastUtil.showToast(ChangeHeadPicActivity.this, "设备没有SD卡！");
            }
        } else {
            // The rationale check is true after an earlier refusal, so the toast marks a repeat
            // request; the request is made in either case.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ToastUtil.showToast(this, "您已经拒绝过一次");
            }
            //申请相机权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSIONS_REQUEST_CODE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSIONS_REQUEST_CODE:
                //grantResults[0] == PackageManager.PERMISSION_GRANTED 判断用户是否允许了权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Repeats the camera launch from autoObtainCameraPermission, so the photo goes
                    // to the same photoFile URI.
                    if (hasSdcard()) {
                        imageUri = Uri.fromFile(photoFile);
                        if (Build.VERSION.SDK_INT >= 24) {
                            imageUri = FileProvider.getUriForFile(ChangeHeadPicActivity.this, "com.example.zona.catchdoll.fileprovider", photoFile);
                        }
                        PhotoUtils.takePicture(ChangeHeadPicActivity.this, imageUri, CODE_CAMERA_REQUEST);
                    } else {
                        ToastUtil.showToast(ChangeHeadPicActivity.this, "设备没有SD卡！");
                    }
                } else {
                    ToastUtil.showToast(ChangeHeadPicActivity.this, "请允许打开相机！！");
                }
                break;
            case STORAGE_PERMISSIONS_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtils.openPic(ChangeHeadPicActivity.this, CODE_GALLERY_REQUEST);
                } else {
                    ToastUtil.showToast(ChangeHeadPicActivity.this, "请允许打操作SDCard！！");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results fall through with no action, leaving the current picture in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_GALLERY_REQUEST:
                    if (hasSdcard()) {
                        cropImageUri = Uri.fromFile(cropPhotoFile);
                        // The picked URI is resolved to a path by PhotoUtils.getPath and parsed
                        // back into a URI. From API 24 that file is rewrapped as a FileProvider
                        // content URI before it goes to the crop.
                        Uri newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                        if (Build.VERSION.SDK_INT >= 24) {
                            newUri = FileProvider.getUriForFile(ChangeHeadPicActivity.this,
                                    "com.example.zona.catchdoll.fileprovider", new File(newUri.getPath()));
                        }
                        PhotoUtils.cropImageUri(this, newUri, cropImageUri, 1, 1, output_X, output_Y, CODE_RESULT_REQUEST);
                    } else {
                        ToastUtil.showToast(ChangeHeadPicActivity.this, "设备没有SD卡！");
                    }
                    break;
                case CODE_CAMERA_REQUEST:
                    // imageUri was set before the camera opened, so the photo is cropped from
                    // there with the same 1:1, 480 by 480 settings.
                    cropImageUri = Uri.fromFile(cropPhotoFile);
                    PhotoUtils.cropImageUri(this, imageUri, cropImageUri, 1, 1, output_X, output_Y, CODE_RESULT_REQUEST);
                    break;
                case CODE_RESULT_REQUEST:
                    // If decoding the crop output gives null, no dialog is shown and nothing is
                    // uploaded.
                    bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                    if (bitmap != null) {
                        // The wait dialog stays up until upImage's callback or returnDataApply
                        // dismisses it.
                        AlertDialogWait.showWait(context,"").setProgress("上传中...");
                        SimpleArrayMap<String, String> params = new SimpleArrayMap<>();
                        String userId = "" + SaveCommand.getWawaUserCommand().getId();
                        params.put("id", userId);
                        upImage();
                    }
                    break;
            }
        }
    }

    private void showImages(Bitmap bitmap) {
        photo.setImageBitmap(bitmap);
    }

    /**
     * True only when external storage is mounted, where photoFile and cropPhotoFile live.
     */
    public static boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private void upImage() {
        // Needs a non-null shared user object. The form carries the user id and the cropped file,
        // named from the id plus _photo (user 42 gives 42_photo), and is posted to
        // Config.changeHeadPic asynchronously.
        OkHttpClient mOkHttpClent = new OkHttpClient();
        String photoName = SaveCommand.getWawaUserCommand().getId() + "_photo";
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("id", "" + SaveCommand.getWawaUserCommand().getId())
                .addFormDataPart("file", photoName, RequestBody.create(MediaType.parse("image/png"), cropPhotoFile))
                .build();
        Request request = new Request.Builder()
                .url(Config.changeHeadPic)
                .post(requestBody)
                .build();
        Call call = mOkHttpClent.newCall(request);
        // enqueue runs both callbacks on OkHttp's worker thread, so every dialog and view change
        // is posted through runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ChangeHeadPicActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialogWait.dismiss();
                        ToastUtil.showToast(context, "头像上传失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here, on OkHttp's thread: the main thread may not use the network.
                String body = null;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.e("Exception", e);
                }
                // A read failure leaves json null, which the UI step treats as a failed upload.
                // The copy is final so the Runnable can capture it.
                final String json = body;
                ChangeHeadPicActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialogWait.dismiss();
                        ResultCodeUser resultCode = JsonUtils.toObject(json, ResultCodeUser.class);
                        // Code 1 with the user is a saved picture; anything else (no body, an
                        // unparsable one, an error code or no user) is a failed upload.
                        if (resultCode == null || resultCode.getCode() != 1
                                || resultCode.getData() == null || resultCode.getData().isEmpty()) {
                            ToastUtil.showToast(context, "头像上传失败");
                            return;
                        }
                        // The cropped bitmap is shown once the server has saved it.
                        showImages(bitmap);
                        // Only the first returned user's picture URL is stored, in the shared
                        // object that ChangeDataActivity reads in onResume.
                        List<WawaUserCommand> users = resultCode.getData();
                        //头像保存
                        SaveCommand.getWawaUserCommand().setHeadimgurl(users.get(0).getHeadimgurl());
                    }
                });
            }
        });
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Assumes MainService hands back a BaseService.MainBinder.
        BaseService.MainBinder mainBinder = (BaseService.MainBinder) service;
        mainService = (MainService) mainBinder.getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void returnDataApply(String remark, String code, String result, String applyCode) {
        // A data return delivered under this activity's key closes any open wait dialog.
        AlertDialogWait.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in init.
        unbindService(this);
    }

}
