/*
 * Shows a paged list of messages in an Activity and lets the user send or receive an item from
 * each row. onCreate builds the views, then MyTask fetches the first page through MessageDao and
 * fills the title logo, the hint and the adapter. Later pages come from moreUrl in onLoadMore on a
 * worker thread, which posts to mHandler. Row buttons start sendGamesItem or getGamesItem on a
 * thread, and mHandler parses the result and removes the row. messageListEntity, datas and moreUrl
 * are written off the main thread and read on it through mHandler and onPostExecute.
 */
package com.beldelin.platform.fbsdk.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldelin.platform.fbsdk.android.biz.BaseDao;
import com.beldelin.platform.fbsdk.android.biz.MessageDao;
import com.beldelin.platform.fbsdk.android.biz.PropertyDao;
import com.beldelin.platform.fbsdk.android.entity.MessageContentItem;
import com.beldelin.platform.fbsdk.android.entity.MessageListEntity;
import com.beldelin.platform.fbsdk.android.floatbutton.Configs;
import com.beldelin.platform.fbsdk.android.utils.AdImageUtil;
import com.beldelin.platform.fbsdk.android.utils.LogUtil;
import com.beldelin.platform.fbsdk.android.utils.MResource;
import com.beldelin.platform.fbsdk.android.utils.UserSessionManagerUtil;
import com.beldelin.platform.fbsdk.android.utils.Utility;
import com.beldelin.platform.fbsdk.android.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心界面
 *
 */
public class BeldelinFbMessageCenterActivity extends Activity  implements XListView.IXListViewListener{

	/**
	 * Used only by getGamesItem and sendGamesItem to make the receive and send requests.
	 */
	private PropertyDao propertyDao;
	/**
	 * One dialog is reused for every request: it is shown before each network call and dismissed
	 * by mHandler or onPostExecute.
	 */
	private ProgressDialog progressDialog; 
	/**
	 * Holds every loaded row; pages are appended to it and rows are removed by position after a
	 * successful send or receive.
	 */
	private MyAdapter mAdapter;
	private XListView list_view;
	private Button beldelinFbTitleBackGame;
	private TextView title_content;
 
	/**
	 * Assigned in initGetData; MyTask reads this field for the request, not its own argument.
	 */
	private MessageDao messageDao;

	
	/**
	 * The most recent page response, written by MyTask and onLoadMore and read by mHandler case 0
	 * and onPostExecute.
	 */
	private MessageListEntity messageListEntity;
	private List<MessageContentItem> datas;
	/**
	 * Checked only in doInBackground; a non-zero value leaves the result map empty, so
	 * onPostExecute shows an error.
	 */
	private int retCode;
	/**
	 * URL of the next page, with "&version=" and the version code already appended; null or empty
	 * turns paging off in isLoadMoreUrl.
	 */
	private String moreUrl;
	/**
	 * Rows with this actionid get a send button; every other actionid gets a receive button.
	 */
	private final int GETGAMEPROPS_ACTIONID_SEND = 2; //发送道具的actionid是2
	
	UserSessionManagerUtil userSessionManagerUtil;
	private ImageView title_logo;
	private TextView message_center_hint;
	/**
	 * Set from the first page response and shown only when that load succeeds.
	 */
	private String messageCenterHint = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout id is looked up by type and name through MResource instead of through R.
		setContentView(MResource.getIdByName(getApplication(), "layout", "beldelin_fb_message_center"));
	
		propertyDao = new PropertyDao(this);
		userSessionManagerUtil = new UserSessionManagerUtil(this);
		progressDialog = new ProgressDialog(this); 
		// The dialog must exist before initGetData, because initGetData calls show without
		// creating it.
		progressDialog.setMessage(Configs.getString(Configs.StringEnum.LOADING_MSG));
		
		// initView must run first, because MyTask's onPostExecute writes into title_logo,
		// message_center_hint and mAdapter.
		initView();		//加载view
		initGetData();	//初始化网络请求
		
	}
	/**
	 * 加载view
	 */
	private void initView(){
		list_view = (XListView)findViewById(MResource.getIdByName(getApplication(), "id", "beldelin_fb_message_listview"));
		list_view.setBackgroundColor(0xffe9eaed);
		// Only pull-up paging is used; onRefresh is empty, so pull-down refresh stays off.
		list_view.setPullLoadEnable(true);
		list_view.setPullRefreshEnable(false);
	 	list_view.setXListViewListener(this);
	 	mAdapter = new  MyAdapter();
		list_view.setAdapter(mAdapter);
		
		
		beldelinFbTitleBackGame = (Button)findViewById(MResource.getIdByName(getApplication(), "id", "beldelin_fb_title_backgame"));
		title_content = (TextView)findViewById(MResource.getIdByName(getApplication(), "id", "beldelin_fb_title_content"));
		message_center_hint = (TextView)findViewById(MResource.getIdByName(getApplication(), "id", "beldelin_fb_message_center_hint"));
		title_logo = (ImageView)findViewById(MResource.getIdByName(getApplication(), "id", "beldelin_fb_title_logo"));
		title_content.setText(Configs.getString(Configs.StringEnum.MESSAGE_CENTER_TITLE));
		beldelinFbTitleBackGame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化网络请求，获取数据	
	 */
	private void initGetData(){
		// Dismissing before show resets a dialog that an earlier request left open.
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		progressDialog.show();
		messageDao = new MessageDao(this);
		// MyTask only loads when its argument is a MessageDao.
		new MyTask().execute(messageDao);
	}
	

	/**
	 * Callback passed to AdImageUtil.getBitmapLoad: it puts the loaded bitmap into the given
	 * ImageView and logs when that view is null.
	 */
	AdImageUtil.ImageCallback imageCallback = new AdImageUtil.ImageCallback() {
		
		@Override
		public void loadImage(Bitmap bitmap, String imagePath, ImageView img) {
			try{
				img.setImageBitmap(bitmap);
			}catch(NullPointerException e){
				Log.e("error", "ImageView = null");
			}
		}
	};
	/**
	 * Runs on the main thread. what 0 means a page loaded, 1 means no page, 2 is a receive result
	 * and 3 is a send result.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				// moreUrl is rebuilt from the new page, so a more_url of "a?p=2" becomes
				// "a?p=2&version=" followed by the version code.
				moreUrl = messageListEntity.getMore_url();
				if(!TextUtils.isEmpty(moreUrl)){
					moreUrl = moreUrl + "&version=" + Configs.version.getVersionCode();
				}
				mAdapter.appendToList(messageListEntity.getData());
				// When the new page has no more_url, the footer is removed and paging stops.
				isLoadMoreUrl(moreUrl);
				break;
			case 1:
				// moreUrl is left as it is, so the footer is removed only if it is already empty.
				isLoadMoreUrl(moreUrl);
				break;
			case 2:
				try{
					if(msg.obj == null){
						return ;
					}
					// Map posted by getGamesItem: "result" is the raw response text and "position"
					// is the clicked row index as a string.
					Map<String,String> map = (Map<String, String>) msg.obj;
					String res = map.get("result");
					String position = map.get("position");

					if(res == null || res.equals("")){
						Utility.showMessage(BeldelinFbMessageCenterActivity.this, Configs.getString(Configs.StringEnum.HTTP_ERROR));
						return ;
					}
					JSONObject jsonObject = new JSONObject(res);
					// retcode 0 removes the row and shows success. Otherwise retmsg is shown, so
					// {"retcode":1,"retmsg":"x"} shows "x", while {"retcode":1} shows HTTP_ERROR.
					if (jsonObject.has("retcode")) {
						int retcode = jsonObject.getInt("retcode");

						if (retcode == 0) {
							mAdapter.removeData(Integer.valueOf(position));
							Utility.showMessage(BeldelinFbMessageCenterActivity.this, Configs.getString(Configs.StringEnum.RECEVICE_SUCCESS));
							return;
						}
					}
					if(jsonObject.has("retmsg")){
						String retmsg = jsonObject.getString("retmsg");
						if(retmsg != null && !retmsg.equals("")){
							Utility.showMessage(BeldelinFbMessageCenterActivity.this, retmsg);
							return ;
						}
					}

				}catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached for a non-zero retcode with no retmsg, or when the response is not valid
				// JSON.
				Utility.showMessage(BeldelinFbMessageCenterActivity.this, Configs.getString(Configs.StringEnum.HTTP_ERROR));
				break;
			// Same parsing as case 2, for results posted by sendGamesItem, with the
			// request-specific success and error strings.
			case 3:
				try{
					if(msg.obj == null){
						return ;
					}
					Map<String,String> map = (Map<String, String>) msg.obj;
					String res = map.get("result");
					String position = map.get("position");
					if(res == null || res.equals("")){
						Utility.showMessage(BeldelinFbMessageCenterActivity.this, Configs.getString(Configs.StringEnum.HTTP_ERROR));
						return ;
					}
					JSONObject jsonObject = new JSONObject(res);
					if (jsonObject.has("retcode")) {
						int retcode = jsonObject.getInt("retcode");

						if (retcode == 0) {
							mAdapter.removeData(Integer.valueOf(position));
							Utility.showMessage(BeldelinFbMessageCenterActivity.this, Configs.getString(Configs.StringEnum.fB_REQUEST_SUCCESS_MSG));
							return;
						}
					}
					if(jsonObject.has("retmsg")){
						String retmsg = jsonObject.getString("retmsg");
						if(retmsg != null && !retmsg.equals("")){
							Utility.showMessage(BeldelinFbMessageCenterActivity.this, retmsg);
							return ;
						}
					}

				}catch (JSONException e) {
					e.printStackTrace();
				}
				Utility.showMessage(BeldelinFbMessageCenterActivity.this, Configs.getString(Configs.StringEnum.FB_REQUEST_ERROR_MSG));
				break;
			}
			// Only cases that end in break reach this line; the early returns in cases 2 and 3
			// skip it.
			onLoad();
		}
	};
	
	//每一项的内容
	static class ViewHolder{
		/**
		 * The views of one row; getView makes a new holder and tags the inflated view with it.
		 */
		private ImageView beldelin_fb_picture;
		private TextView beldelin_fb_message_content;
		private Button beldelin_fb_message_btn;
		private Button beldelin_fb_invite_friends_btn;
	}
	
	//适配器
	class MyAdapter extends BaseAdapter{
		/**
		 * Row order matches the server pages; the positions captured by click listeners index into
		 * this list.
		 */
		List<MessageContentItem> mList = new ArrayList<MessageContentItem>();
		public MyAdapter(){
		}
		/**
		 * A null page list is ignored, so a page without data leaves the rows unchanged.
		 */
		public void appendToList(List<MessageContentItem> lists){
			if(lists != null){
				mList.addAll(lists);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, so the ids of later rows shift after removeData.
			return position;
		}
		public void removeData(int position){
			mList.remove(position);
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call; convertView is never reused.
			final MessageContentItem item = mList.get(position);
    		final ViewHolder holder = new ViewHolder();
    		View view = LayoutInflater.from(BeldelinFbMessageCenterActivity.this).inflate(MResource.getIdByName(getApplication(), "layout", "beldelin_fb_message_item"), null);
    		holder.beldelin_fb_picture = (ImageView)view.findViewById(MResource.getIdByName(getApplication(), "id", "beldelin_fb_picture"));
    		holder.beldelin_fb_message_content = (TextView)view.findViewById(MResource.getIdByName(getApplication(), "id", "beldelin_fb_message_content"));
    		holder.beldelin_fb_message_btn = (Button)view.findViewById(MResource.getIdByName(getApplication(), "id", "beldelin_fb_message_btn"));
    		holder.beldelin_fb_invite_friends_btn = (Button) view.findViewById(MResource.getIdByName(getApplication(), "id", "inviteFriends_Button"));
    		view.setTag(holder);
    		
    		// Type "g0" hides the invite button; any other type shows it.
    		if(item.getBeldelin_fb_type().equals("g0")){
    			holder.beldelin_fb_invite_friends_btn.setVisibility(View.GONE);
    		}else{
    			holder.beldelin_fb_invite_friends_btn.setVisibility(View.VISIBLE);		
    		}
    		
    		holder.beldelin_fb_invite_friends_btn.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				// The invite button opens the friend request screen and closes this one.
    				Intent intent = new Intent(BeldelinFbMessageCenterActivity.this, BeldelinFbFriendRequestAcitvity.class);
    				startActivity(intent);
    				finish();
    			}
    		});
    		// The row picture is loaded asynchronously and set through imageCallback.
    		AdImageUtil.getBitmapLoad(item.getBeldelin_fb_picture(), BeldelinFbMessageCenterActivity.this, holder.beldelin_fb_picture, imageCallback);
			holder.beldelin_fb_message_content.setText(item.getBeldelin_fb_content());
			final int actionId = item.getBeldelin_fb_actionid(); //类型
			int isshow = item.getBeldelin_fb_isshow();
			
			// isshow 0 shows a disabled send or receive drawable, depending on actionId, and the
			// button is not clickable. Any other value makes it clickable, with the send drawable
			// only for action 2.
			if(isshow == 0){	//发送(领取)道具状态，是否可以点击
				if(actionId == GETGAMEPROPS_ACTIONID_SEND){
					holder.beldelin_fb_message_btn.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "beldelin_fb_send_disable"));
				}else{
					holder.beldelin_fb_message_btn.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "beldelin_fb_receive_disable"));
				}
				holder.beldelin_fb_message_btn.setClickable(false);
			}else{						//可点击状态
				if(actionId == GETGAMEPROPS_ACTIONID_SEND){
					holder.beldelin_fb_message_btn.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "beldelin_fb_send"));
				}
				holder.beldelin_fb_message_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The current user's Facebook id is the sender, and the item fields and
						// row position go along for the result handling.
						messageOperation(userSessionManagerUtil.getFbId(),  
											item.getBeldelin_fb_receiverid(), actionId, item.getBeldelin_fb_objectid(),
											item.getBeldelin_fb_requestid(), item.getBeldelin_fb_type(), position);
					}
				});
			}

			return view;
		}
		
	}
	/**
	 * 
	 * @param senderid  用户Fb id
	 * @param receiverid 接收者id
	 * @param actionid  类型  =2 发送
	 * @param objectid  道具ID
	 * @param requestid   request id
	 * @param type	消息类型
	 * @param position		哪一个的位置
	 */
	private void messageOperation(String senderid , String receiverid, int actionid, String objectid, String requestid, String type, int position){

			// Action 2 answers a friend's request by sending the item; every other action receives it.
			if(actionid == GETGAMEPROPS_ACTIONID_SEND){
				sendGamesItem(senderid, receiverid, actionid, objectid, requestid, position);
				return;
			}
			getGamesItem(requestid, type, receiverid, actionid, position); 
	}
	
	/**
	 * 加载更多的url是否为空
	 * @param moreUrl
	 */
	private void isLoadMoreUrl(String moreUrl){
		// Null or empty removes the footer and turns pull-load off; a non-empty URL changes
		// nothing, so paging is never turned back on here.
		if(moreUrl == null || moreUrl.equals("")){
			list_view.removeFooterView(list_view.mFooterView);
			list_view.setPullLoadEnable(false);
		}
	}
	
	/**
	 * @param requestId   request id
	 * @param type	消息类型
	 * @param receiverid 接收者id
	 * @param actionId  类型  =2 发送
	 * @param position		哪一个的位置
	 * 领取游戏道具
	 */
	private void getGamesItem(final String requestId, final String type, final String receiverid, final int actionId, final int position){
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		progressDialog.show();
		// An empty request id starts no request thread, and the dialog is closed again.
		if(!requestId.equals("")){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
		
						// The query starts with the device and user info, and the receive fields
						// are appended after it.
						String params = Utility.getDeviceAndUserInfo(getApplicationContext());
						params += "&requestid=" + requestId + "&type=" + type 
										+ "&receiverid=" + receiverid + "&actionid=" + actionId ;
						String res = propertyDao.receiveGameItem(Configs.receiveItemUrl + params); //领取
						LogUtil.e("result", res);
						Map<String, String> map = new HashMap<String, String>();
						map.put("result", res);
						map.put("position", String.valueOf(position));
						// Posts what 2 so mHandler parses the result on the main thread and
						// removes the row on success.
						mHandler.obtainMessage(2, map).sendToTarget();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}).start();
		

		}else{
			progressDialog.dismiss();
		}
		
	}
	
	/**
	 * 	@param senderid  发送者id
		@param receiverid 接收者id
		@param actionId  类型  =2 发送 
		@param objectid  道具ID
		@param requestId      request id
		@param position	哪个position被点，用来刷新列表
		发送游戏道具
	 */
	private void sendGamesItem(final String senderid , final String receiverid, final int actionId, 
								final String objectid, final String requestId, final int position){
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		progressDialog.show();
		// Unlike getGamesItem, the request starts even when requestId is empty.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					
					String params = Utility.getDeviceAndUserInfo(getApplicationContext());
					params += "&senderid=" + senderid + "&receiverid=" + receiverid + "&actionid=" + actionId 
									+ "&objectid=" + objectid + "&requestid=" + requestId;
			
							// The send request goes to presentGiftUrl with the sender, receiver,
							// action, object and request ids.
							String res = propertyDao.handselGameItem(Configs.presentGiftUrl + params);
							
							Map<String, String> map = new HashMap<String, String>();
							map.put("result", res);
							map.put("position", String.valueOf(position));
				
							// Posts what 3 so mHandler uses the send-specific messages.
							mHandler.obtainMessage(3, map).sendToTarget();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}).start();
	
	}

	/**
	 * Left empty because pull-down refresh is turned off in initView.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// This runs on a worker thread and writes messageListEntity and datas, which the handler
		// reads on the main thread. A null entity posts message 1, which stops the loading state.
		if(moreUrl != null && !moreUrl.equals("")){
			new Thread(){
				public void run() {
					// The next page URL is moreUrl, which already carries the version, followed by
					// the device and user info.
					messageListEntity = new MessageDao(BeldelinFbMessageCenterActivity.this).getMore(moreUrl + Utility.getDeviceAndUserInfo(getApplicationContext()));
						
					if(messageListEntity != null){
						datas = messageListEntity.getData();
						mHandler.sendEmptyMessage(0);
					}else{
						mHandler.sendEmptyMessage(1);
					}
				};
			}.start();
		}else{
				// With no next page, message 1 still goes to the handler so the footer stops
				// loading.
				mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Ends both the refresh and the load-more indicators; mHandler calls it after each message
	 * that ends in break, and onPostExecute calls it after the first load.
	 */
	protected void onLoad() {
		
		list_view.stopRefresh();
		list_view.stopLoadMore();
	}
	/**
	 * Loads the first page in doInBackground, and onPostExecute applies it on the main thread.
	 */
	public class MyTask extends AsyncTask<BaseDao, String, Map<String, Object>>{
		List<MessageContentItem> mList = new ArrayList<MessageContentItem>();
				@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(BaseDao... params) {
			// Only the first argument is read.
			BaseDao dao = params[0];
			Map<String, Object> map = new HashMap<String, Object>();
			
			if(dao instanceof MessageDao){
				// The first page URL is getMessageListUrl followed by the device and user info.
				messageListEntity = messageDao.mapperJson(Configs.getMessageListUrl + Utility.getDeviceAndUserInfo(getApplicationContext()));
				if (messageListEntity != null) {
					try{
					datas = messageListEntity.getData();
					moreUrl = messageListEntity.getMore_url();
					if(!TextUtils.isEmpty(moreUrl)){
						moreUrl = moreUrl + "&version=" + Configs.version.getVersionCode();
					}
					retCode = messageListEntity.getRetcode();
					messageCenterHint = messageListEntity.getMessage_center_hint();
						// The map gets entries only when retcode is 0 and data is present;
						// otherwise it stays empty and onPostExecute takes the error branch.
						if(retCode == 0){
							if(datas != null){
								map.put("datas", datas);
								map.put("moreUrl", moreUrl);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			else{
				map = null;
			}
			return map;
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			
			// A non-empty map means success: the logo, the hint and the first page of rows are
			// applied.
			if(!result.isEmpty()){
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				AdImageUtil.getBitmapLoad(messageListEntity.getLogo_url(), BeldelinFbMessageCenterActivity.this,
						title_logo, imageCallback);
				message_center_hint.setText(messageCenterHint);
				mAdapter.appendToList(datas);
			}else{
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				// The error shows retmsg when the server sent one, and HTTP_ERROR when retmsg is
				// empty or no entity was parsed.
				if(messageListEntity != null){
					String retmsg = messageListEntity.getRetmsg();
					if(retmsg != null && !retmsg.equals("")){
						Utility.showMessage(getApplicationContext(), retmsg);
					}else{
						Utility.showMessage(getApplicationContext(), Configs.getString(Configs.StringEnum.HTTP_ERROR));
					}
				}else{
					Utility.showMessage(getApplicationContext(), Configs.getString(Configs.StringEnum.HTTP_ERROR));
				}
			}
			// Whatever the outcome, the footer is hidden if there is no next page, and the loading
			// indicators are stopped.
			isLoadMoreUrl(moreUrl);
			onLoad();
		}
		
	}
	
}
