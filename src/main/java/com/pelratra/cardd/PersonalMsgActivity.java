/*
 * Shows the signed-in user's profile (avatar, nickname, sex, phone, third-party bindings) and lets
 * the user change each item. onCreate seeds the userInfo field from the profile cached in
 * AppConfig, and setRefresh registers onLoad, which calls getUserInfo to fetch the server copy,
 * cache it and fill the views through updateView. Row clicks either start an editing activity
 * whose result arrives in onActivityResult, or open a dialog. Avatar changes run gallery or
 * camera, then cropPhoto, then setPicToView, which saves the bitmap to avaterPath, then a base64
 * upload. Nickname, sex and avatar changes go through modifyUserInfo, and modifyFinished applies
 * them to userInfo, AppConfig and the views only after the server reports success.
 */
package com.pelratra.cardd;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.DateUtil;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.FileUtil;
import com.pelratra.android.util.StringUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.http.BaseReqBody;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.model.ModifyUserInfoRequest;
import com.pelratra.cardd.model.UserInfo;
import com.pelratra.cardd.util.EncodingUtils;
import com.pelratra.cardd.util.ImageLoaderUtil;
import com.pelratra.cardd.util.TextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

/**
 * Implements OnLoadListener so that the base activity can call onLoad, which is the only place the
 * profile is fetched from the server.
 */
public class PersonalMsgActivity extends BaseActivity implements BaseActivity.OnLoadListener {

    RelativeLayout rl_icon;
    RelativeLayout rl_username;
    RelativeLayout rl_sex;
    RelativeLayout rl_phone;
    ImageView ivHead;
    TextView tv_userName;
    TextView tv_userSex;
    TextView tv_userPhone;
    RelativeLayout rl_thirdparty;

    ImageButton imageButton_back;
    ImageLoader imageLoader;
    /**
     * Working copy of the profile. getUserInfo replaces it whole, and the result and modify paths
     * change single fields, writing it back through AppConfig.setUserInfo.
     */
    private UserInfo userInfo;

    /**
     * Ends with a separator so that setPicToView can append a file name directly.
     */
    private String cachePath;
    /**
     * Fixed file the camera is told to write to and that the code 2 result reads back, so each
     * capture overwrites the previous one.
     */
    private String takePhotoImage;
    /**
     * Set only by setPicToView. It is read in the code 3 result branch for the upload bytes and in
     * modifyFinished to show the local file.
     */
    private String avaterPath;
    private Bitmap head;
    /**
     * Reassigned before every modify call. The callback in modifyUserInfo uses its final
     * parameter, so a later reassignment does not change which fields modifyFinished applies.
     */
    ModifyUserInfoRequest request;

    public static final String EXTRA_CODE_PHONE = "extra_code_phone";
    public static final String EXTRA_CODE_NAME = "extra_code_name";
    /**
     * Request codes 4 to 6 are distinct from 1 (gallery), 2 (camera) and 3 (crop), so one switch
     * in onActivityResult can route all six results.
     */
    public static final int REQCODE_PHONE = 4;
    public static final int REQCODE_NAME = 5;
    public static final int REQCODE_BIND = 6;

    public PersonalMsgActivity() {
        cachePath = FileUtil.getCacheDownloadDir(this) + File.separator;
        takePhotoImage = FileUtil.getImageDownloadDir(mContext)+"/head.jpg";
        imageLoader =ImageLoader.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRefresh(true, this);
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.activity_personal_msg);
        titleBar.setTitleText("个人资料");
        // Only sex, name, phone and head image are copied from the cache. The QQ, Weixin and Weibo
        // fields stay unset until getUserInfo replaces the object or the bind screen returns.
        userInfo = new UserInfo();
        userInfo.setSex(AppConfig.getUserInfo(mContext).getSex());
        userInfo.setUserName(AppConfig.getUserInfo(mContext).getUserName());
        userInfo.setPhoneNum(AppConfig.getUserInfo(mContext).getPhoneNum());
        userInfo.setHeadImage(AppConfig.getUserInfo(mContext).getHeadImage());
        initView();
    }

    private void initView() {
        imageButton_back = (ImageButton) findViewById(R.id.backButton);

        tv_userName = (TextView) findViewById(R.id.textView_userName);
        tv_userSex = (TextView) findViewById(R.id.textView_userSex);
        tv_userPhone = (TextView) findViewById(R.id.textView_userPhone);

        rl_icon = (RelativeLayout) findViewById(R.id.per_msg_rl_icon);
        rl_username = (RelativeLayout) findViewById(R.id.per_msg_rl_username);
        rl_sex = (RelativeLayout) findViewById(R.id.per_msg_rl_sex);
        rl_phone = (RelativeLayout) findViewById(R.id.per_msg_rl_phone);
        rl_thirdparty = (RelativeLayout) findViewById(R.id.per_msg_rl_thirdparty);

        ivHead = (ImageView) findViewById(R.id.iv_head);

        // The back button has no case in this class's switch, so its click is handled only by
        // super.onClick.
        imageButton_back.setOnClickListener(this);
        rl_icon.setOnClickListener(this);
        rl_username.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        rl_thirdparty.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.per_msg_rl_phone:
                Intent phoneIntent = new Intent();
                phoneIntent.setClass(mContext, ModifyPhoneActivity.class);
                // The edit screen gets the current number under the same key that the
                // REQCODE_PHONE result is read from.
                phoneIntent.putExtra(EXTRA_CODE_PHONE, userInfo.getPhoneNum());
                startActivityForResult(phoneIntent, REQCODE_PHONE);
                break;
            case R.id.per_msg_rl_thirdparty:
                Intent bindIntent = new Intent();
                // These keys must match the ones read back in the REQCODE_BIND branch of
                // onActivityResult.
                bindIntent.putExtra("extra_qq",userInfo.getQq());
                bindIntent.putExtra("extra_weixin",userInfo.getWeixin());
                bindIntent.putExtra("extra_sina",userInfo.getWeibo());
                bindIntent.setClass(mContext, ThirdAccountBindActivity.class);
                DebugUtil.d("userInfo.getQq()-->"+userInfo.getQq());
                startActivityForResult(bindIntent,REQCODE_BIND);
                break;
            case R.id.per_msg_rl_icon:
                // Both choices in this dialog lead to cropPhoto. Gallery returns with code 1 and
                // the camera with code 2, and the dialog is cancelled after each launch.
                final Dialog dialog = new Dialog(this, R.style.MyDialog);
                dialog.setContentView(R.layout.dialog_text);
                dialog.show();
                LinearLayout li_photo = (LinearLayout) dialog.findViewById(R.id.choice_one_layout);
                li_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent1 = new Intent(Intent.ACTION_PICK,null);
                        intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent1, 1);
                        dialog.cancel();
                    }
                });

                LinearLayout li_takephoto = (LinearLayout) dialog.findViewById(R.id.choice_two_layout);
                li_takephoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent2 = new Intent("android.media.action.IMAGE_CAPTURE");
                        // With EXTRA_OUTPUT set, the full image goes to the takePhotoImage file,
                        // which is why the code 2 branch ignores the returned intent.
                        intent2.putExtra( MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(takePhotoImage)));
                        startActivityForResult(intent2,2);
                        dialog.cancel();
                    }
                });
                break;
            case R.id.per_msg_rl_username:
                Intent nameIntent = new Intent();
                nameIntent.setClass(mContext, ModifyUsernameActivity.class);
                // Sends the nickname as currently shown in the label, not the value held in
                // userInfo.
                nameIntent.putExtra(EXTRA_CODE_NAME, tv_userName.getText().toString());
                startActivityForResult(nameIntent, REQCODE_NAME);
                break;
            case R.id.per_msg_rl_sex:
                // Each sex choice sends a request carrying only the sex field, and only when it
                // differs from the current value. For example, if the current value is "200",
                // tapping male just closes the dialog.
                final Dialog dialog_sex = new Dialog(this, R.style.MyDialog);
                dialog_sex.setContentView(R.layout.dialog_sex);
                dialog_sex.show();
                LinearLayout ll_secret = (LinearLayout) dialog_sex.findViewById(R.id.choice_sex_secret);
                ll_secret.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_sex.dismiss();
                        if (!userInfo.getSex().equals("400")) {
                            request = new ModifyUserInfoRequest();
                            request.setSex("400");
                            modifyUserInfo(request);
                        }

                    }
                });
                LinearLayout ll_male = (LinearLayout) dialog_sex.findViewById(R.id.choice_sex_male);
                ll_male.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_sex.dismiss();
                        if (!userInfo.getSex().equals("200")) {
                            request = new ModifyUserInfoRequest();
                            request.setSex("200");
                            modifyUserInfo(request);
                        }
                    }
                });

                LinearLayout li_female = (LinearLayout) dialog_sex.findViewById(R.id.choice_sex_female);
                li_female.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_sex.dismiss();
                        if (!userInfo.getSex().equals("300")) {
                            request = new ModifyUserInfoRequest();
                            request.setSex("300");
                            modifyUserInfo(request);
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip every branch, including the call to
        // super.onActivityResult.
        if (resultCode == RESULT_OK) {
            Uri uri;
            switch (requestCode) {
                case 1:
                    if (resultCode == RESULT_OK) {
                        // 获取图片路径的uri
                        uri = data.getData();
                        cropPhoto(uri);
                    }
                    break;
                case 2:
                    if (resultCode == RESULT_OK) {
                        // Reads the photo back from the file the camera was told to write in the
                        // code 2 launch.
                        File temp = new File(takePhotoImage);
                        cropPhoto(Uri.fromFile(temp));
                    }
                    break;
                case 3:
                    // The cropper puts the bitmap in the "data" extra because cropPhoto sets
                    // return-data to true.
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        head = extras.getParcelable("data");
                        if (head != null) {
                            // Must run before the next lines: it writes the JPEG and sets
                            // avaterPath, whose bytes are then base64-encoded into the head image
                            // field.
                            setPicToView(head);
                            request = new ModifyUserInfoRequest();
                            // A non-empty headImage makes modifyFinished show the saved local file
                            // once the server accepts the change.
                            String base64String = EncodingUtils.toBase64(FileUtil.getByteArrayFromSD(avaterPath));
                            request.setHeadImage(base64String);
                            modifyUserInfo(request);
                        }
                    }
                    break;
                case REQCODE_PHONE:
                    //手机号码
                    userInfo.setPhoneNum(data.getStringExtra(EXTRA_CODE_PHONE));
                    tv_userPhone.setText(TextUtil.getHidePhone(userInfo.getPhoneNum()));
                    userInfo.setPhoneNum(data.getStringExtra(EXTRA_CODE_PHONE));
                    AppConfig.setUserInfo(mContext, userInfo);
                    break;
                case REQCODE_NAME:
                    //昵称
                    request = new ModifyUserInfoRequest();
                    // Only the nickname is sent. The label and userInfo change later, in
                    // modifyFinished, after the server reports success.
                    request.setUserName(data.getStringExtra(EXTRA_CODE_NAME));
                    modifyUserInfo(request);
                    break;
                case REQCODE_BIND:
                    // Binding results update only the in-memory profile. They are not saved to
                    // AppConfig here.
                    userInfo.setWeixin(data.getStringExtra("extra_weixin"));
                    userInfo.setWeibo(data.getStringExtra("extra_sina"));
                    userInfo.setQq(data.getStringExtra("extra_qq"));
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Asks the system crop activity for a square (aspect 1:1) crop scaled to 120 by 120 pixels,
     * returned inside the result intent. The result comes back with request code 3.
     */
    public void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        //设置裁剪
        intent.putExtra("crop", "true");
        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX , outputY : 裁剪图片宽高
        intent.putExtra("outputX", 120);
        intent.putExtra("outputY", 120);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param mBitmap
     */
    private void setPicToView(Bitmap mBitmap) {
        // If external storage is not mounted, nothing is written and avaterPath keeps its previous
        // value.
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
            return;
        }
        FileOutputStream b = null;
        // The name is a 14-digit timestamp down to the second, so two crops within the same second
        // write to the same file.
        avaterPath = cachePath  + DateUtil.getCurrentDate("yyyyMMddHHmmss") + ".jpg";// 用时间戳命名
        DebugUtil.d("avaterPath--->" + avaterPath);
        try {
            b = new FileOutputStream(avaterPath);
            // Quality 100 is the highest JPEG quality setting. Compress writes straight into the
            // open stream.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The stream is flushed and closed whether or not opening or compressing went well,
            // and close errors are only logged.
            try {
                if (b != null) {
                    b.flush();
                    b.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取个人资料
     */
    private void getUserInfo() {
        // Profile query: a request head with its command code and an empty body.
        Request<BaseReqBody> request = new Request<BaseReqBody>(new ReqHead(
                "yh0004"), new BaseReqBody());
        httpClient.post(request, new MyHttpResponseHandler(mContext,true) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);

                DebugUtil.d("获取用户信息-->"+result);

                Response<UserInfo> response = new Response<UserInfo>();
                try {
                    response = new Gson().fromJson(result,new TypeToken<Response<UserInfo>>(){}.getType());
                    // Only a "SYS000" return code counts as success here. The content view is then
                    // shown, the response body replaces userInfo, and it is cached and displayed.
                    // Any other code shows the server message and the no-network view.
                    if (response.getHead().getRetCode().equals("SYS000")) {
                        showContentView();
                        userInfo = response.getBody();
                        AppConfig.setUserInfo(mContext,userInfo);
                        updateView(userInfo);
                    } else {
                        ToastUtil.showToast(mContext, response.getHead().getRetMsg());
                        showNoNetView();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(mContext, getResources().getString(R.string.msg_err_httperr));
                    showNoNetView();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                // Transport failures show the same generic error using the application context.
                ToastUtil.showToast(AppContext.getContext(), R.string.msg_err_httperr);
                showNoNetView();
            }
        });
    }

    /**
     * 修改个人资料
     * @param userInfoRequest
     */
    private void modifyUserInfo(final ModifyUserInfoRequest userInfoRequest) {
        // Shared path for nickname, sex and avatar changes: one command code, with the body
        // holding only the fields being changed.
        Request<ModifyUserInfoRequest> request = new Request<>();
        request.setBody(userInfoRequest);
        request.setHead(new ReqHead("yh0005"));
        httpClient.post(request, new MyHttpResponseHandler(mContext,true) {

            @Override
            public void onStart() {
                super.onStart();
                // The loading indicator opened here is closed in onFinish, which runs after both
                // success and failure.
                showLoading("正在提交...", true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                String result = new String(responseString);
                DebugUtil.d("result-->"+result);
                try {
                    Response<BaseReqBody> response = new Gson().fromJson(result,new TypeToken<Response<UserInfo>>(){}.getType());
                    // Success is judged by isSuccess here, while getUserInfo compares the return
                    // code directly.
                    if (response.isSuccess()) {
                        ToastUtil.showToast(mContext, "修改成功");
                        // Passes the request that was sent, so only the fields it set are applied
                        // locally.
                        modifyFinished(userInfoRequest);
                    } else {
                        ToastUtil.showToast(mContext, response.getHead().getRetMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(mContext, getResources().getString(R.string.msg_err_httperr));
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                ToastUtil.showToast(AppContext.getContext(), R.string.msg_err_httperr);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }
        });
    }

    /**
     * 更新View
     * @param userInfo
     */
    private void updateView(UserInfo userInfo){
        DebugUtil.d("userInfo.getHeadImage()-->"+userInfo.getHeadImage());
        // Loads the head image URL into the avatar view using the round-avatar options with size
        // argument 60.
        imageLoader.displayImage(userInfo.getHeadImage(), ivHead,
                ImageLoaderUtil.getRoundAvaterImageOptions(mContext, 60));
        tv_userName.setText(userInfo.getUserName());
        // An empty phone number shows a prompt to bind a phone instead of the masked number.
        if (StringUtil.isEmpty(userInfo.getPhoneNum().toString())) {
            tv_userPhone.setText("绑定手机送豆豆哦");
        } else {
            tv_userPhone.setText(TextUtil.getHidePhone(userInfo.getPhoneNum()));
        }
        // Maps the sex codes 200, 300 and 400 to the male, female and secret labels. Any other
        // non-empty value leaves the label unchanged.
        if (userInfo.getSex().equals("200"))
            tv_userSex.setText("男");
        else if (userInfo.getSex().equals("300"))
            tv_userSex.setText("女");
        else if (userInfo.getSex().equals("400"))
            tv_userSex.setText("保密");
        else if (StringUtil.isEmpty(userInfo.getSex()))
            tv_userSex.setText("");
    }

    /**
     * Applies each non-empty field of a successful request to userInfo, AppConfig and its view.
     * For example, a request with only sex "300" sets the label to 女 and stores "300", leaving the
     * name and avatar untouched.
     */
    private void modifyFinished(ModifyUserInfoRequest request) {
        //头像
        if (!StringUtil.isEmpty(request.getHeadImage())) {
            DebugUtil.d("file://" + avaterPath);
            imageLoader.displayImage("file://" + avaterPath, ivHead,
                    ImageLoaderUtil.getRoundAvaterImageOptions(mContext, 60));
            userInfo.setHeadImage("file://" + avaterPath);
            AppConfig.setUserInfo(mContext,userInfo);
        }

        //性别
        if (!StringUtil.isEmpty(request.getSex())) {
            userInfo.setSex(request.getSex());
            // The cache is written before the branches below, which only pick the label for the
            // new code.
            AppConfig.setUserInfo(mContext,userInfo);
            if (request.getSex().equals("200")) {
                tv_userSex.setText("男");
                userInfo.setSex("200");
            } else if (request.getSex().equals("300")) {
                tv_userSex.setText("女");
                userInfo.setSex("300");
            } else if (request.getSex().equals("400")) {
                tv_userSex.setText("保密");
                userInfo.setSex("400");
            } else if (StringUtil.isEmpty(request.getSex())) {
                tv_userSex.setText("");
                userInfo.setSex("");
            }
        }

        //昵称
        if (!StringUtil.isEmpty(request.getUserName())) {
            // The new nickname goes into userInfo, the cache and the label together.
            userInfo.setUserName(request.getUserName());
            AppConfig.setUserInfo(mContext,userInfo);
            tv_userName.setText(request.getUserName());
        }
    }

    @Override
    public void onLoad() {
        // Called by the base activity because of the setRefresh registration in onCreate.
        getUserInfo();
    }
}
