/*
 * Runs the home screen: a two-column grid of contacts, each shown with its conversation's last
 * message, unread count and last modification time. A toolbar above it shows the avatar and a
 * bind/group-chat entry that follows the stored bind state. Relation data comes from a local load
 * in onCreate or from a network reply delivered to ActivityHandler. It passes through
 * setRelationData into relationItems, and sortChatItems then joins each entry with its cached Room
 * into chatItems and hands that list to the adapter. The rooms list is the shared cache that
 * sortChatItems reads; updateLastMsg asks ConversationManager to find and cache rooms again.
 * EventBus delivers incoming chat messages to onEvent between the register in onCreate and the
 * unregister in onDestroy.
 */
package com.telvara.situ;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avoscloud.leanchatlib.controller.ConversationHelper;
import com.avoscloud.leanchatlib.controller.MessageHelper;
import com.avoscloud.leanchatlib.event.ImTypeMessageEvent;
import com.avoscloud.leanchatlib.model.Room;
import com.avoscloud.leanchatlib.service.ConversationManager;
import com.avoscloud.leanchatlib.utils.NotificationUtils;
import com.google.protobuf.nano.MessageNano;
import com.protocol.api.service.MainApi.FriendListResponse;
import com.protocol.api.service.MainApi.FriendListResponse.Result.GroupInfo;
import com.rpc.proto.chat.model.FavorCallback;
import com.rpc.proto.chat.model.PairIntUpdateResponse;
import com.telvara.situ.adapter.RelationItemAdapter;
import com.telvara.situ.helper.ActivityNavigator;
import com.telvara.situ.helper.AppUtils;
import com.telvara.situ.helper.ChatHelper;
import com.telvara.situ.helper.FavorHelper;
import com.telvara.situ.helper.ImageUrls;
import com.telvara.situ.helper.NotificationSounder;
import com.telvara.situ.helper.RequestLauncher;
import com.telvara.situ.model.ChatItemInfo;
import com.telvara.situ.widget.CircleImageView;
import com.telvara.tatalib.c.ArrayUtils;
import com.telvara.tatalib.c.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 应用首页
 */
public class MainActivity extends BaseAppCompatActivity {
    /**
     * Set to this activity in onCreate and used as the Context for storage, navigation and
     * requests, so it is null before onCreate runs.
     */
    Context context;
    /**
     * Built during activity construction on the main thread, so replies posted to it from
     * RequestLauncher run there and may touch views.
     */
    MainActivity.ActivityHandler handler = new ActivityHandler(this);

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.about_me)
    CircleImageView myAvatar;
    @Bind(R.id.tell_friend_layout)
    LinearLayout tellFriend;
    @Bind(R.id.add_friend_layout)
    LinearLayout addFriend;
    @Bind(R.id.bind_phone_layout)
    LinearLayout bindPhoneLayout;
    @Bind(R.id.bind_icon)
    ImageView bindIcon;
    @Bind(R.id.bind_phone)
    TextView bindPhone;
    @Bind(R.id.main_layout)
    SwipeRefreshLayout mainLayout;
    @Bind(R.id.main_item_view)
    RecyclerView recyclerItemView;

    private ConversationManager conversationManager;
    private RelationItemAdapter relationAdapter;
    /**
     * Relation entries in server order plus the built-in contact. setRelationData replaces this
     * reference rather than mutating the list.
     */
    private ArrayList<GroupInfo> relationItems = new ArrayList<GroupInfo>();
    /**
     * Display rows built from relationItems by sortChatItems. The reference is swapped on each
     * sort, so the adapter is re-pointed through setItems.
     */
    private ArrayList<ChatItemInfo> chatItems = new ArrayList<ChatItemInfo>();

    @OnClick(R.id.about_me)
    public void AboutMe() {
        ActivityNavigator.openOwnProfile(context);
    }

    /**
     * Only a bound account (bind state 1) may search for users. Otherwise the user is sent to
     * binding first, and that result comes back as request code 1.
     */
    @OnClick(R.id.add_friend_layout)
    public void AddFriend() {
        if (StorageUtils.getBindState(appContext) == 1) {
            startActivity(new Intent(getApplication(), SearchUserActivity.class));
        } else {
            register();
        }
    }

    /**
     * With bind state 1 this toolbar entry opens friend selection as request code 2; an OK result
     * there refreshes the list. Unbound users are sent to binding instead.
     */
    @OnClick(R.id.bind_phone_layout)
    public void BindPhone() {
        if (StorageUtils.getBindState(appContext) == 1) {
            startActivityForResult(new Intent(getApplication(), SelectFriendActivity.class), 2);
        } else {
            register();
        }
    }

    @OnClick(R.id.tell_friend_layout)
    public void TellFriend() {
        showShare();
    }

    private void register() {
        startActivityForResult(new Intent(getApplication(), BindingActivity.class), 1);
    }

    /**
     * Re-run after binding succeeds because both the icon and the label of the bind entry follow
     * the stored bind state: 1 shows the group-chat entry, and any other value shows the
     * bind-phone entry.
     */
    final void updateToolbar() {
        //设置头像
        imageLoader.displayImage(ImageUrls.getFullUrl(StorageUtils.getAvatar(context)),
                myAvatar, avatarOptions);

        //设置标题
        if (StorageUtils.getBindState(appContext) == 1) {
            bindIcon.setImageResource(R.mipmap.toolbar_icon_group_chat);
            bindPhone.setText(R.string.toolbar_group_chat);
        } else {
            bindIcon.setImageResource(R.mipmap.toolbar_icon_bind_phone);
            bindPhone.setText(R.string.toolbar_bind_phone);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = MainActivity.this;
        setContentView(R.layout.activity_main);
        // Views must be bound before updateToolbar and the recycler setup below, because both
        // dereference them.
        ButterKnife.bind(this);
        conversationManager = ConversationManager.getInstance();
        updateToolbar();

        ChatHelper.openChatClient(StorageUtils.getUserId(context), context, null);

        // Recycler
        GridLayoutManager glm = new GridLayoutManager(this, 2);
        recyclerItemView.setLayoutManager(glm);
        recyclerItemView.addOnScrollListener(new MainRecyclerListener(this));
        recyclerItemView.setHasFixedSize(true);
        // setRelationData always appends the built-in contact, so relationItems is non-empty here
        // and the adapter is created, at first over the still-empty chatItems.
        setRelationData(AppUtils.loadRelations());
        if (ArrayUtils.isNotEmpty(relationItems)) {
            relationAdapter = new RelationItemAdapter(MainActivity.this, handler, chatItems);
            recyclerItemView.setAdapter(relationAdapter);
        }
        // Rows carry no message data until rooms are loaded; this call starts that load through
        // ConversationManager.
        updateLastMsg();
        // The relation request reports back through handler; case 119 carries a FriendListResponse.Result.
        RequestLauncher.launchRelationsLoad(context, handler);
        // Pull-to-refresh goes through MainRefreshListener; handler cases 119 and 120 stop the
        // spinner.
        mainLayout.setOnRefreshListener(new MainRefreshListener(MainActivity.this));
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus calls this for each incoming typed IM message. Only conversations that
     * NotificationUtils allows to notify are handled. The target id is parsed as an int, a sound
     * alert plays unless AppUtils reports that relation as enabled, and rooms are reloaded so the
     * row's last message and unread count update.
     */
    public void onEvent(ImTypeMessageEvent event) {
        AVIMConversation conversation = event.conversation;
        if (NotificationUtils.isShowNotification(conversation.getConversationId())) {
            int tid = Integer.valueOf(ConversationHelper.getConTargetId(conversation)).intValue();
            if (!AppUtils.isRelationEnabled(tid)) {
                NotificationSounder.getInstance().alert(false);
            }
            updateLastMsg();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Code 1 comes from BindingActivity: the toolbar is redrawn
        // for the new bind state and the chat client is reopened for the stored user id. Code 2
        // comes from SelectFriendActivity and reloads the relations.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    updateToolbar();
                    ChatHelper.openChatClient(StorageUtils.getUserId(context), context, null);
                    break;
                case 2:
                    refreshRelationItems();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取好友表并刷新好友列表
     */
    final void refreshRelationItems() {
        // Full refresh: the relation list is requested from the server with the reply in handler
        // case 119 or 120, rooms are reloaded, and favor data is fetched on a background thread.
        RequestLauncher.launchRelationsLoad(context, handler);
        updateLastMsg();
        updateMyFavorFace();
    }

    /**
     * A null or empty array yields only the built-in contact. Otherwise the array is copied into a
     * fresh list and the built-in contact is appended last; for example, 3 groups from the server
     * give 4 entries, with the fixed-id contact at index 3. The field is reassigned, so any list
     * handed out earlier is not changed.
     */
    private void setRelationData(GroupInfo[] gis) {
        ArrayList<GroupInfo> relations = new ArrayList<>();
        if (ArrayUtils.isNotEmptyArray(gis)) {
            relations = new ArrayList<>(Arrays.asList(gis));
        }
        //固定添加内置联系人
        GroupInfo builtInContact = new GroupInfo();
        // Fixed id and type for the contact that every list contains. getRoomInfoFromCache matches
        // rooms against this id like any other.
        builtInContact.id = 16458;
        builtInContact.type = 1;
        builtInContact.name = "\u53f8\u5f92\u5471";
        relations.add(builtInContact);
        relationItems = relations;
    }

    /**
     * 显示分享面板
     */
    private void showShare() {
        // Builds a OnekeyShare panel with title, text, image, link, comment and site name, then
        // shows it over this activity. All setters run before show so they apply to this panel.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle("\u6495\u56fe\u2014\u2014\u4e94\u884c\u7f3a\u6495\uff0c\u4e0d\u6495\u4e0d\u5feb");
        oks.setTitleUrl("http://www.app.example");
        oks.setText("\u5feb\u6765\u5e94\u6218\uff01\u6b64\u6311\u8845\u6765\u81ea\u5168\u5b87\u5b99\u6700\u6709\u6218\u6597\u529b\u7684\u8868\u60c5\u804a\u5929\u8f6f\u4ef6\u2014\u2014\u6495\u56fe\uff01\u8ba9\u6211\u4eec\u8d76\u7d27\u4f60\u60c5\u6211\u613f\u5730\u6253\u4e00\u67b6\u5427~");
        oks.setImagePath(AppUtils.getShareLogoPath(this));
        oks.setUrl("http://www.app.example");
        oks.setComment("\u6765\u548c\u6211\u4e00\u8d77\u3010\u6495\u56fe\u3011\u5427\uff01");
        oks.setSite(this.getString(R.string.app_name));
        oks.setSiteUrl("http://www.app.example");
        oks.setSilent(false);
        oks.show(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Two stored flags decide how much to redo. A pending refresh triggers the full network
        // reload; otherwise a local change only reloads relations from storage. Each flag is
        // cleared once acted on. Rooms are reloaded on every resume, inside refreshRelationItems
        // in the first branch.
        if (StorageUtils.isRelationRefreshNeeded(context)) {
            refreshRelationItems();
            StorageUtils.setRelationRefreshNeeded(context, false);
        } else {
            if (StorageUtils.isRelationDataChanged(context)) {
                setRelationData(AppUtils.loadRelations());
                StorageUtils.setRelationDataChanged(context, false);
            }
            updateLastMsg();
        }
        // Paired with the onPause call so the analytics agent records the time this screen is
        // visible.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Paired with the register in onCreate, so the bus holds no destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Callback that updateLastMessage passes, together with the room list, to each
     * LastMessageCallback.
     */
    interface RoomsCallback {
        void onRoomsLoaded(List<Room> rooms);
    }

    /**
     * Joins relations with cached rooms to make display rows, sorts them with ChatItemComparator
     * and pushes them to the adapter. A relation with a matching Room gets that room's
     * last-message outline, unread count and last modify time; one without gets "", 0 and 0. Room
     * data must therefore be cached in rooms first, or every row is blank. Nothing happens when
     * relationItems is empty.
     */
    final void sortChatItems() {
        //遍历更新current touid对item的lasthello
        ArrayList<ChatItemInfo> flat = new ArrayList<>();
        Room room;
        ChatItemInfo item;
        AVIMMessage avMessage;
        CharSequence lastHello;
        if (ArrayUtils.isNotEmpty(relationItems)) {
            for (int i = 0, len = relationItems.size(); i < len; i++) {
                room = getRoomInfoFromCache(relationItems.get(i).id);
                if (room != null) {
                    avMessage = room.getLastMessage();
                    // The last message is cast to AVIMTypedMessage for MessageHelper.outlineOfMsg,
                    // so every cached last message must be a typed message.
                    lastHello = (avMessage != null) ?
                            MessageHelper.outlineOfMsg((AVIMTypedMessage) avMessage) : "";
                    item = new ChatItemInfo(
                            relationItems.get(i), lastHello.toString(),
                            room.getUnreadCount(), room.getLastModifyTime());
                } else {
                    item = new ChatItemInfo(relationItems.get(i), "", 0, 0);
                }
                flat.add(item);
            }
            //排序
            ArrayList<ChatItemInfo> newRelationItems = new ArrayList<>();
            if (flat != null) {
                newRelationItems.addAll(flat);
                Collections.sort(newRelationItems, new ChatItemComparator(this));
            }
            //更新并刷新item
            chatItems.clear();
            chatItems = newRelationItems;
            // The adapter may not exist yet, so it is created here on demand against the new list.
            if (relationAdapter == null) {
                relationAdapter = new RelationItemAdapter(MainActivity.this, handler, chatItems);
                recyclerItemView.setAdapter(relationAdapter);
            }
            relationAdapter.setItems(chatItems);
        }
    }

    /**
     * Asks each room's conversation for its last message. Rooms without a conversation are skipped
     * and get no request. Each LastMessageCallback receives the room, its index, the total count,
     * the full list and the caller's callback.
     */
    final void updateLastMessage(List<Room> rooms, final MainActivity.RoomsCallback callback) {
        int count = rooms.size();
        for (int i = 0; i < count; i++) {
            final Room room = rooms.get(i);
            AVIMConversation avConv = room.getConversation();
            if (avConv != null) {
                avConv.getLastMessage(new LastMessageCallback(this, room, i, count, callback, rooms));
            }
        }
    }

    private void updateLastMsg() {
        // Results come back through FindRoomsCallback, which holds this activity.
        conversationManager.findAndCacheRooms(new FindRoomsCallback(this));
    }

    /**
     * Linear search of the cached rooms. Each conversation's target id is parsed as an int and
     * compared with targetId; the first match wins, and null means no room exists, as for a
     * relation never chatted with.
     */
    private Room getRoomInfoFromCache(int targetId) {
        Room room;
        AVIMConversation avConv;
        String conversationId;
        if (ArrayUtils.isNotEmpty(rooms)) {
            for (int i = 0, len = rooms.size(); i < len; i++) {
                room = rooms.get(i);
                avConv = room.getConversation();
                conversationId = ConversationHelper.getConTargetId(avConv);
                if (targetId == Integer.valueOf(conversationId).intValue()) {
                    return room;
                }
            }
        }
        return null;
    }

    /**
     * Room cache that getRoomInfoFromCache searches. It starts empty, so until it is filled
     * sortChatItems gives every relation a blank row.
     */
    List<Room> rooms = new ArrayList<Room>();

    private void updateMyFavorFace() {
        // Each call starts a new thread for FavorFaceTask, keeping that work off the main thread.
        new Thread(new FavorFaceTask(this)).start();
    }

    /**
     * Dispatches request replies by msg.what on the main thread, calling the enclosing activity's
     * methods directly.
     */
    class ActivityHandler extends Handler {
        WeakReference activityRef;

        public ActivityHandler(Activity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 刷新我的好友列表
                case 115:
                case 117:
                    refreshRelationItems();
                    break;
                // Status text from a request is shown only when obj is a String; any other payload
                // is ignored.
                case 116:
                case 118:
                    if (msg.obj instanceof String) {
                        String text = msg.obj.toString();
                        AppUtils.showNotification(MainActivity.this, text);
                    }
                    break;
                // The spinner is stopped first so it ends even when obj carries no list. The
                // response is saved as bytes under "relation_data" before use. Then the relations
                // are replaced and the rows rebuilt, in that order so the sort sees the new list.
                case 119:
                    mainLayout.setRefreshing(false);
                    GroupInfo[] gis = null;
                    if (msg.obj instanceof FriendListResponse.Result) {
                        FriendListResponse.Result response = (FriendListResponse.Result) msg.obj;
                        AppUtils.getPreferences().put(
                                "relation_data",
                                MessageNano.toByteArray(response));
                        gis = response.groups;
                    }
                    // If obj is not a FriendListResponse.Result, gis stays null and the list falls back to
                    // only the built-in contact.
                    setRelationData(gis);
                    sortChatItems();
                    break;
                // Failure reply for the relation request: stops the spinner, shows the text and
                // keeps the current list.
                case 120:
                    mainLayout.setRefreshing(false);
                    if (msg.obj instanceof String) {
                        String text = msg.obj.toString();
                        AppUtils.showNotification(MainActivity.this, text);
                    }
                    break;
                // Each FavorCallback in the response is applied through FavorHelper, in array
                // order.
                case 331:
                    if (msg.obj instanceof PairIntUpdateResponse.Body) {
                        PairIntUpdateResponse.Body response = (PairIntUpdateResponse.Body) msg.obj;
                        int pageAll = response.totalPages;
                        FavorCallback[] fbs = response.favors;
                        for (int i = 0, len = fbs.length; i < len; i++) {
                            FavorHelper.updateFavor(context, fbs[i]);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
