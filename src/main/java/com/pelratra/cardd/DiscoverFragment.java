/*
 * Builds a discovery screen inside a pull-to-refresh scroll view, sends each feature tile's click
 * to its own activity, and fills two lists and an ad banner from one server request. init inflates
 * the tile layout into the refreshable ScrollView, registers every listener, then asks for an
 * immediate refresh. Refreshes reach onPullDownToRefresh, which calls initPost. Its response
 * handler replaces moduleDatas and recommendDatas and stores adUrl. The recommendation item click
 * and the ad click later read that shared state, and onFinish closes the refresh indicator whether
 * the request succeeded or failed.
 */
package com.pelratra.cardd;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.StringUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.android.view.PullToRefreshBase;
import com.pelratra.android.view.PullToRefreshScrollView;
import com.pelratra.cardd.adapter.DiscoverModuleAdapter;
import com.pelratra.cardd.adapter.DiscoverRecommendAdapter;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.http.BaseReqBody;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.model.DiscoverModule;
import com.pelratra.cardd.model.DiscoverRecommend;
import com.pelratra.cardd.model.DiscoverRes;
import com.pelratra.cardd.util.ImageLoaderUtil;
import com.pelratra.cardd.view.InScrollListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

/**
 * 发现板块
 */
public class DiscoverFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView> {
    /**
     * Inflated layout_discover_pull holding every tile, both lists and the ad image; it becomes
     * the single child of scrollView.
     */
    View contentView;
    ScrollView scrollView;
    PullToRefreshScrollView pullToRefreshScrollView;
    private View rootView;
    private RelativeLayout rlLayout01;
    private RelativeLayout rlLayout02;
    private RelativeLayout rlLayout03;
    private RelativeLayout rlLayout04;
    private RelativeLayout rlLayout05;
    private RelativeLayout rlLayout06;
    private RelativeLayout rlLayout08;
    private RelativeLayout rLayout_norcar;
    private InScrollListView listView_module;
    private InScrollListView listView_recomend;
    /**
     * Both lists are replaced as a whole on each successful response, and the adapters are rebuilt
     * around the new lists, so no list is ever edited in place.
     */
    private List<DiscoverModule> moduleDatas;
    private List<DiscoverRecommend> recommendDatas;
    private DiscoverModuleAdapter discoverModuleAdapter;
    private DiscoverRecommendAdapter discoverRecommendAdapter;
    ImageView iv_ad;
    /**
     * The loader instance is shared through the library's static accessor rather than created per
     * fragment.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Both ad fields are assigned only when the response carries a non-empty image URL and a
     * non-empty link; otherwise they keep their earlier values while the image is hidden.
     */
    private String adImageUrl;
    private String adUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated without attaching it (false), because the fragment framework adds
        // the returned view to the container itself.
        rootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_discover, container, false);
        init();
        return rootView;
    }

    private void init() {
        pullToRefreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pullToRefreshScrollView1);
        pullToRefreshScrollView.setPullRefreshEnabled(true);
        pullToRefreshScrollView.setOnRefreshListener(this);
        // Content goes into the inner ScrollView rather than rootView, so the tiles and lists
        // scroll and can be pulled down to refresh.
        scrollView = pullToRefreshScrollView.getRefreshableView();
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_discover_pull, null);
        scrollView.addView(contentView);

        listView_module = (InScrollListView) contentView.findViewById(R.id.inScrollListView_module);
        listView_recomend = (InScrollListView) contentView.findViewById(R.id.inScrollListView_recommend);
        rlLayout01 = (RelativeLayout) contentView.findViewById(R.id.rl001);
        rlLayout02 = (RelativeLayout) contentView.findViewById(R.id.rl002);
        rlLayout03 = (RelativeLayout) contentView.findViewById(R.id.rl003);
        rlLayout04 = (RelativeLayout) contentView.findViewById(R.id.rl004);
        rlLayout05 = (RelativeLayout) contentView.findViewById(R.id.rl005);
        rlLayout06 = (RelativeLayout) contentView.findViewById(R.id.rl006);
        rlLayout08 = (RelativeLayout) contentView.findViewById(R.id.rl008);
        iv_ad = (ImageView) contentView.findViewById(R.id.imageView_ad);
        iv_ad.setOnClickListener(this);

        rLayout_norcar = (RelativeLayout) contentView.findViewById(R.id.rl_norcar);

        rlLayout01.setOnClickListener(this);
        rlLayout02.setOnClickListener(this);
        rlLayout03.setOnClickListener(this);
        rlLayout04.setOnClickListener(this);
        rlLayout05.setOnClickListener(this);
        rlLayout06.setOnClickListener(this);
        rlLayout08.setOnClickListener(this);
        rLayout_norcar.setOnClickListener(this);

        // Placed after setOnRefreshListener so that the refresh it starts reaches this fragment
        // and loads data as soon as the screen opens.
        pullToRefreshScrollView.doPullRefreshing(true, 0);

        // position indexes recommendDatas directly, which works because the adapter is built from
        // the same list object; each tap opens the article list with mode 2, the item's rec type
        // as list id and its title.
        listView_recomend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent();
                mIntent.putExtra("extra_mode", 2);
                mIntent.putExtra("extra_list_id", recommendDatas.get(position).getRecType());
                mIntent.putExtra("extra_title", recommendDatas.get(position).getRecTitle());
                mIntent.setClass(getActivity(), DiscoverArticleListActivity.class);
                getActivity().startActivity(mIntent);
            }
        });
    }

    /**
     * Sends one request whose head carries the code "qw0017" and whose body is an empty
     * BaseReqBody; the handler callbacks run later and update the fragment's fields and views.
     */
    public void initPost() {
        Request<BaseReqBody> request = new Request<BaseReqBody>();
        request.setHead(new ReqHead("qw0017"));
        request.setBody(new BaseReqBody());
        httpClient.post(request, new MyHttpResponseHandler(getActivity(), true) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                DebugUtil.d("发现页请求成功------>" + responseString);
                try {
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic DiscoverRes type so that Gson can build the
                    // body; malformed JSON, or a missing body that fails on a later getBody()
                    // call, lands in the catch block and shows the error toast.
                    Response<DiscoverRes> response = gson.fromJson(responseString, new TypeToken<Response<DiscoverRes>>() {
                    }.getType());
                    DebugUtil.d(response.toString());

                    //处理发现数据
                    moduleDatas = response.getBody().getModuleList();
                    recommendDatas = response.getBody().getRecommendList();
                    discoverModuleAdapter = new DiscoverModuleAdapter(getActivity(), moduleDatas);
                    listView_module.setAdapter(discoverModuleAdapter);
                    discoverRecommendAdapter = new DiscoverRecommendAdapter(getActivity(), recommendDatas);
                    listView_recomend.setAdapter(discoverRecommendAdapter);

                    //处理广告部分
                    if (StringUtil.isEmpty(response.getBody().getAdImageURL()) || StringUtil.isEmpty(response.getBody().getAdURL())) {
                        iv_ad.setVisibility(View.GONE);
                    } else {
                        adUrl = response.getBody().getAdURL();
                        adImageUrl = response.getBody().getAdImageURL();
                        iv_ad.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(adImageUrl, iv_ad, ImageLoaderUtil.getCommonImageOptions());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getActivity(), R.string.msg_err_httperr);
                }
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, so both refresh indicators are closed in
                // every case; both are reset even though only pull-down refresh does any work.
                super.onFinish();
                pullToRefreshScrollView.onPullDownRefreshComplete();
                pullToRefreshScrollView.onPullUpRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                // Only a toast is shown here; the lists and banner keep whatever the last
                // successful response put there.
                ToastUtil.showToast(getActivity(), R.string.msg_err_httperr);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // is_city is computed only for the first two tiles, by matching the current city exactly
        // against the opencity string array.
        boolean is_city = false;
        String[] opencity = getResources().getStringArray(R.array.opencity);// 定义中文形式的城市
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl001:// 违章
                // 首先判断是否开通
                for (int i = 0; i < opencity.length; i++) {
                    if (AppConfig.getCurrCity().equals(opencity[i])) {
                        is_city = true;
                        break;
                    }
                }
                if (is_city) {
                    // The two violation tiles open the same activity and differ only in this
                    // "index" value; a city not in the array gets a toast instead of a new screen.
                    intent.putExtra("index", "违章");
                    intent.setClass(getActivity(), ViolationTrafficActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(getActivity(), "功能即将开放，敬请期待！");
                }
                break;
            case R.id.rl002:// 贴条
                // 首先判断是否开通
                for (int i = 0; i < opencity.length; i++) {
                    if (AppConfig.getCurrCity().equals(opencity[i])) {
                        is_city = true;
                        break;
                    }
                }
                if (is_city) {
                    intent.putExtra("index", "贴条");
                    intent.setClass(getActivity(), ViolationTrafficActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(getActivity(), "功能即将开放，敬请期待！");
                }
                break;
            case R.id.rl003:// 停车场
                // The parking and gas station tiles likewise share SearchAroundActivity and differ
                // only in the "index" extra.
                intent.putExtra("index", "停车场");
                intent.setClass(getActivity(), SearchAroundActivity.class);
                startActivity(intent);
                break;
            case R.id.rl004:// 加油站
                intent.putExtra("index", "加油站");
                intent.setClass(getActivity(), SearchAroundActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_norcar:// 挪车
                // The intent is replaced with an explicit one, so the empty Intent made above is
                // discarded for this tile and the next three.
                intent = new Intent(getActivity(), MoveCarActivity.class);
                startActivity(intent);
                break;
            case R.id.rl006:// 事故应急
                intent = new Intent(getActivity(), EmergencyCallsActivity.class);
                startActivity(intent);
                break;
            case R.id.rl005:// 生活优惠
                intent = new Intent(getActivity(), DiscountActivity.class);
                startActivity(intent);
                break;
            case R.id.rl008:// 搜索
                intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.imageView_ad:
                // Passes the link stored by the last successful response under the "htm" key to
                // WebActivity.
                intent.putExtra("htm", adUrl);
                intent.setClass(getActivity(), WebActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Each pull-down issues a fresh request that replaces all list and ad data instead of
        // appending to it.
        initPost();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }
}
