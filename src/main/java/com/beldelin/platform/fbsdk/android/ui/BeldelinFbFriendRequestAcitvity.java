/*
 * Lists the player's Facebook friends who can be invited, lets the player tick up to a configured
 * number of them, opens a Facebook request dialog for the ticked ids, and then reports the sent
 * request to the game server. onCreate builds a UiLifecycleHelper whose session callback loads a
 * page of invitable friends whenever user_friends is granted. getData starts a background fetch of
 * server-side settings (dialog texts, hint, object id, awards, logo) and either asks for that
 * permission or loads friends at once. Graph pages are appended to
 * FaceBookInvitableFriendsAdapter, and the `after` cursor carries paging state between calls.
 * Ticks live in the shared `checkeds` map, and background threads return results through mHandler.
 */
package com.beldelin.platform.fbsdk.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.beldelin.platform.fbsdk.android.biz.BaseDao;
import com.beldelin.platform.fbsdk.android.biz.FriendsDao;
import com.beldelin.platform.fbsdk.android.biz.PropertyDao;
import com.beldelin.platform.fbsdk.android.entity.FriendBeInvitedItem;
import com.beldelin.platform.fbsdk.android.entity.FriendsBeInvitedCollection;
import com.beldelin.platform.fbsdk.android.entity.FriendsContentItem;
import com.beldelin.platform.fbsdk.android.entity.FriendsListEntity;
import com.beldelin.platform.fbsdk.android.entity.Paging;
import com.beldelin.platform.fbsdk.android.facebook.FbRequestBean;
import com.beldelin.platform.fbsdk.android.facebook.FbRequestBean.FbRequestBeanBuilder;
import com.beldelin.platform.fbsdk.android.facebook.FbSdkUtils;
import com.beldelin.platform.fbsdk.android.floatbutton.Configs;
import com.beldelin.platform.fbsdk.android.floatbutton.Configs.StringEnum;
import com.beldelin.platform.fbsdk.android.utils.AdImageUtil;
import com.beldelin.platform.fbsdk.android.utils.AdImageUtil.ImageCallback;
import com.beldelin.platform.fbsdk.android.utils.LogUtil;
import com.beldelin.platform.fbsdk.android.utils.MResource;
import com.beldelin.platform.fbsdk.android.utils.UserSessionManagerUtil;
import com.beldelin.platform.fbsdk.android.utils.Utility;
import com.beldelin.platform.fbsdk.android.widget.BottomLayout;
import com.beldelin.platform.fbsdk.android.widget.Drag4ReFreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;

public class BeldelinFbFriendRequestAcitvity extends Activity {
    /**
     * Created in onCreate; sendRequestServer reads the sender's Facebook id from it.
     */
    UserSessionManagerUtil userSessionManagerUtil;
    private TextView friend_request_hint_msg;
    private Drag4ReFreshLayout friendsContentLayout;

    private Button back_to_game;

    private TextView title_content;
    private ImageView title_logo;
    private ProgressDialog progressDialog;

    private BottomLayout bottomLayout;

    private FriendsDao friendsDao;
    /**
     * Written by MyTask and by the loadMore thread off the UI thread, and read on the UI thread by
     * onPostExecute and by mHandler case 0, so it always holds the latest server reply.
     */
    private FriendsListEntity friendsListEntity;

    /**
     * Built at field initialisation so initView can attach it to the list before any data arrives;
     * it only grows, through addFriends.
     */
    private FaceBookInvitableFriendsAdapter faceBookAdapter = new FaceBookInvitableFriendsAdapter();

    /**
     * Server return code from the settings fetch; only 0 puts an entry into MyTask's result map,
     * which onPostExecute treats as success.
     */
    private int retcode;

    /**
     * Next-page URL from the server reply; loadMore fetches only when this is non-null and
     * non-empty.
     */
    private String moreUrl = "";

    /**
     * Selected friend ids, each stored as both key and value, so ticking the same id twice keeps
     * one entry; the values are joined into the id list sent with a request, and the size is
     * checked against Configs.INVITE_FRIENDS_NUM.
     */
    private Map<String, String> checkeds = new HashMap<String, String>();
    /**
     * Sent as the objectid parameter by sendRequestServer; it stays "" if the settings fetch
     * failed or has not finished.
     */
    private String objectid = "";
    /**
     * These three texts stay "" until MyTask has read them, so a request sent before then uses
     * empty dialog texts.
     */
    private String requestDialogTitle = "";
    private String requestDialogMessage = "";
    private String requestFriendHint = "";
    private PropertyDao propertyDao;

    /**
     * Paging cursor passed to FbSdkUtils.getInvitableFriends; it starts as NO_ANY_MORE_FRIENDS,
     * takes the page's after cursor while a next page exists, and goes back to NO_ANY_MORE_FRIENDS
     * after the last page.
     */
    private String after = FbSdkUtils.NO_ANY_MORE_FRIENDS;

    private UiLifecycleHelper uiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate. The callback runs on each session state change, including
        // the one that follows the permission request in getData, and each run with user_friends
        // granted appends the page at the current cursor.
        uiHelper = new UiLifecycleHelper(this, new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state,
                             Exception exception) {
                // Without the permission a toast explains the failure and the list stays empty.
                if (!session.isPermissionGranted("user_friends")) {
                    Toast.makeText(BeldelinFbFriendRequestAcitvity.this,
                            Configs.getString(StringEnum.FB_AUTHORIZE_FRIENDSLIST_FAILD_MSG),
                            Toast.LENGTH_LONG).show();
                } else {
                    showInvitableFriends();
                }
            }
        });
        super.onCreate(savedInstanceState);
        // The layout and every view id in this class are looked up by name at runtime through
        // MResource.
        setContentView(MResource.getIdByName(getApplication(), "layout",
                "beldelin_fb_friends"));
        propertyDao = new PropertyDao(this);
        userSessionManagerUtil = new UserSessionManagerUtil(this);
        // Must exist before getData, which shows it right away.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(Configs.getString(StringEnum.LOADING_MSG));

        title_logo = (ImageView) findViewById(MResource.getIdByName(
                getApplication(), "id", "beldelin_fb_title_logo"));

        // initView must run before getData, because MyTask's UI-thread steps write to
        // friend_request_hint_msg, bottomLayout and title_logo.
        initView();

        getData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle call is passed on to uiHelper so the Facebook session follows the
        // activity.
        uiHelper.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result on lets a finished permission request reach the session and fire the
        // status callback set in onCreate.
        uiHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    private void initView() {
        title_content = (TextView) findViewById(MResource.getIdByName(
                getApplication(), "id", "beldelin_fb_title_content"));

        friend_request_hint_msg = (TextView) findViewById(MResource.getIdByName(
                getApplication(), "id", "beldelin_fb_friend_request_hint_msg"));

        friendsContentLayout =  (Drag4ReFreshLayout) findViewById(MResource.getIdByName(
                getApplication(), "id", "beldelin_fb_friends_content_Layout"));
        // Pulling the list asks for the next page at the stored cursor; pages are appended, never
        // replaced.
        friendsContentLayout.setAdapter(faceBookAdapter);
        friendsContentLayout.setOnRefreshListener(new Drag4ReFreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showInvitableFriends();
            }
        });

        back_to_game = (Button) findViewById(MResource.getIdByName(
                getApplication(), "id", "beldelin_fb_title_backgame"));
        back_to_game.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title_content.setText(Configs.getString(StringEnum.FRIENDS_REQUEST_TITLE));

        bottomLayout = (BottomLayout) findViewById(MResource.getIdByName(
                getApplication(), "id", "beldelin_fb_friend_circle_footer"));

        // The footer button turns the selection into a comma-joined list, e.g. {a, b} gives "a,b,"
        // in HashMap order with a trailing comma; with nothing ticked it only shows a prompt.
        bottomLayout.setOnImageViewClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String userids = "";
                if (checkeds.size() != 0) {
                    Iterator<Entry<String, String>> it = checkeds.entrySet()
                            .iterator();
                    while (it.hasNext()) {
                        userids += it.next().getValue() + ",";
                    }
                    //发送request向对方请求
                    inviteFriends(userids);
                } else {
                    Utility.showMessage(BeldelinFbFriendRequestAcitvity.this,
                            Configs.getString(StringEnum.SELECT_FRIENDS_MSG));
                }
            }
        });

    }

    /**
     * Fetches the server's next page on a worker thread, replacing friendsListEntity. A non-null
     * reply posts message 0; a missing URL posts message 1; a null reply or an exception posts
     * nothing.
     */
    public void loadMore() {

        // Dismissing before showing keeps a single dialog visible when calls overlap.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (moreUrl != null && !moreUrl.equals("")) {
            progressDialog.show();
            new Thread() {
                public void run() {
                    try {
                        FriendsDao dao = new FriendsDao(BeldelinFbFriendRequestAcitvity.this);
                        // Device and user query parameters are appended to the stored URL, as in
                        // every server call here.
                        friendsListEntity = dao.getMore(moreUrl
                                + Utility.getDeviceAndUserInfo(getApplicationContext()));

                        if (friendsListEntity != null) {
                            mHandler.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            mHandler.sendEmptyMessage(1);
        }
    }

    public void referList() {

    }

    /**
     * 显示Facebook可邀请的好友
     */
    private void showInvitableFriends() {
        // Requests one page of invitable friends from the Graph API at the current cursor. All
        // three error callbacks show the same toast, which is built once per call.
        FbSdkUtils.getInvitableFriends(after, new FbSdkUtils.FbGraphApiListerner() {
            private Toast toast = Toast.makeText(
                    BeldelinFbFriendRequestAcitvity.this,
                    Configs.BELDELIN_FB_HTTPERROR, Toast.LENGTH_SHORT);

            @Override
            public void onResponseIsNullException() {
                toast.show();
            }

            @Override
            public void onResponseErrorException(String errorMsg) {
                toast.show();
            }

            @Override
            public void onResponceInfoIsNullException() {
                toast.show();
            }

            @Override
            public void onComplete(JSONObject jsonObject) {
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    // The org.json reply is turned back into text so Jackson can map it onto
                    // FriendsBeInvitedCollection.
                    FriendsBeInvitedCollection friendsBeInvitedCollection = objectMapper.readValue(jsonObject.toString(),
                            new TypeReference<FriendsBeInvitedCollection>() {
                            });
                    faceBookAdapter.addFriends(friendsBeInvitedCollection.getData());
                    // New rows are appended before invalidation, so earlier pages stay in the
                    // list.
                    faceBookAdapter.notifyDataSetInvalidated();
                    Paging paging = friendsBeInvitedCollection.getPaging();
                    //翻页
                    if (paging != null
                            && !TextUtils.isEmpty(paging.getNext())) {
                        friendsContentLayout.showHeadAndFootView();
                        friendsContentLayout.openRefresh();
                        after = paging.getCursors().getAfter();
                    }else{
                        friendsContentLayout.hideHeadAndFootView();
                        friendsContentLayout.closeRefresh();
                        after = FbSdkUtils.NO_ANY_MORE_FRIENDS;
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Starts two independent jobs: MyTask fetches the server settings, while the permission check
     * loads friends now or after the grant.
     */
    private void getData() {

        friendsDao = new FriendsDao(this);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog.show();
        new MyTask().execute(friendsDao);

        // Reads the active session without a null check before asking whether user_friends is
        // granted.
        Session session = Session.getActiveSession();
        if (!session.isPermissionGranted("user_friends")) {
            Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
                    this, Arrays.asList("user_friends"));
            // The answer returns through onActivityResult to uiHelper, whose status callback then
            // loads the first page.
            session.requestNewReadPermissions(newPermissionsRequest);
        } else {
            showInvitableFriends();
        }
    }

    /**
     * Fetches the server settings off the UI thread. The returned map is non-empty only when the
     * reply parsed and retcode was 0, and onPostExecute uses that emptiness as the success flag.
     */
    public class MyTask extends AsyncTask<BaseDao, String, Map<String, Object>> {

        @Override
        protected Map<String, Object> doInBackground(BaseDao... params) {
            BaseDao dao = params[0];
            Map<String, Object> map = new HashMap<String, Object>();
            // Only a FriendsDao argument is handled; the fetch itself goes through the friendsDao
            // field.
            if (dao instanceof FriendsDao) {
                friendsListEntity = friendsDao.mapperJson(Configs.getFbFriendListUrl
                        + Utility.getDeviceAndUserInfo(getApplicationContext()));
                if (friendsListEntity != null) {

                    try {
                        retcode = friendsListEntity.getRetcode();
                        moreUrl = friendsListEntity.getMore_url();
                        objectid = friendsListEntity.getObjectid();
                        requestDialogTitle = friendsListEntity
                                .getRequest_dialog_title();
                        requestDialogMessage = friendsListEntity
                                .getRequest_dialog_message();
                        requestFriendHint = friendsListEntity
                                .getRequest_friend_hint();
                        // Any non-zero retcode leaves the map empty, which onPostExecute reports
                        // as an error.
                        if (retcode == 0) {
                            map.put("retcode", retcode);
                        }
                        // Award images touch views, so they are added on the UI thread through
                        // mHandler rather than from doInBackground.
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                bottomLayout.addAwardImages(friendsListEntity.getAwards(),
                                        new ImageCallback() {
                                            @Override
                                            public void loadImage(Bitmap bitmap,
                                                                  String key, ImageView img) {
                                                try {
                                                    img.setImageBitmap(bitmap);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    LogUtil.e("devuser", "image is null");
                                                }
                                            }
                                        });
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                map = null;
            }
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {

            super.onPostExecute(result);

            // Both branches dismiss the dialog; only the failure branch shows a message,
            // preferring the server's retmsg and falling back to HTTP_ERROR when it is null or
            // empty.
            if (!result.isEmpty()) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (friendsListEntity != null) {
                    String retmsg = friendsListEntity.getRetmsg();
                    if (retmsg != null && !retmsg.equals("")) {
                        Utility.showMessage(BeldelinFbFriendRequestAcitvity.this, retmsg);
                    } else {
                        Utility.showMessage(BeldelinFbFriendRequestAcitvity.this,
                                Configs.getString(StringEnum.HTTP_ERROR));
                    }
                } else {
                    Utility.showMessage(BeldelinFbFriendRequestAcitvity.this,
                            Configs.getString(StringEnum.HTTP_ERROR));
                }
            }

            // Set whether the fetch succeeded or not; after a failure the hint is "".
            friend_request_hint_msg.setText(requestFriendHint);
            if (friendsListEntity != null) {
                // The title logo loads only when a reply arrived, even if its retcode was
                // non-zero.
                AdImageUtil.getBitmapLoad(friendsListEntity.getLogo_url(),
                        BeldelinFbFriendRequestAcitvity.this, title_logo, imageCallback);
            }
        }

    }

    /**
     * Created as a field on the main thread, so handleMessage runs there: what 0 follows a
     * loadMore page, 1 means there was no next URL, and 2 carries the server reply to a reported
     * request.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Refreshes the next-page URL from the page just fetched, so each loadMore
                        // moves one page forward.
                        moreUrl = friendsListEntity.getMore_url();
                        isLoadMoreUrl(moreUrl);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 1:
                    isLoadMoreUrl(moreUrl);
                    break;

                case 2:
                    try {
                        if (msg.obj != null) {

                            String res = msg.obj.toString();

                            // An empty reply shows HTTP_ERROR and then fails parsing below, which
                            // the JSONException catch absorbs.
                            if (res == null || res.equals("")) {
                                Utility.showMessage(BeldelinFbFriendRequestAcitvity.this,
                                        Configs.getString(StringEnum.HTTP_ERROR));
                            }

                            JSONObject jsonObject = new JSONObject(res);
                            // retcode defaults to 1, so a reply without the key counts as failure;
                            // only 0 shows the success message, and other codes show nothing.
                            int retcode = 1;
                            if (jsonObject.has("retcode")) {
                                retcode = jsonObject.getInt("retcode");
                            }
                            if (retcode == 0) {
                                Utility.showMessage(BeldelinFbFriendRequestAcitvity.this,
                                        Configs.getString(StringEnum.REQUEST_SEND_SUCCESS));
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
        }
    };

    public void isLoadMoreUrl(String moreUrl) {

        if (moreUrl != null) {
            if (!moreUrl.equals("")) {

            }
        }
    }

    /**
     * Applies a tick on a MyAdapter row to checkeds. Ticking when the map already holds
     * INVITE_FRIENDS_NUM ids undoes the tick and shows a message; e.g. with a cap of 5 and 5 ids
     * held, a sixth tick is reverted. Unticking removes the id.
     */
    private void saveCheckBoxData(String id, CheckBox select) {
        int count = checkeds.size();
        // Logs the size before the change, so it shows the count before this tick.
        LogUtil.e("count", count + "");
        if (select.isChecked()) {
            if (count >= Configs.INVITE_FRIENDS_NUM) {
                select.setChecked(false);
                Utility.showMessage(BeldelinFbFriendRequestAcitvity.this,
                        Configs.getString(StringEnum.INVITE_FRIENDS_MESSAGE));
            } else {
                if (!checkeds.containsKey(id)) {
                    checkeds.put(id, id);
                }
            }

        } else {
            if (checkeds.containsKey(id)) {
                checkeds.remove(id);
            }
        }
    }

    /**
     * Shared by the title logo and MyAdapter rows; a NullPointerException from setImageBitmap is
     * swallowed.
     */
    AdImageUtil.ImageCallback imageCallback = new AdImageUtil.ImageCallback() {

        public void loadImage(Bitmap bitmap, String imagePath,
                              final ImageView img) {
            try {
                img.setImageBitmap(bitmap);
            } catch (NullPointerException e) {

            }
        }
    };

    /**
     * Cached on each inflated row with setTag, so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        public ImageView beldelin_fb_picture;
        public TextView beldelin_fb_name;
        public CheckBox beldelin_fb_select;
    }

    /**
     * Adapter over server-supplied FriendsContentItem rows: appendToList adds a page and ignores
     * null, while changeData replaces the whole list and also clears checkeds.
     */
    class MyAdapter extends BaseAdapter {

        private List<FriendsContentItem> mList = new ArrayList<FriendsContentItem>();
        private boolean isReferLoad = false;

        public MyAdapter(Context context) {
        }

        public void appendToList(List<FriendsContentItem> lists) {

            if (lists != null) {
                isReferLoad = false;
                mList.addAll(lists);
                this.notifyDataSetChanged();
            }

        }

        public void changeData(List<FriendsContentItem> changes) {
            mList.clear();
            mList.addAll(changes);
            checkeds.clear();
            isReferLoad = true;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position rather than the list element.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            // Requires 0 <= position < getCount().
            final FriendsContentItem item = mList.get(position);

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(BeldelinFbFriendRequestAcitvity.this).inflate(
                        MResource.getIdByName(getApplication(), "layout",
                                "beldelin_fb_friends_item"), null);
                holder.beldelin_fb_picture = (ImageView) convertView.findViewById(MResource
                        .getIdByName(getApplication(), "id",
                                "beldelin_fb_picture"));
                holder.beldelin_fb_name = (TextView) convertView
                        .findViewById(MResource.getIdByName(getApplication(),
                                "id", "beldelin_fb_name"));
                holder.beldelin_fb_select = (CheckBox) convertView.findViewById(MResource
                        .getIdByName(getApplication(), "id", "beldelin_fb_select"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final String beldelin_fb_id = item.getBeldelin_fb_id();
            // The tick is rebuilt from checkeds on every bind, since a recycled row would
            // otherwise keep the previous friend's tick.
            if (checkeds.containsKey(beldelin_fb_id)) {
                holder.beldelin_fb_select.setChecked(true);
            } else {
                holder.beldelin_fb_select.setChecked(false);
            }
            holder.beldelin_fb_name.setText(item.getBeldelin_fb_name());

            AdImageUtil.getBitmapLoad(item.getBeldelin_fb_picture(),
                    BeldelinFbFriendRequestAcitvity.this, holder.beldelin_fb_picture, imageCallback);

            // The listener is set again on each bind so its closure holds this row's id, not the
            // id of the row the view was first built for.
            holder.beldelin_fb_select
                    .setOnClickListener(new Button.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            saveCheckBoxData(beldelin_fb_id,
                                    holder.beldelin_fb_select);
                        }
                    });
            return convertView;
        }

    }

    /**
     * Adapter over the Graph API's invitable friends, filled page by page from
     * showInvitableFriends; row layout and tick handling match MyAdapter.
     */
    private class FaceBookInvitableFriendsAdapter extends BaseAdapter {

        private List<FriendBeInvitedItem> friends = new ArrayList<FriendBeInvitedItem>();

        public FaceBookInvitableFriendsAdapter() {
        }

        public void addFriends(List<FriendBeInvitedItem> friends) {
            // Assertions run only when enabled; with them off, a null list throws in the loop and
            // an empty one adds nothing.
            assert (friends != null && friends.size() > 0) : "入参不合法!";
            for (FriendBeInvitedItem newItem : friends) {
                this.friends.add(newItem);
            }
        }

        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public FriendBeInvitedItem getItem(int i) {
            // getCount() - 1 is the highest valid index; a negative i is not checked here and
            // fails in friends.get.
            assert (i <= getCount() - 1) : "入参不合法!";
            return friends.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            final FriendBeInvitedItem item = getItem(position);
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(BeldelinFbFriendRequestAcitvity.this).inflate(
                        MResource.getIdByName(getApplication(), "layout",
                                "beldelin_fb_friends_item"), null);
                holder.beldelin_fb_picture = (ImageView) convertView.findViewById(MResource
                        .getIdByName(getApplication(), "id",
                                "beldelin_fb_picture"));
                holder.beldelin_fb_name = (TextView) convertView
                        .findViewById(MResource.getIdByName(getApplication(),
                                "id", "beldelin_fb_name"));
                holder.beldelin_fb_select = (CheckBox) convertView.findViewById(MResource
                        .getIdByName(getApplication(), "id", "beldelin_fb_select"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The Graph id is the key in checkeds and the value sent in the request's recipient
            // list.
            final String beldelin_fb_id = item.getId();
            if (checkeds.containsKey(beldelin_fb_id)) {
                holder.beldelin_fb_select.setChecked(true);
            } else {
                holder.beldelin_fb_select.setChecked(false);
            }
            holder.beldelin_fb_name.setText(item.getName());

            // The image URL is read from the nested picture.data.url object, so each of those
            // levels must be present.
            AdImageUtil.getBitmapLoad(item.getPicture().getData().getUrl(),
                    BeldelinFbFriendRequestAcitvity.this, holder.beldelin_fb_picture, new ImageCallback() {
                        @Override
                        public void loadImage(Bitmap bitmap, String imagePath, ImageView img) {
                            img.setImageBitmap(bitmap);
                        }
                    });

            holder.beldelin_fb_select
                    .setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // This uses the same cap and set rules as saveCheckBoxData, applied
                            // to Facebook invitable friend ids.
                            int count = checkeds.size();
                            if (holder.beldelin_fb_select.isChecked()) {
                                if (count >= Configs.INVITE_FRIENDS_NUM) {
                                    holder.beldelin_fb_select.setChecked(false);
                                    Utility.showMessage(BeldelinFbFriendRequestAcitvity.this,
                                            Configs.getString(StringEnum.INVITE_FRIENDS_MESSAGE));
                                } else {
                                    if (!checkeds.containsKey(beldelin_fb_id)) {
                                        checkeds.put(beldelin_fb_id, beldelin_fb_id);
                                    }
                                }
                            } else {
                                if (checkeds.containsKey(beldelin_fb_id)) {
                                    checkeds.remove(beldelin_fb_id);
                                }
                            }
                        }
                    });
            return convertView;
        }
    }

    /**
     * Opens the request dialog for the given ids. A non-empty request id clears the selection and
     * reports the request with the ids as given; an error shows the SDK message if any, then
     * HTTP_ERROR, and closes the activity.
     */
    private void sendFbFeed(final String fbids) {
        FbRequestBean requestBean = new FbRequestBeanBuilder(fbids,
                this.requestDialogTitle, this.requestDialogMessage, true)
                .build();
        FbSdkUtils.sendRequestDialog(this, requestBean, new FbSdkUtils.SendRequestListerner() {
            @Override
            public void onComplete(Bundle bundle) {
                //得到request id
                String id = bundle.getString("request");
                if (id != null && !id.equals("")) {
                	 checkeds.clear();

                    sendRequestServer(fbids, id);
                } else {
                    Utility.showMessage(getApplicationContext(),
                            Configs.getString(StringEnum.FB_REQUEST_ERROR_MSG));
                }
            }

            @Override
            public void onError(FacebookException e) {
                try {
                    String msg = e.getMessage();
                    if (msg != null && !msg.equals("")) {
                        Utility.showMessage(getApplicationContext(), msg);
                    }

                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                Utility.showMessage(getApplicationContext(),
                        Configs.getString(StringEnum.HTTP_ERROR));
                finish();
            }
        });
    }

    /**
     * Opens the Facebook request dialog for the ticked ids, using the dialog texts read by MyTask.
     */
    private void inviteFriends(String fbids) {
        FbRequestBean requestBean = new FbRequestBean.FbRequestBeanBuilder(fbids,
                requestDialogTitle, requestDialogMessage, true)
                .build();

        FbSdkUtils.sendRequestDialog(this, requestBean, new FbSdkUtils.SendRequestListerner() {
            @Override
            public void onError(FacebookException e) {
                // On error only a toast appears; the selection and the activity stay as they were.
                Toast.makeText(BeldelinFbFriendRequestAcitvity.this, "好友邀請失敗。", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Bundle bundle) {
                // A reply without a request id means the player closed the dialog: nothing is
                // reported to the server, and the selection stays.
                String id = bundle.getString("request");
                if (id == null) {
                    return;
                }
                checkeds.clear();
                // Redrawing after the clear makes every visible tick disappear, since getView
                // rebuilds ticks from checkeds.
                faceBookAdapter.notifyDataSetChanged();

                // collect the recipient ids from to[0], to[1], ... until one is missing
                StringBuffer strBuffer = new StringBuffer("");
                String currentFbId;
                for (int i = 0; ; i++) {
                    // The reply lists recipients as to[0], to[1], ..., e.g. to[0]=x and to[1]=y
                    // give "x,y,"; the first missing index ends the loop.
                    currentFbId = bundle.getString("to[" + i + "]");
                    if (currentFbId == null)
                        break;
                    strBuffer.append(currentFbId + ",");
                }
                // The ids reported are the ones Facebook returned, which can differ from those
                // ticked if the player changed them in the dialog.
                sendRequestServer(strBuffer.toString(), id);
            }
        });
    }

    /**
     * Reports a sent request to the game server on a new thread: a query of device and user info
     * plus receiver ids, request id, sender Facebook id and objectid is added to presentGiftUrl,
     * and the raw reply goes to mHandler as message 2.
     */
    private void sendRequestServer(final String userIds, final String requestId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String infor = Utility
                            .getDeviceAndUserInfo(getApplicationContext());
                    String args = infor + "&actionid=3&receiverid=" + userIds + "&requestid=" + requestId + "&senderid="
                            + userSessionManagerUtil.getFbId() + "&objectid=" + objectid;
                    String res = propertyDao
                            .requestGameItem(Configs.presentGiftUrl + args);

                    // obtainMessage moves the reply to the main thread, where case 2 reads its
                    // retcode.
                    mHandler.obtainMessage(2, res).sendToTarget();

                } catch (Exception e) {
                    Utility.showMessage(BeldelinFbFriendRequestAcitvity.this,
                            Configs.getString(StringEnum.HTTP_ERROR));
                }

            }
        }).start();
    }

}
