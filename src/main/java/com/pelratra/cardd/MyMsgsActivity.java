/*
 * Lists the messages stored in the local message table and lets the user delete one with a long
 * press. When the base class calls onLoad, a KyTask item runs get(), which reads every row into
 * msgTables, and update(), which decodes each row's JSON content into the myMsgs list behind the
 * adapter. After the list is shown, setReaded marks the same rows read and clears the app-wide
 * new-message flag. Pressing back opens MainActivity before this screen finishes.
 */
package com.pelratra.cardd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.pelratra.android.task.KyTask;
import com.pelratra.android.task.KyTaskItem;
import com.pelratra.android.task.KyTaskListener;
import com.pelratra.android.view.PullToRefreshBase;
import com.pelratra.android.view.PullToRefreshListView;
import com.pelratra.cardd.adapter.MyMsgAdapter;
import com.pelratra.cardd.db.MyMsgDao;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.model.MyMsg;
import com.pelratra.cardd.model.MyMsgTable;

import java.util.ArrayList;
import java.util.List;

public class MyMsgsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, BaseActivity.OnLoadListener {

	ImageButton imageButton;

	PullToRefreshListView pullToRefreshListView;
	ListView listView;

	MyMsgAdapter mAdapter;

	MyMsgDao msgDao;
	List<MyMsgTable> msgTables;

	List<MyMsg> myMsgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


	}

	@Override
	protected void onCreateView() {
		super.onCreateView();
		setAbContentView(R.layout.activity_my_msgs);

		// One DAO serves the whole screen, and every use opens the database first and closes it
		// right after.
		msgDao = MyMsgDao.newInstance(mContext, false);

		//内容数据页面
		setRefresh(true, this);

		titleBar.setTitleText("我的消息");

		//返回
		findViewById(R.id.backButton).setOnClickListener(this);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		pullToRefreshListView.setOnRefreshListener(this);
		listView = pullToRefreshListView.getRefreshableView();

		// Pull-to-refresh is turned off, so both refresh callbacks stay empty and data arrives
		// only through onLoad.
		pullToRefreshListView.setPullRefreshEnabled(false);

		msgTables = new ArrayList<MyMsgTable>();
		myMsgs = new ArrayList<MyMsg>();

		// The adapter holds the myMsgs list itself, so each change to that list is followed by
		// notifyDataSetChanged.
		mAdapter = new MyMsgAdapter(mContext, myMsgs);
		listView.setAdapter(mAdapter);


		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setTitle("提示").setMessage("是否确认删除本条数据？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						msgDao.startWritableDatabase(false);
						// The row id is read before myMsgs.remove(position). Removing first would
						// shift the next message into that position and delete the wrong row.
						msgDao.delete(myMsgs.get(position).getId());

						msgDao.closeDatabase();

						myMsgs.remove(position);
						mAdapter.notifyDataSetChanged();
						
						dialog.dismiss();
					}
				}).create();
				dialog.show();
				return false;
			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startActivity(new Intent(mContext, MainActivity.class));
		finish();
	}

	private void initDatas() {
		KyTask task = KyTask.newInstance();
		KyTaskItem taskItem = new KyTaskItem();
		taskItem.setListener(new KyTaskListener() {
			public void update() {
				super.update();

				showContentView();

				// Clearing first keeps a repeated load from showing each message twice.
				myMsgs.clear();

				for (MyMsgTable data : msgTables) {
					// A row whose content fails to parse is skipped, and the other rows are still
					// shown.
					try {
						MyMsg msg = new Gson().fromJson(data.getContent(),
								MyMsg.class);
						msg.setReaded(data.isReaded());
						// The read flag and id come from the table row, not from the JSON, so the
						// id later passed to delete is the database row id.
						msg.setId(data.getId());
						myMsgs.add(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				mAdapter.notifyDataSetChanged();

				// The read flags were already copied into the MyMsg objects above, so this visit
				// still shows the old read state. The rows count as read only on the next load.
				setReaded();

				// When the list is empty, the custom refresh view shows a no-messages text and
				// image.
				if(myMsgs.size() == 0) {
					showCustomRefreshView("您当前还未收到任何消息", getResources().getDrawable(R.drawable.dongdong_nodata), false);
				}
			};

			public void get() {
				msgDao.startReadableDatabase();
				// Sorting by _id descending puts the rows with the highest ids first.
				msgTables = msgDao.queryList(null, null, null, null, null,
						" _id desc", null);
				msgDao.closeDatabase();
			};
		});
		task.execute(taskItem);

	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		int id = v.getId();
		switch (id) {
		case R.id.backButton:
			
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {}

	@Override
	public void onLoad() {
		// The base class calls this through the refresh setup made in onCreateView, and it is the
		// only path that fills the list.
		initDatas();
	}
	
	
	private void setReaded() {
		msgDao.startWritableDatabase(false);
		// Every row loaded by get() is flagged, then all are written back in one updateList call
		// while the database is open for writing.
		for(MyMsgTable table : msgTables) {
			table.setReaded(true);
		}
		msgDao.updateList(msgTables);
		msgDao.closeDatabase();

		AppConfig.setHasNewMsg(mContext, false);

	}
}
