/*
 * Shows whether QQ, Weixin and Sina Weibo accounts are bound, and binds or unbinds them through
 * one server call. The three account ids arrive as intent extras and are kept in string fields.
 * Those fields drive both the status labels and what a tap does. A non-empty id asks for
 * confirmation and then sends an unbind. An empty id starts a Umeng OAuth login, then fetches the
 * platform profile, then sends a bind. After a successful reply, the matching field is updated,
 * the labels are refreshed and all three ids are returned as the activity result.
 */
package com.pelratra.cardd;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.StringUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.http.BaseReqBody;
import com.pelratra.cardd.http.BaseRespBody;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.model.UserInfo;
import com.pelratra.cardd.util.DialogUtil;
import com.umeng.socialize.UmengUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

import org.apache.http.Header;

/**
 * 三方账号绑定
 */
public class ThirdAccountBindActivity extends BaseActivity
{
    /**
     * Operation codes sent to the server in BindRequest.
     */
    public static final int OPERATE_BIND = 1;
    /**
     * Whichever of these codes goBind writes into BindRequest.operation also chooses the loading
     * and toast wording, "绑定" or "解绑".
     */
    public static final int OPERATE_DEBIND = 2;
    /**
     * Each extra holds a platform account id, and an empty one means not bound. The same keys
     * carry the updated ids back in the result intent.
     */
    public static final String EXTRA_QQ = "extra_qq";
    public static final String EXTRA_SINA = "extra_sina";
    public static final String EXTRA_WEIXIN = "extra_weixin";
    ImageButton ib_back;
    RelativeLayout rl_qq;
    RelativeLayout rl_weixin;
    RelativeLayout rl_weibo;
    TextView tv_qq;
    TextView tv_weibo;
    TextView tv_weixin;

    /**
     * Holds the request for the bind path only. OAuth onComplete creates it with otherId and
     * platform, and getUserInfo later adds nick and path. So getUserInfo must never run before
     * that callback. Unbinding builds its own local request instead.
     */
    BindRequest bindRequest;
    /**
     * A non-empty value means bound. A successful unbind sets the value to "" rather than null.
     */
    String acount_qq, acount_sina, acount_weixin;
    // 友盟Utile，登陆
    private UmengUtil umengUtil = new UmengUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thirdaccount_bind);
        umengUtil.addCustomPlatforms(this);
        acount_qq = getIntent().getStringExtra(EXTRA_QQ);
        acount_sina = getIntent().getStringExtra(EXTRA_SINA);
        acount_weixin = getIntent().getStringExtra(EXTRA_WEIXIN);
        initView();
    }

    private void initView()
    {
        ib_back = (ImageButton) findViewById(R.id.backButton);
        ib_back.setOnClickListener(this);

        rl_qq = (RelativeLayout) findViewById(R.id.relativeLayout_qq);
        rl_qq.setOnClickListener(this);
        rl_weixin = (RelativeLayout) findViewById(R.id.relativeLayout_weixin);
        rl_weixin.setOnClickListener(this);
        rl_weibo = (RelativeLayout) findViewById(R.id.relativeLayout_weibo);
        rl_weibo.setOnClickListener(this);

        tv_qq = (TextView) findViewById(R.id.textView_qq);
        tv_weibo = (TextView) findViewById(R.id.textView_weibo);
        tv_weixin = (TextView) findViewById(R.id.textView_weixin);

        // Must run after the three text views are looked up, because updateBindState writes to
        // them straight away.
        updateBindState();
    }

    /** 根据已绑定账号，更新绑定状态 */
    private void updateBindState()
    {
        // Each platform is handled the same way. A non-empty id shows "已绑定" in dark gray, and an
        // empty one shows "未绑定" in blue.
        if (!StringUtil.isEmpty(acount_sina))
        {
            tv_weibo.setText("已绑定");
            tv_weibo.setTextColor(getResources().getColorStateList(R.color.text_gray_dark));
        } else
        {
            tv_weibo.setText("未绑定");
            tv_weibo.setTextColor(getResources().getColorStateList(R.color.text_blue));
        }
        if (!StringUtil.isEmpty(acount_qq))
        {
            tv_qq.setText("已绑定");
            tv_qq.setTextColor(getResources().getColorStateList(R.color.text_gray_dark));
        } else
        {
            tv_qq.setText("未绑定");
            tv_qq.setTextColor(getResources().getColorStateList(R.color.text_blue));
        }
        if (!StringUtil.isEmpty(acount_weixin))
        {
            tv_weixin.setText("已绑定");
            tv_weixin.setTextColor(getResources().getColorStateList(R.color.text_gray_dark));
        } else
        {
            tv_weixin.setText("未绑定");
            tv_weixin.setTextColor(getResources().getColorStateList(R.color.text_blue));
        }
    }

    @Override
    public void onClick(View v)
    {
        // The base handler runs first. ib_back is registered with this listener but has no case in
        // the switch below.
        super.onClick(v);
        switch (v.getId())
        {
        case R.id.relativeLayout_qq:
            // If QQ is bound, an unbind request is built now but only sent when the user taps "是"
            // in the confirm dialog. If it is not bound, OAuth starts instead.
            if (!StringUtil.isEmpty(acount_qq))
            {
                final BindRequest qqRequest = new BindRequest();
                // The platform codes are "3" for QQ, "4" for Weixin and "5" for Sina. The OAuth
                // callback and the success handler in goBind use the same mapping.
                qqRequest.setPlatform("3");
                qqRequest.setOtherId(acount_qq);
                showDialog(new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        goBind(false, qqRequest);
                    }
                });
            } else
                bind(SHARE_MEDIA.QQ);
            break;
        case R.id.relativeLayout_weixin:
            // Same flow as the QQ case, with platform code "4".
            if (!StringUtil.isEmpty(acount_weixin))
            {
                final BindRequest weixinRequest = new BindRequest();
                weixinRequest.setPlatform("4");
                weixinRequest.setOtherId(acount_weixin);
                showDialog(new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        goBind(false, weixinRequest);
                    }
                });
            } else
                bind(SHARE_MEDIA.WEIXIN);
            break;
        case R.id.relativeLayout_weibo:
            // Same flow as the QQ case, with platform code "5".
            if (!StringUtil.isEmpty(acount_sina))
            {
                final BindRequest sinaRequest = new BindRequest();
                sinaRequest.setPlatform("5");
                sinaRequest.setOtherId(acount_sina);
                showDialog(new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        goBind(false, sinaRequest);
                    }
                });
            } else
                bind(SHARE_MEDIA.SINA);
            break;

        default:
            break;
        }
    }

    /** 开始绑定，先进行第三方授权 */
    private void bind(SHARE_MEDIA platform)
    {
        // OAuth starts only when isQQWEIXINInstalled returns true. Otherwise the tap does nothing
        // here.
        if (umengUtil.isQQWEIXINInstalled(this, platform))
            umengUtil.getmController().doOauthVerify(this, platform, new SocializeListeners.UMAuthListener()
            {
                @Override
                public void onStart(SHARE_MEDIA platform)
                {
                }

                @Override
                public void onError(SocializeException e, SHARE_MEDIA platform)
                {
                    // OAuth errors only show a toast, and a cancelled login is silently ignored.
                    ToastUtil.showToast(mContext, "授权失败!");
                }

                @Override
                public void onComplete(Bundle value, SHARE_MEDIA platform)
                {
                    // The uid from the OAuth bundle becomes otherId. For example, a QQ login with
                    // uid "abc" yields otherId "abc" and platform "3". A missing or empty uid
                    // shows a failure toast, and no request is built.
                    String uid = value.getString("uid");
                    if (!TextUtils.isEmpty(uid))
                    {
                        bindRequest = new BindRequest();
                        bindRequest.setOtherId(uid);
                        if (platform == SHARE_MEDIA.QQ)
                            bindRequest.setPlatform("3");
                        else if (platform == SHARE_MEDIA.WEIXIN)
                            bindRequest.setPlatform("4");
                        else if (platform == SHARE_MEDIA.SINA)
                            bindRequest.setPlatform("5");
                        // Continues the chain now that bindRequest exists. The bind itself is only
                        // sent from getUserInfo's callback.
                        getUserInfo(platform);
                    } else
                    {
                        ToastUtil.showToast(mContext, "授权失败!");
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA platform)
                {
                }
            });
    }

    /**
     * Weixin returns nickname and headimgurl, while the other platforms return screen_name and
     * profile_image_url. A missing key leaves that field null.
     */
    private void getUserInfo(final SHARE_MEDIA platform)
    {
        umengUtil.getmController().getPlatformInfo(this, platform, new SocializeListeners.UMDataListener()
        {
            @Override
            public void onStart()
            {
                // Loading appears when the profile fetch starts. onComplete dismisses it first, so
                // it closes on failure as well.
                showLoading(getResources().getString(R.string.login_third_getinfo), true);
            }

            @Override
            public void onComplete(int status, Map<String, Object> info)
            {
                dismissLoading();
                // Binding needs both a success status and a non-null map. Otherwise a toast
                // appears and nothing is sent to the server.
                if (status == StatusCode.ST_CODE_SUCCESSED && info != null)
                {
                    if (platform.equals(SHARE_MEDIA.WEIXIN))
                    {
                        bindRequest.setNick((String) info.get("nickname"));
                        bindRequest.setPath((String) info.get("headimgurl"));
                    } else
                    {
                        bindRequest.setNick((String) info.get("screen_name"));
                        bindRequest.setPath((String) info.get("profile_image_url"));
                    }
                    // The flag true makes goBind set operation to OPERATE_BIND on the request
                    // filled here.
                    goBind(true, bindRequest);
                } else
                {
                    ToastUtil.showToast(mContext, "授权失败！");
                }
            }
        });
    }

    /**
     * 绑定或解绑第三方账号
     * 
     * @param isBind
     * @param bindRequest
     */
    private void goBind(Boolean isBind, final BindRequest bindRequest)
    {
        // The operation is always set here from isBind, so callers don't need to preset it. For
        // example, isBind false gives operation 2 and the message text "正在为您解绑".
        bindRequest.setOperation(isBind ? OPERATE_BIND : OPERATE_DEBIND);
        final String bindString = bindRequest.getOperation() == OPERATE_BIND ? "绑定" : "解绑";
        // Bind and unbind use the same request header code. Only the operation field in the body
        // tells them apart.
        final Request<BindRequest> request = new Request<BindRequest>(new ReqHead("yh0031"), bindRequest);
        httpClient.post(request, new MyHttpResponseHandler(mContext, true)
        {
            @Override
            public void onStart()
            {
                super.onStart();
                // The loading dialog opened here is closed in onFinish, which runs after both
                // success and failure.
                showLoading("正在为您" + bindString, true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                // The body is decoded with the platform default charset before it is parsed as
                // JSON.
                String result = new String(responseBody);
                DebugUtil.d("responseBody-->" + result);
                Response<UserInfo> response = new Response<UserInfo>();
                try
                {
                    // Malformed JSON, or a reply without a head or ret code, throws into the catch
                    // below. That path shows the generic network error toast, and no state
                    // changes.
                    response = new Gson().fromJson(result, new TypeToken<Response<UserInfo>>()
                    {
                    }.getType());

                    // Only the ret code "SYS000" counts as success. Any other code shows the
                    // server's error message and leaves the fields untouched.
                    if (response.getHead().getRetCode().equals("SYS000"))
                    {
                        ToastUtil.showToast(mContext, bindString + "成功");
                        // Bind stores the new otherId in the field for the request's platform, and
                        // unbind clears it to "". For example, unbinding platform "5" sets
                        // acount_sina to "".
                        if (bindRequest.getOperation() == OPERATE_BIND)
                        {
                            if (bindRequest.getPlatform().equals("3"))
                                acount_qq = bindRequest.getOtherId();
                            if (bindRequest.getPlatform().equals("5"))
                                acount_sina = bindRequest.getOtherId();
                            if (bindRequest.getPlatform().equals("4"))
                                acount_weixin = bindRequest.getOtherId();
                        } else if (bindRequest.getOperation() == OPERATE_DEBIND)
                        {
                            if (bindRequest.getPlatform().equals("3"))
                                acount_qq = "";
                            if (bindRequest.getPlatform().equals("5"))
                                acount_sina = "";
                            if (bindRequest.getPlatform().equals("4"))
                                acount_weixin = "";
                        }
                        // The labels refresh first. Then all three current ids, not just the
                        // changed one, go into the result. Each later success replaces the earlier
                        // result.
                        updateBindState();
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_QQ, acount_qq);
                        intent.putExtra(EXTRA_SINA, acount_sina);
                        intent.putExtra(EXTRA_WEIXIN, acount_weixin);
                        setResult(RESULT_OK, intent);
                    } else
                    {
                        ToastUtil.showToast(mContext, response.getErrorMsg());
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    ToastUtil.showToast(mContext, getResources().getString(R.string.msg_err_httperr));
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable)
            {
                // This toast uses the application context rather than the activity context.
                ToastUtil.showToast(AppContext.getContext(), R.string.msg_err_httperr);
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                // Dismisses the loading dialog shown in onStart, whatever the outcome.
                dismissLoading();
            }
        });
    }

    /**
     * Asks the user to confirm an unbind. "是" runs the given listener, which sends the unbind,
     * while "否" only dismisses the dialog.
     */
    private void showDialog(final android.content.DialogInterface.OnClickListener clickListener)
    {
        DialogUtil.showNoTieleCustomAlertDialog(mContext, "是否确认解除绑定？", "是", "否", clickListener,
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * The body sent with the bind/unbind request. nick and path are only filled on the bind path,
     * so on an unbind they stay null.
     */
    private class BindRequest extends BaseReqBody
    {
        private int operation;
        private String otherId;
        private String platform;
        private String nick;
        private String path;

        public int getOperation()
        {
            return operation;
        }

        public void setOperation(int operation)
        {
            this.operation = operation;
        }

        public String getOtherId()
        {
            return otherId;
        }

        public void setOtherId(String otherId)
        {
            this.otherId = otherId;
        }

        public String getPlatform()
        {
            return platform;
        }

        public void setPlatform(String platform)
        {
            this.platform = platform;
        }

        public String getNick()
        {
            return nick;
        }

        public void setNick(String nick)
        {
            this.nick = nick;
        }

        public String getPath()
        {
            return path;
        }

        public void setPath(String path)
        {
            this.path = path;
        }
    }
}
