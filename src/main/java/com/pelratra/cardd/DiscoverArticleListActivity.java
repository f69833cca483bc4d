/*
 * Shows a paged list of discover articles, taking the title, mode and list id from the intent.
 * initPost posts request "qw0018" with the page number, page size, sort type (taken from the
 * mode), and module and rec types (both taken from the list id). A reply for page "1" replaces the
 * list; any later page is appended to it. nowPage changes only after a successful reply, so a
 * failed pull-up asks for the same page again. Pull-up stays enabled only while the last page came
 * back full, and onFinish stops both refresh indicators after every request. Tapping a row opens
 * WebActivity with that article's fields.
 */
package com.pelratra.cardd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.android.view.PullToRefreshBase;
import com.pelratra.android.view.PullToRefreshListView;
import com.pelratra.cardd.adapter.DiscoverArticleAdapter;
import com.pelratra.cardd.http.BaseRespBody;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.PageReqBody;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.model.DiscoverArticle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * @ClassName: DiscoverArticleListActivity
 * @Description: 发现--->更多
 */
public class DiscoverArticleListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,
		BaseActivity.OnLoadListener {
	ListView lv_more;
	PullToRefreshListView pullToRefreshListView;
	DiscoverArticleAdapter adapter;
	List<DiscoverArticle> articles;
	public final static String EXTRA_TITLE = "extra_title";
	public final static String EXTRA_MODE = "extra_mode";
	public final static String EXTRA_LIST_ID = "extra_list_id";
	String titleString;
	private static final String PAGE_SIZE = "20";
	private static final String PAGE_START = "1";
	/**
	 * Starts equal to PAGE_START, so the first pull-up asks for page 2.
	 */
	int nowPage = 1;
	int mode, listID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onCreateView() {
		super.onCreateView();
		setAbContentView(R.layout.activity_discover_more_list);
		titleString = getIntent().getStringExtra(DiscoverArticleListActivity.EXTRA_TITLE);
		// Both the mode and the list id default to 0 when their extras are missing.
		mode = getIntent().getIntExtra(DiscoverArticleListActivity.EXTRA_MODE, 0);
		listID = getIntent().getIntExtra(DiscoverArticleListActivity.EXTRA_LIST_ID, 0);
		titleBar.setTitleText(titleString);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_more);
		pullToRefreshListView.setPullRefreshEnabled(true);
		pullToRefreshListView.setPullLoadEnabled(true);
		pullToRefreshListView.setOnRefreshListener(this);
		lv_more = pullToRefreshListView.getRefreshableView();
		articles = new ArrayList<DiscoverArticle>();
		adapter = new DiscoverArticleAdapter(mContext, articles);
		lv_more.setAdapter(adapter);
		lv_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Each extra is read from the tapped article at that list position; the "share"
				// key always carries the literal "share".
				intent.putExtra("title", articles.get(position).getTitle());
				intent.putExtra("subTitle", articles.get(position).getSubtitle());
				intent.putExtra("image", articles.get(position).getImageURL());
				intent.putExtra("share", "share");
				intent.putExtra("htm", articles.get(position).getArticleURL());
				intent.setClass(mContext, WebActivity.class);
				startActivity(intent);
			}
		});
		// Called last, so the list, adapter and pull view all exist before any onLoad callback
		// reaches initPost.
		setRefresh(true, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down always reloads from page "1", which replaces the list on success.
		initPost(PAGE_START, PAGE_SIZE);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the page after the last one loaded. For example, with nowPage at 3 the request
		// is for page "4".
		initPost(nowPage + 1 + "", PAGE_SIZE);
	}

	/**
	 * @Title: initPost
	 * @Description: 初始化请求数据
	 * @param page
	 * @param pagesize
	 */
	public void initPost(final String page, String pagesize) {
		// Fields are set on the request before posting; listID goes into both moduleType and
		// recType.
		Request<ArticleReq> request = new Request<ArticleReq>();
		ArticleReq articleReq = new ArticleReq(page, pagesize);
		articleReq.setSortType(mode);
		articleReq.setModuleType(listID);
		articleReq.setRecType(listID);
		request.setHead(new ReqHead("qw0018"));
		request.setBody(articleReq);
		httpClient.post(request, new MyHttpResponseHandler(this, true) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				DebugUtil.d("responseString-->" + responseString);
				try {
					Gson gson = new Gson();
					Response<ArticleRes> response = gson.fromJson(responseString, new TypeToken<Response<ArticleRes>>() {
					}.getType());
					if (response.isSuccess()) {
						// A string comparison with "1", so both pull-down and onLoad take this
						// branch.
						if (page.equals(PAGE_START)) {
							// An empty first page shows the empty view and returns before the
							// clear. The old articles and nowPage stay as they were.
							if (response.getBody().getArticleList().size() == 0) {
								showCustomRefreshView("抱歉，没有找到数据", getResources().getDrawable(R.drawable.dongdong_nodata), true);
								return;
							}
							articles.clear();
							showContentView();
						}
						articles.addAll(response.getBody().getArticleList());
						adapter.notifyDataSetChanged();
						// A full page keeps pull-up enabled. For example, 20 items keep it on,
						// while 7 items turn it off because no further page is expected.
						if (response.getBody().getArticleList().size() < Integer.valueOf(PAGE_SIZE)) {
							pullToRefreshListView.setPullLoadEnabled(false);
						} else {
							pullToRefreshListView.setPullLoadEnabled(true);
						}
						nowPage = Integer.valueOf(page);
					} else {
						ToastUtil.showToast(mContext, response.getErrorMsg());
						showNoNetView();
					}

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(mContext, getResources().getString(R.string.msg_err_httperr));
					showNoNetView();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				pullToRefreshListView.onPullDownRefreshComplete();
				pullToRefreshListView.onPullUpRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, String responseString, Throwable throwable) {
				// A transport failure leaves the articles and nowPage unchanged.
				ToastUtil.showToast(mContext, getResources().getString(R.string.msg_err_httperr));
				showNoNetView();
			}
		});
	}

	/**
	 * Gson serialises these field names into the request body alongside the page and page size
	 * of PageReqBody.
	 */
	private class ArticleReq extends PageReqBody {
		private int sortType, moduleType, recType;

		public ArticleReq(String page, String pageSize) {
			super(page, pageSize);
		}

		public int getSortType() {
			return sortType;
		}

		public void setSortType(int sortType) {
			this.sortType = sortType;
		}

		public int getModuleType() {
			return moduleType;
		}

		public void setModuleType(int moduleType) {
			this.moduleType = moduleType;
		}

		public int getRecType() {
			return recType;
		}

		public void setRecType(int recType) {
			this.recType = recType;
		}

	}

	/**
	 * Gson fills articleList from the reply body by matching the field name.
	 */
	private class ArticleRes extends BaseRespBody {
		List<DiscoverArticle> articleList;

		public List<DiscoverArticle> getArticleList() {
			return articleList;
		}

		public void setArticleList(List<DiscoverArticle> articleList) {
			this.articleList = articleList;
		}
	}

	@Override
	public void onLoad() {
		// The initial load uses the same first-page request as a pull-down.
		initPost(PAGE_START, PAGE_SIZE);
	}
}
