/*
 * Shows a paged list of Facebook friends, each row with a button to send a gift and, under the
 * VERSION3_0 configuration, a button to ask for one. onCreate builds the views and adapter, then
 * Mytask fetches the first page, stores the gift object id and dialog texts, and fills the
 * adapter. onLoadMore fetches later pages on a plain thread and passes them to mHandler as what=0.
 * A row button opens a Facebook request dialog; a returned request id is reported by setPropsLog
 * on a thread, and mHandler what=1 marks the model row and greys the matching button.
 */
package com.beldelin.platform.fbsdk.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.beldelin.platform.fbsdk.android.biz.FriendsDao;
import com.beldelin.platform.fbsdk.android.entity.BeldelinFbFriendPresent;
import com.beldelin.platform.fbsdk.android.entity.BeldelinFbFriendPresentList;
import com.beldelin.platform.fbsdk.android.facebook.FbRequestBean;
import com.beldelin.platform.fbsdk.android.facebook.FbSdkUtils;
import com.beldelin.platform.fbsdk.android.floatbutton.Configs;
import com.beldelin.platform.fbsdk.android.https.HttpUtils;
import com.beldelin.platform.fbsdk.android.utils.AdImageUtil;
import com.beldelin.platform.fbsdk.android.utils.LogUtil;
import com.beldelin.platform.fbsdk.android.utils.MResource;
import com.beldelin.platform.fbsdk.android.utils.UserSessionManagerUtil;
import com.beldelin.platform.fbsdk.android.utils.Utility;
import com.beldelin.platform.fbsdk.android.widget.BottomLayout;
import com.beldelin.platform.fbsdk.android.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the XListView listener so that the list's pull gestures call onRefresh and onLoadMore
 * below.
 */
public class BeldelinFbFriendCircleActivity extends Activity implements XListView.IXListViewListener{
	private XListView listView;
	private MyAdapter mAdapter;
	private BottomLayout bottomLayout;
	private Button goBackButton;
	/**
	 * The set_propslog action ids of a gift sent and a gift asked for.
	 */
	private final String SETPROPSLOG_ACTIONID_SEND="1";
	private final String SETPROPSLOG_ACTIONID_ASKFOR="2";
	private  TextView title_content;
	/**
	 * URL of the next page, already carrying the version parameter; empty means no further page,
	 * which isLoadMoreUrl turns into removing the footer.
	 */
	private String moreUrl="";
	private FriendsDao friendsDao;
	private ProgressDialog progressDialog;
	/**
	 * Stays empty until a first page arrives with retcode 0 and an object id; while empty,
	 * sendRequestDialog opens no dialog and shows the request error instead.
	 */
	private String presentObjectId="";
	/**
	 * These four dialog texts come only from the first page and are read by the row buttons when
	 * they are clicked.
	 */
	private String requestDialogTitle="";
	private String requestDialogMessage="";
	private String askforDialogTitle="";
	private String askforDialogMessage="";
	/**
	 * One shared holder reused by every getView call; each row view keeps its own holder in its
	 * tag, so this field only points at the row bound last.
	 */
	private   PresentHoldItem holder;
	private TextView friend_circle_title_hint;
	private ImageView title_logo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are looked up by name through MResource, so these resource names
		// must exist in the app that hosts this code.
		setContentView(MResource.getIdByName(getApplication(), "layout", "beldelin_fb_friend_circle"));
		initView();
		// The adapter is attached before initData so that Mytask always has a list to append to.
		mAdapter=new MyAdapter();
		listView.setAdapter(mAdapter);
		// Found before initData because onPostExecute loads the logo bitmap into this view.
		title_logo=(ImageView)findViewById(MResource.getIdByName(getApplication(), "id", "beldelin_fb_title_logo"));
		initData();
	}
	
	
	private void initView(){
		
		listView=(XListView)this.findViewById(MResource.getIdByName(getApplication(), "id", "beldelin_fb_friend_circle_listview"));
		// Only pull-to-load is used; refresh is turned off, which is why onRefresh is empty.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setBackgroundColor(0xFFE9EAED);
		listView.setXListViewListener(this);
		goBackButton=(Button)findViewById(MResource.getIdByName(getApplication(), "id", "beldelin_fb_title_backgame"));
		goBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage(Configs.getString(Configs.StringEnum.LOADING_MSG));
		title_content=(TextView)findViewById(MResource.getIdByName(getApplication(), "id", "beldelin_fb_title_content"));
		title_content.setText(Configs.getString(Configs.StringEnum.FRIEND_CIRCLE_TITLE));
		friend_circle_title_hint=(TextView)findViewById(MResource.getIdByName(getApplication(), "id", "beldelin_fb_friend_circle_title_hint"));
		bottomLayout=(BottomLayout)findViewById(MResource.getIdByName(getApplication(), "id", "beldelin_fb_friend_circle_footer"));
		// Tapping the footer image opens the friend request screen and closes this one.
		bottomLayout.setOnImageViewClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(BeldelinFbFriendCircleActivity.this,
						BeldelinFbFriendRequestAcitvity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	private void initData(){
		friendsDao=new FriendsDao(this);
		// The first page loads on an AsyncTask; the progress dialog covers the screen until it
		// returns.
		new Mytask().execute();
	}
	

	/**
	 * Opens the request dialog only once presentObjectId is set. A non-empty "request" id in the
	 * result leads to setPropsLog for this friend and action; a missing id shows the HTTP error.
	 * On a Facebook error the exception text is shown if present and the generic request error is
	 * shown after it in every case.
	 */
	private void sendRequestDialog(final BeldelinFbFriendPresent item,FbRequestBean requestBean,final String actionId){
	              LogUtil.e("fbsdk_dev",String.valueOf(item.getBeldelin_fb_id())+String.valueOf(item.getBeldelin_fb_name()));
		          
                  if(presentObjectId!=null&&!presentObjectId.equals("")){
                	  FbSdkUtils.sendRequestDialog(this,requestBean, new FbSdkUtils.SendRequestListerner() {
      			         
                		  @Override
				      	  public void onComplete(Bundle values) {
					           String requestId=values.getString("request");
					           if(requestId!=null&&!requestId.equals("")){
						           setPropsLog(requestId,item.getBeldelin_fb_id(),actionId);
					           }
					           else{
						        	Utility.showMessage(getApplicationContext(), Configs.getString(Configs.StringEnum.HTTP_ERROR));
					          }
				      	}
                		  @Override
			        	  public void onError(FacebookException e) {
					           try {
					        	  String msg=e.getMessage();
			        		      if(msg!=null&&!msg.equals("")){
			        		    	 Utility.showMessage(getApplicationContext(), msg);
			                      }
			                   } catch (Exception e1) {
				              	  e1.printStackTrace();
			                   }
				               Utility.showMessage(getApplicationContext(), Configs.getString(Configs.StringEnum.FB_REQUEST_ERROR_MSG));
			        	}	  
                	  });
                 }
                 else{
                	   Utility.showMessage(getApplicationContext(), Configs.getString(Configs.StringEnum.FB_REQUEST_ERROR_MSG));
                 }
	       }
	
	
	
	
	/**
	 * Left empty since setPullRefreshEnable(false) keeps the list from starting a refresh.
	 */
	@Override
	public void onRefresh() {
		
		
	}
	@Override
	public void onLoadMore() {
		LogUtil.e("moreUrl:",moreUrl);
		if(moreUrl!=null&&!moreUrl.equals("")){
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Fetched off the UI thread. The result is appended in mHandler (what=0)
						// because the adapter must change on the UI thread. A null result still
						// posts, so that the footer stops loading.
						BeldelinFbFriendPresentList list=friendsDao.getFriendPresentInfo(moreUrl);
						mHandler.obtainMessage(0, list).sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
			
		}else{
			// No next-page URL: isLoadMoreUrl drops the footer so the user cannot pull for more.
			isLoadMoreUrl();
		}
	}
	
	/**
	 * Run after every page is applied; once moreUrl is null or empty the footer view is removed
	 * and pull-loading disabled.
	 */
	private void isLoadMoreUrl(){
		if(moreUrl==null||moreUrl.equals("")){
			listView.removeFooterView(listView.mFooterView);
			listView.setPullLoadEnable(false);
		}
	}
	
	/**
	 * Closes this screen when a child activity reports back with request code 0 and result code
	 * 200.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data)  {
	       if(requestCode==0&&resultCode==200){
	           finish();
	       }        
	}
	
	
	/**
	 * Reports a sent or asked-for gift to the server on a background thread, then hands the reply
	 * to mHandler (what=1). The reply travels with a tag of receiver id plus action id, e.g.
	 * receiver "123" and action "1" give "1231", the same string getView puts on that row's
	 * button.
	 */
	private  void setPropsLog(final String requestId,final String receiverId,final String actionId) {
		 new Thread(new Runnable() { 
	 			@Override 
	 			public void run() { 
	 				try {
	 					UserSessionManagerUtil  userSessionManagerUtil=new UserSessionManagerUtil(getApplicationContext());
	 					// The query is built by appending receiver, action, object id, request id
	 					// and device info to presentGiftUrl, with the sender taken from the stored
	 					// session.
	 					String res=HttpUtils.getByHttpClient(getApplicationContext(), 
	 							Configs.presentGiftUrl+
	 							"&senderid="+userSessionManagerUtil.getFbId()+
	 							"&receiverid="+receiverId+
	 							"&actionid="+actionId+
	 							"&objectid="+presentObjectId+
	 							"&requestid="+requestId+
	 						     Utility.getDeviceAndUserInfo(getApplicationContext()));
	 					JSONObject jsonObject=new JSONObject();
	 					jsonObject.put("res", res);
	 				    jsonObject.put("tag", receiverId+actionId);
	 				    jsonObject.put("receiverId", receiverId);
	 				    jsonObject.put("actionId",actionId);
	 					// msg.obj is the JSONObject itself; the handler turns it back into text
	 					// and parses it again.
	 					mHandler.obtainMessage(1, jsonObject).sendToTarget();
	 				} catch (Exception e) { 
	 					e.printStackTrace(); 
	 			 	    Utility.showMessage(getApplicationContext(), Configs.getString(Configs.StringEnum.FB_REQUEST_ERROR_MSG));
	 				}
	 		  } 
 		    }).start(); 
	 }
	 
	   
	 /**
	  * Loads the first page of friends; later pages come through onLoadMore and mHandler instead.
	  */
	 class Mytask extends AsyncTask<Void,Integer,BeldelinFbFriendPresentList>{
			@Override
			protected void onPreExecute() {
				// Shown until onPostExecute dismisses it.
				progressDialog.show();
			}
			@Override
			protected BeldelinFbFriendPresentList doInBackground(Void... params) {
				BeldelinFbFriendPresentList request=null;
				try {
					// Any exception is swallowed here and leaves the result null, which
					// onPostExecute reports as the HTTP error.
					request = friendsDao.getFriendPresentInfo(Configs.getPresentListUrl);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				return request;
			}
			
			@Override
			protected void onPostExecute(BeldelinFbFriendPresentList result) {
				// Three outcomes: null shows the HTTP error; retcode 0 with an object id and data
				// fills the list; anything else shows retmsg if it has one, otherwise the HTTP
				// error.
				if(result!=null){
					// Award images are added for any non-null result, even one whose retcode
					// signals failure.
					bottomLayout.addAwardImages(result.getAwards(),imageCallback);
					if(result.getRetcode()==0&&!TextUtils.isEmpty(result.getObjectid())){
						presentObjectId=result.getObjectid();
						requestDialogTitle=result.getRequest_dialog_title();
						requestDialogMessage=result.getRequest_dialog_message();
						askforDialogTitle=result.getAskfor_dialog_title();
						askforDialogMessage=result.getAskfor_dialog_message();
						AdImageUtil.getBitmapLoad(result.getLogo_url(), BeldelinFbFriendCircleActivity.this, title_logo, imageCallback);
						// With null data the object id and dialog texts stay stored, but control
						// falls through to the retmsg or error message below.
						if(result.getData()!=null){
							if(progressDialog!=null){
								progressDialog.dismiss();
							}
							friend_circle_title_hint.setText(result.getFriend_circle_title_hint());
							mAdapter.appendToList(result.getData());
							moreUrl=result.getMore_url();
							if (!TextUtils.isEmpty(moreUrl)) {
								// E.g. a more_url of "...?page=2" becomes "...?page=2&version="
								// plus the version code, matching how mHandler builds later pages.
								moreUrl+="&version="+Configs.version.getVersionCode();
							}
							isLoadMoreUrl();
							// Ends any loading indicator the list has shown.
							onLoad();
							return;
						}
					}
					String retmsg=result.getRetmsg();
					if(retmsg!=null&&!retmsg.equals("")){
						if(progressDialog!=null){
							progressDialog.dismiss();
						}
						Utility.showMessage(getApplicationContext(), retmsg);
						return;
					}
				}
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
			        Utility.showMessage(getApplicationContext(), Configs.getString(Configs.StringEnum.HTTP_ERROR));
				
			}	
	 }
	 
	
	 /**
	   * 实现ImageCallback接口 
	   * 这个方法返回了一个bitmap对象，然后将它设置给imageView
	   */
	  AdImageUtil.ImageCallback imageCallback = new  AdImageUtil.ImageCallback() {	  		
		@Override
		public void loadImage(Bitmap imageBitmap, String imageUrl,ImageView img) {
			// Failures while setting the bitmap, such as a null view, are caught and logged so
			// image loading never ends the activity.
			try{
		     img.setImageBitmap(imageBitmap);
			}
			catch (Exception e){
				e.printStackTrace();
		                LogUtil.e("fbsdk_dev", "image is null");
		    }
		}
		};
	 
	 
 /**
  * Holds rows in load order; rows are only appended or changed in place, never removed.
  */
 class MyAdapter extends BaseAdapter{
	    List<BeldelinFbFriendPresent> mList=new ArrayList<BeldelinFbFriendPresent>();
		public void appendToList(List<BeldelinFbFriendPresent> lists) {
			if(lists!=null){
				mList.addAll(lists);
				notifyDataSetChanged();
			}
		}
		/**
		 * Finds the first row with this Facebook id and clears one flag: action "1" clears the
		 * gift flag, any other action clears the ask flag. A row whose id is null throws, which
		 * the catch absorbs and the search stops.
		 */
		public void modifyList(String fbId,String actionid){
			try {
			for (BeldelinFbFriendPresent beldelinFbFriendPresent : mList) {
				  String fbIdString=beldelinFbFriendPresent.getBeldelin_fb_id();
				  if(fbIdString.equals(fbId)){
					  if(actionid.equals(SETPROPSLOG_ACTIONID_SEND)){
						  beldelinFbFriendPresent.setPresent_isavailable(false);
					  }
					  else{
						  beldelinFbFriendPresent.setAskfor_isavailable(false);
					  }
					  break;
				   }
			  }
			}catch (Exception e) {
				 e.printStackTrace();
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
			// Row position doubles as the id since rows never move.
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
		 final	BeldelinFbFriendPresent item=mList.get(position);
		 if(convertView==null){
			convertView=getLayoutInflater().inflate(MResource.getIdByName(getApplication(), "layout", "beldelin_fb_friend_circle_item"), null);
		    holder=new PresentHoldItem();
		    holder._userProfile=(ImageView)convertView.findViewById(MResource.getIdByName(getApplication(), "id", "beldelin_fb_friend_circle_userprofile"));
		    holder._userNickName=(TextView)convertView.findViewById(MResource.getIdByName(getApplication(), "id", "beldelin_fb_friend_circle_usernickname"));
		    holder._presentTip=(TextView)convertView.findViewById(MResource.getIdByName(getApplication(), "id", "beldelin_fb_friend_circle_present_tip"));
		    holder._presentBtn=(Button)convertView.findViewById(MResource.getIdByName(getApplication(), "id", "beldelin_fb_friend_circle_btn_present"));
		    holder._askforBtn=(Button)convertView.findViewById(MResource.getIdByName(getApplication(), "id", "beldelin_fb_friend_circle_btn_askfor"));
			convertView.setTag(holder);
		}else{
			holder=(PresentHoldItem) convertView.getTag();
		}
		 // Rows without a picture pass an empty URL to the image loader.
		 String userProfileUrl="";
		 if(item.getBeldelin_fb_picture()!=null){
			 userProfileUrl=item.getBeldelin_fb_picture();
		 }
	     AdImageUtil.getBitmapLoad(userProfileUrl, getApplicationContext(),holder._userProfile,imageCallback);
		 holder._userNickName.setText(item.getBeldelin_fb_name());
		 holder._presentTip.setText(item.getPresent_tip());
		 if(item.isPresent_isavailable()){
			 holder._presentBtn.setFocusable(true);
			 holder._presentBtn.setEnabled(true);
			 holder._presentBtn.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "beldelin_fb_friend_circle_btn_present"));
		 }
		 else{
			 holder._presentBtn.setFocusable(false);
			 holder._presentBtn.setEnabled(false); 
			 holder._presentBtn.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "beldelin_fb_friend_circle_btn_present_disable"));
		 }
		 // The tag is friend id plus "1" and lets mHandler find this button with findViewWithTag
		 // after the server confirms.
		 holder._presentBtn.setTag(String.valueOf(item.getBeldelin_fb_id())+SETPROPSLOG_ACTIONID_SEND);
		 // A new listener is set on each bind so a recycled row acts on its current item, not the
		 // one it showed before.
		 holder._presentBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FbRequestBean requestBean=new FbRequestBean.FbRequestBeanBuilder(item.getBeldelin_fb_id(),requestDialogTitle,requestDialogMessage,false)
				                               .setActionType(FbRequestBean.REQUEST_ACTION_TYPE_SEND)
				                               .setObjectId(presentObjectId)
				                               .build();
				sendRequestDialog(item,requestBean,SETPROPSLOG_ACTIONID_SEND);
				
			}
		 });
		 // VERSION2_0 hides the ask button, VERSION3_0 sets it up from the row's flag, and any
		 // other version leaves the recycled button as it was.
		 switch (Configs.getVersion()) {
		 case VERSION2_0:
			 // INVISIBLE keeps the button's space, so row layout is the same in both versions.
			 holder._askforBtn.setVisibility(View.INVISIBLE);
		     break;
		 case VERSION3_0:
			 if(item.isAskfor_isavailable()){
				 holder._askforBtn.setFocusable(true);
				 holder._askforBtn.setEnabled(true);
				 holder._askforBtn.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "beldelin_fb_friend_circle_btn_askfor"));
			 }
			 else{
				 holder._askforBtn.setFocusable(false);
				 holder._askforBtn.setEnabled(false); 
				 holder._askforBtn.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "beldelin_fb_friend_circle_btn_askfor_disable"));
			 }
			 holder._askforBtn.setTag(String.valueOf(item.getBeldelin_fb_id())+SETPROPSLOG_ACTIONID_ASKFOR);
			 holder._askforBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FbRequestBean requestBean=new FbRequestBean.FbRequestBeanBuilder(item.getBeldelin_fb_id(),askforDialogTitle,askforDialogMessage,false)
                                           .setActionType(FbRequestBean.REQUEST_ACTION_TYPE_ASKFOR)
                                           .setObjectId(presentObjectId)
                                           .build();
		            sendRequestDialog(item,requestBean,SETPROPSLOG_ACTIONID_ASKFOR);
								
				}
			 });
			break;

		  default:
			  break;
		  }

		  return convertView;
		}
		
		
		
	}
	 
 /**
  * Caches one row's child views so getView does not search the row on every bind.
  */
 static class PresentHoldItem{
	    private ImageView _userProfile;
	    private TextView _userNickName;
	    private TextView _presentTip;
	    private Button _presentBtn;
	    private Button _askforBtn;
	}
	
 /**
  * Stops both list indicators; called after every page, with or without data.
  */
 protected void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
 /**
  * Created on the main thread with the activity, so its messages run there and may touch the
  * adapter and views.
  */
 @SuppressLint("HandlerLeak")
 private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// A page from onLoadMore: rows are appended and moreUrl moves on; a null page only
				// stops the loading indicator.
				case 0: { //分页加载
						try {
								BeldelinFbFriendPresentList datas=(BeldelinFbFriendPresentList)msg.obj;
								if(datas!=null&&datas.getData()!=null){
									mAdapter.appendToList(datas.getData());
									LogUtil.e("moreUrl1",datas.getMore_url());
									moreUrl=datas.getMore_url();
									if (!TextUtils.isEmpty(moreUrl)) {
										moreUrl+="&version="+Configs.version.getVersionCode();
									}
									isLoadMoreUrl();
								}
								onLoad();
					    } catch (Exception e) {
						   e.printStackTrace();
					   }
				    }
				   break;
				// Reply from setPropsLog. Retcode 0 shows success, marks the model row and greys
				// its button; a non-zero retcode with a retmsg shows that text. Every other path,
				// including missing fields or unparsable JSON, falls through to the generic
				// request error below.
				case 1:{
				//setPropsLog
			          try {
			              if(msg.obj!=null){
				             String result=msg.obj.toString();
				             if(result!=null&&!result.equals("")){
					            JSONObject jsonInfo=new JSONObject(result);
					            String tag=jsonInfo.optString("tag");
					            String actionid=jsonInfo.optString("actionId");
					            if(jsonInfo.has("receiverId")){
					        	   String receiverId= jsonInfo.getString("receiverId");
					        	   if(receiverId!=null&&!receiverId.equals("")){
					        		   if(jsonInfo.has("res")){
					        			  String res=jsonInfo.getString("res");
					        			  if(res!=null&&!res.equals("")){
						        			 JSONObject jsonObject=new JSONObject(res);
						        			  
							        	     if(jsonObject.has("retcode")&&jsonObject.getInt("retcode")==0){
							        	    	 Utility.showMessage(getApplicationContext(), Configs.getString(Configs.StringEnum.fB_REQUEST_SUCCESS_MSG));
								        	     // Searches only the list's current child views for
								        	     // the tag built in getView.
								        	     Button clickButton=(Button)listView.findViewWithTag(tag);
								        	     // The model is changed too so that getView draws the
								        	     // row disabled when it is bound again.
								        	     mAdapter.modifyList(receiverId,actionid);
								        	     // A row scrolled out of view has no button; it is
								        	     // drawn from the model when it comes back.
								        	     if(clickButton!=null){
									        	     clickButton.setFocusable(false);
									        	     clickButton.setEnabled(false);
									        	     if(actionid.equals(SETPROPSLOG_ACTIONID_SEND)){
									        	         clickButton.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "beldelin_fb_friend_circle_btn_present_disable"));
									        	     }
									        	     else{
									        	    	 clickButton.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "beldelin_fb_friend_circle_btn_askfor_disable"));
									        	     }
								        	     }
							        		     return;  
							        	     }
							        		 else{
							        			 if(jsonObject.has("retmsg")){
							        				 String retmsg=jsonObject.getString("retmsg");
							        				 if(retmsg!=null&&!retmsg.equals("")){
							        					  Utility.showMessage(getApplicationContext(), retmsg);
							        					  return;  
							        				 }
							        			 }
							        		 }
					        			
					        		  }
					        	}
					        } 
				         }
			           }
			          }
			          }catch (Exception e) {
			        	  e.printStackTrace();
			         }
			          
				       // Reached only when neither the success nor the retmsg branch returned
				       // early.
				       Utility.showMessage(getApplicationContext(), Configs.getString(Configs.StringEnum.FB_REQUEST_ERROR_MSG));
				}
				break;
				default:
				
				break;
				
			}
		};
	};

}
