/*
 * Lets the user pick an alarm's dismissal task from a two-column grid of seven task cards,
 * pre-selected from the alarm JSON and task-content JSON passed in the intent. Tapping a
 * non-default card records its type and content on the local alarm copy and opens that task's
 * editor. The editor's result comes back through onActivityResult, which stores the returned
 * content per type in taskContentMap, or falls back to type 1 when the content is empty. taskType
 * and taskContent hold the choice, and the back key or title-bar close returns both to the caller
 * with RESULT_OK.
 */
package com.syvitia.android.clock.ui.clock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsinnova.android.smartoclock.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.android.clock.ui.clock.adapter.ClockTaskModelAdapter;
import com.syvitia.android.clock.ui.clock.model.ClockTaskModelInfo;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.dao.model.QrCodeInfo;
import com.syvitia.clock.core.module.clock.model.ClockTaskContent;
import com.syvitia.clock.core.utils.GsonUtil;
import com.syvitia.device.DimensionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务选择页
 */
public class ClockTaskSelActivity extends BaseActivity implements View.OnClickListener {

	private final String				TAG						= "ClockTaskSelActivity";

	/**
	 * Both arguments are JSON strings. The request code is 921, and the caller reads the choice
	 * from the key_task_value and key_task_type extras written by goBack.
	 */
	public static void startForResult(Activity context, String taskContent, String clockInfo) {
		Intent intent = new Intent();
		intent.putExtra("key_task_value", taskContent);
		intent.putExtra("key_clock_value", clockInfo);
		intent.setClass(context, ClockTaskSelActivity.class);
		context.startActivityForResult(intent, 921);
	}

	private RecyclerView				mRecyclerView;
	ClockTaskModelAdapter				taskAdapter;
	private GridLayoutManager			layoutManager;
	ClockTaskContent					taskContent;
	/**
	 * Type 1 is the default card. It carries no content, so taskContent is null whenever taskType
	 * is 1.
	 */
	int									taskType				= 1;

	/**
	 * Keeps the last content seen for each task type, so re-tapping a card sends its earlier
	 * content to the editor. onCreate seeds it with the alarm's own type, possibly with a null
	 * value.
	 */
	Map<Integer, ClockTaskContent>		taskContentMap			= new HashMap<>();
	ClockInfo							clockInfo;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.general_color_5).init();
		setContentView(R.layout.activity_task_sel);

		getTitleBarView().setBackClickListener(this);
		getTitleBarView().setBackIcon(R.drawable.ic_clock_titlebar_close_t1, null);
		setTitle(R.string.alarm_txt_task1);

		mRecyclerView = findViewById(R.id.recycler_view);
		taskAdapter = new ClockTaskModelAdapter(this);

		layoutManager = new GridLayoutManager(this, 2);

		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setAdapter(taskAdapter);
		mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(DimensionUtil.dp2px(6.0F)));

		taskAdapter.listener = new ClockTaskModelAdapter.OnTaskSelectListener() {
			@Override
			public void onTaskSelected(ClockTaskModelInfo tasksel) {
				String taskJson = "";
				// The default card only changes the selection and returns early. clockInfo keeps
				// its previous type and content, and no editor opens.
				if (tasksel.icon == R.drawable.ic_clock_task_home) {
					taskAdapter.select(tasksel);

					taskType = 1;
					taskContent = null;
					return;
				} else {
					taskAdapter.select(tasksel);
					taskType = tasksel.taskType;
					// For example, after the shake editor returns a count of 5, the map holds
					// content with count 5 for type 3. Tapping shake again sends that as taskJson;
					// with no entry, taskJson stays empty and the editor opens blank.
					ClockTaskContent clockTaskContent = taskContentMap.get(taskType);
					if (clockTaskContent != null) {
						taskJson = new Gson().toJson(clockTaskContent);
						taskContent = clockTaskContent;
					} else {
						taskContent = null;
					}
				}
				// 同步当前任务到闹钟信息
				clockInfo.setTask_type(taskType);
				// This dereferences clockInfo, so it relies on onCreate having parsed the
				// key_clock_value extra.
				if (taskContent != null) {
					String taskContent2json = new Gson().toJson(taskContent);
					clockInfo.setTask_content(taskContent2json);
					clockInfo.clockTaskContentObj = taskContent;
				} else {
					clockInfo.setTask_content("");
					clockInfo.clockTaskContentObj = null;
				}
				List<QrCodeInfo> qrCodeInfos;
				// The switch goes by icon, not taskType, and every editor gets the updated alarm
				// JSON. For barcode (kind 1) and QR (kind 2), the saved-code list opens when codes
				// of that kind exist. Otherwise the entry screen opens, and it gets no taskJson.
				switch (tasksel.icon) {
					case R.drawable.ic_clock_task_photography:
						TaskPhotoActivity.launch(ClockTaskSelActivity.this, taskJson, new Gson().toJson(clockInfo));
						break;
					case R.drawable.ic_clock_task_shake:
						TaskShakeActivity.start(ClockTaskSelActivity.this, taskJson, new Gson().toJson(clockInfo));
						break;
					case R.drawable.ic_clock_task_count:
						TaskMathActivity.start(ClockTaskSelActivity.this, taskJson, new Gson().toJson(clockInfo));
						break;
					case R.drawable.ic_clock_task_lock:
						TaskPasswordActivity.start(ClockTaskSelActivity.this, taskJson, new Gson().toJson(clockInfo));
						break;
					case R.drawable.ic_clock_task_bar_code:
						qrCodeInfos = ClockCore.getInstance().getClockModule().getQrCodeInfos(1);
						if (qrCodeInfos != null && qrCodeInfos.size() > 0) {
							TaskQrCodeListActivity.start(ClockTaskSelActivity.this, taskJson, new Gson().toJson(clockInfo), 1);
						} else {
							TaskQrCodeActivity.launch(ClockTaskSelActivity.this, new Gson().toJson(clockInfo),1);
						}
						break;
					case R.drawable.ic_clock_task_qr_code:
						qrCodeInfos = ClockCore.getInstance().getClockModule().getQrCodeInfos(2);
						if (qrCodeInfos != null && qrCodeInfos.size() > 0) {
							TaskQrCodeListActivity.start(ClockTaskSelActivity.this, taskJson, new Gson().toJson(clockInfo), 2);
						} else {
							TaskQrCodeActivity.launch(ClockTaskSelActivity.this, new Gson().toJson(clockInfo),2);
						}

						break;
				}
			}
		};
		// Card order matters: index 2 must be shake (type 3) and index 3 math (type 4), because
		// the count restore below uses those fixed indices.
		final List<ClockTaskModelInfo> list = new ArrayList<>();
		ClockTaskModelInfo tasksel = new ClockTaskModelInfo();
		tasksel.icon = R.drawable.ic_clock_task_home;
		tasksel.selicon = R.drawable.ic_clock_task_home_sel;
		tasksel.memo = getResources().getString(R.string.task_txt_default);
		tasksel.isSel = false;
		tasksel.taskType = 1;

		ClockTaskModelInfo tasksel1 = new ClockTaskModelInfo();
		tasksel1.icon = R.drawable.ic_clock_task_photography;
		tasksel1.selicon = R.drawable.ic_clock_task_photography_sel;
		tasksel1.memo = getResources().getString(R.string.task_txt_photograph);
		tasksel1.isSel = false;
		tasksel1.taskType = 2;

		ClockTaskModelInfo tasksel2 = new ClockTaskModelInfo();
		tasksel2.icon = R.drawable.ic_clock_task_shake;
		tasksel2.selicon = R.drawable.ic_clock_task_shake_sel;
		tasksel2.memo = getResources().getString(R.string.task_txt_shake);
		tasksel2.isSel = false;
		tasksel2.taskType = 3;

		ClockTaskModelInfo tasksel3 = new ClockTaskModelInfo();
		tasksel3.icon = R.drawable.ic_clock_task_count;
		tasksel3.selicon = R.drawable.ic_clock_task_count_sel;
		tasksel3.memo = getResources().getString(R.string.task_txt_math);
		tasksel3.isSel = false;
		tasksel3.taskType = 4;

		ClockTaskModelInfo tasksel4 = new ClockTaskModelInfo();
		tasksel4.icon = R.drawable.ic_clock_task_lock;
		tasksel4.selicon = R.drawable.ic_clock_task_lock_sel;
		tasksel4.memo = getResources().getString(R.string.task_txt_password);
		tasksel4.isSel = false;
		tasksel4.taskType = 5;

		ClockTaskModelInfo tasksel5 = new ClockTaskModelInfo();
		tasksel5.icon = R.drawable.ic_clock_task_bar_code;
		tasksel5.selicon = R.drawable.ic_clock_task_bar_code_sel;
		tasksel5.memo = getResources().getString(R.string.task_txt_barcode);
		tasksel5.isSel = false;
		tasksel5.taskType = 6;

		ClockTaskModelInfo tasksel6 = new ClockTaskModelInfo();
		tasksel6.icon = R.drawable.ic_clock_task_qr_code;
		tasksel6.selicon = R.drawable.ic_clock_task_qr_code_sel;
		tasksel6.memo = getResources().getString(R.string.task_txt_qr);
		tasksel6.isSel = false;
		tasksel6.taskType = 7;

		list.add(tasksel);
		list.add(tasksel1);
		list.add(tasksel2);
		list.add(tasksel3);
		list.add(tasksel4);
		list.add(tasksel5);
		list.add(tasksel6);

		String task_content = getIntent().getStringExtra("key_task_value");
		if (!TextUtils.isEmpty(task_content)) {
			// Content parsed from key_task_value becomes the initial taskContent. It is kept apart
			// from the alarm's own clockTaskContentObj, which seeds the map below.
			taskContent = GsonUtil.getInstance().fromJson(task_content, new TypeToken<ClockTaskContent>(){}.getType());
		}
		String clock_content = getIntent().getStringExtra("key_clock_value");
		if (!TextUtils.isEmpty(clock_content)) {
			clockInfo = GsonUtil.getInstance().fromJson(clock_content, new TypeToken<ClockInfo>(){}.getType());
			// The alarm's stored type becomes the starting taskType, so backing out at once
			// returns it unchanged.
			taskContentMap.put(clockInfo.getTask_type(), clockInfo.clockTaskContentObj);
			taskType = clockInfo.getTask_type();
			// Types are unique across the seven cards, so the loop stops at the first match.
			for (ClockTaskModelInfo clockTaskModelInfo : list) {
				if (clockTaskModelInfo.taskType == clockInfo.getTask_type()) {
					clockTaskModelInfo.isSel = true;
					break;
				}
			}
		}
		// Only shake and math cards show a count. The type comes from clockInfo and the count from
		// the separately passed task content.
		if(taskContent != null){
			if(clockInfo != null && clockInfo.getTask_type() == 3){
				list.get(2).count = taskContent.count;
			}else if(clockInfo != null && clockInfo.getTask_type() == 4){
				list.get(3).count = taskContent.count;
			}
		}
		// The adapter's own list is filled in place and then refreshed in full.
		taskAdapter.taskList.clear();
		taskAdapter.taskList.addAll(list);
		taskAdapter.notifyDataSetChanged();
	}

	/**
	 * 列表项间距
	 */
	public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

		/**
		 * The spacing is in pixels and is added on all four sides. Neighbouring cards therefore
		 * sit 2 × spacing apart, which is 12 dp with the 6 dp used above.
		 */
		private int spacing;

		public GridSpacingItemDecoration(int spacing) {
			this.spacing = spacing;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.top = spacing;
			outRect.left = spacing;
			outRect.right = spacing;
			outRect.bottom = spacing;
		}
	}
	/**
	 * When taskContent is null (default task), the extra holds Gson's serialisation of null rather
	 * than being absent.
	 */
	private void goBack() {
		Intent intent = new Intent();
		intent.putExtra("key_task_value", new Gson().toJson(taskContent));
		intent.putExtra("key_task_type", taskType);
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_title_bar_back:
				goBack();
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled editors leave the current selection and content unchanged, except the password
		// editor, which cancels when left with no password: like an empty photo, it falls back to
		// the default task.
		if (resultCode != RESULT_OK) {
			if (requestCode == 421) {
				taskType = 1;
				taskContent = null;
				taskAdapter.selectDefault();
			}
			return;
		}
		if (requestCode == 121) { // 拍照任务
			// An empty image URL means no photo was taken. Only the selection resets; the earlier
			// map entry for type 2 is kept.
			String url = data.getStringExtra("key_image_value");
			if (!TextUtils.isEmpty(url)) {
				ClockTaskContent content = new ClockTaskContent();
				content.url = url;
				taskContentMap.put(2, content);
				taskType = 2;
				taskContent = content;
			} else {
				taskType = 1;
				taskContent = null;
				taskAdapter.selectDefault();
			}
		} else if (requestCode == 221) { // 摇晃任务
			// If the extra is missing, the count defaults to 3. updateCount then refreshes the
			// number shown on the shake card.
			int stop_switch_shake_value = data.getIntExtra("key_shake_value", 3);
			ClockTaskContent content = new ClockTaskContent();
			content.count = stop_switch_shake_value;
			taskContentMap.put(3, content);
			taskType = 3;
			taskContent = content;
			taskAdapter.updateCount(taskContent.count, taskType);
		} else if (requestCode == 321) { // 算术任务
			String task_content = data.getStringExtra("key_task_value");
			// The math editor returns full content JSON, and its count is copied onto the math
			// card.
			ClockTaskContent content =  GsonUtil.getInstance().fromJson(task_content, new TypeToken<ClockTaskContent>(){}.getType());
			taskContentMap.put(4, content);
			taskType = 4;
			taskContent = content;
			taskAdapter.updateCount(taskContent.count, taskType);
		} else if (requestCode == 421) { // 密码任务
			String task_content = data.getStringExtra("key_task_value");
			ClockTaskContent content =  GsonUtil.getInstance().fromJson(task_content, new TypeToken<ClockTaskContent>(){}.getType());
			taskContentMap.put(5, content);
			taskType = 5;
			taskContent = content;
		} else if(requestCode == 521){ // 条码/二维码列表
			String task_content = data.getStringExtra("key_task_value");
			// The list screen reports the code kind under key_qrcode_type: 1 maps to type 6,
			// anything else to type 7.
			int type = data.getIntExtra("key_qrcode_type", 1);
			if (!TextUtils.isEmpty(task_content)) {
				ClockTaskContent myTaskContent = GsonUtil.getInstance().fromJson(task_content, new TypeToken<ClockTaskContent>(){}.getType());
				// Content with switch_value 0 and no codes counts as empty and falls back to the
				// default. Here the map entry is left as it was.
				if(myTaskContent.getSwitch_value() == 0
						&&  (myTaskContent.getList() == null || myTaskContent.getList().size() <= 0)){
					taskType = 1;
					taskContent = null;
					taskAdapter.selectDefault();
					return;
				}
				if(type == 1){
					taskContentMap.put(6, myTaskContent);
					taskType = 6;
				} else {
					taskContentMap.put(7, myTaskContent);
					taskType = 7;
				}
				taskContent = myTaskContent;
			}else {
				taskAdapter.selectDefault();
				taskType = 1;
				taskContent = null;
			}
		} else if(requestCode == 522){ // 条码/二维码录入
			String task_content = data.getStringExtra("key_task_value");
			// The entry screen reports its kind under key_code_type, a different key from the list
			// screen.
			int type = data.getIntExtra("key_code_type", 1);
			if (!TextUtils.isEmpty(task_content)) {
				ClockTaskContent myTaskContent = GsonUtil.getInstance().fromJson(task_content, new TypeToken<ClockTaskContent>(){}.getType());
				if(myTaskContent.getSwitch_value() == 0
						&&  (myTaskContent.getList() == null || myTaskContent.getList().size() <= 0)){
					taskType = 1;
					taskContent = null;
					// Unlike the list branch, empty entry content also clears the map entry, so
					// re-tapping that card no longer sends old content.
					if(type == 1){
						taskContentMap.put(6, null);
					}else{
						taskContentMap.put(7, null);
					}
					taskAdapter.selectDefault();
					return;
				}

				if(type == 1){
					taskContentMap.put(6, myTaskContent);
					taskType = 6;
				} else {
					taskContentMap.put(7, myTaskContent);
					taskType = 7;
				}
				taskContent = myTaskContent;
			} else {
				taskAdapter.selectDefault();
				taskType = 1;
				taskContent = null;
			}
		}
	}
}
