/*
 * Looks up another user by the query typed in the SearchView and offers to send them a friend
 * request. Submitting a non-empty query shows a progress dialog and calls
 * RequestLauncher.launchUserSearch. The replies reach SearchResultHandler by msg.what. Case 111
 * shows the first returned user, or the no-result view, and stores that user in searchedUser.
 * AddSearchUser reads searchedUser to send the request, whose success or failure comes back as 113
 * or 114. Case 112 handles a failed search.
 */
package com.telvara.situ;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rpc.proto.main.model.ItemLookupResponse;
import com.telvara.situ.helper.AppUtils;
import com.telvara.situ.helper.RequestLauncher;
import com.telvara.tatalib.c.ArrayUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

// 搜索新朋友页面
public class SearchUserActivity extends BaseAppCompatActivity {

    @Bind(R.id.default_toolbar)
    Toolbar toolbar;
    @Bind(R.id.search_view)
    SearchView searchView;
    @Bind(R.id.search_result_layout)
    LinearLayout searchResultLayout;
    @Bind(R.id.no_result_layout)
    TextView noResultLayout;
    @Bind(R.id.add_search_user)
    TextView addFriend;
    @Bind(R.id.user_avater)
    ImageView userAvatar;
    @Bind(R.id.user_name)
    TextView userName;

    /**
     * Built while the activity is constructed on the main thread, so replies can update views
     * directly.
     */
    SearchResultHandler resultHandler = new SearchResultHandler(this);
    /**
     * The user now on screen. Only a successful case 111 sets it; case 111 clears it first, and
     * case 112 clears it too.
     */
    private ItemLookupResponse.Body.SearchedUser searchedUser = null;

    /**
     * Reads the SearchView's private mSearchPlate field by reflection and makes it transparent. If
     * the field is missing or inaccessible, the exception is printed and the default background
     * stays.
     */
    private void clearSearchViewBackground() {
        if (searchView != null) {
            try {
                Class<?> argClass = searchView.getClass();
                Field ownField = argClass.getDeclaredField("mSearchPlate");
                ownField.setAccessible(true);
                View mView = (View) ownField.get(searchView);
                mView.setBackgroundColor(Color.TRANSPARENT);  // 即alpha=0（透明）
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.add_search_user)
    public void AddSearchUser()
    {
        // Sends a request only for a shown user with relation 1, the same value case 111 uses to
        // label the button add_as_friend and make it clickable.
        if (searchedUser != null && searchedUser.relation == 1) {
            RequestLauncher.launchFriendRequest(appContext, searchedUser.id, resultHandler);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        ButterKnife.bind(this);
        toolbar.setTitle(R.string.add_friend_title);
        setSupportActionBar(toolbar);

        // 设置后退按钮
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        clearSearchViewBackground();  // 去掉输入框的边框
        searchView.setQueryHint(getString(R.string.please_input_friend_phone_num));
        // Keeps the query field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty query only shows a toast and sends nothing. Returning true marks the
                // submit as handled.
                if (query.length() == 0) {
                    AppUtils.showToastRes(SearchUserActivity.this,
                            R.string.empty_input_warning);
                } else {
                    showProgressDialog(getString(R.string.please_wait_a_monent), false);
                    RequestLauncher.launchUserSearch(appContext, query, resultHandler);
                    AppUtils.hideKeyboard(SearchUserActivity.this);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returns false so text changes get the default handling; searches run only on
                // submit.
                return false;
            }
        });

    }

    class SearchResultHandler extends Handler {

        WeakReference activityRef;

        public SearchResultHandler(Activity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 111:
                    // The dialog closes and the previous user is dropped before the reply is read,
                    // so a stale user cannot be requested. A null obj counts as no result, and an
                    // obj of another type changes no layout.
                    closeProgressDialog();
                    searchedUser = null;
                    if (msg.obj == null) {
                        searchResultLayout.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                        break;
                    }
                    Object reply = msg.obj;
                    if (reply instanceof ItemLookupResponse.Body) {
                        ItemLookupResponse.Body result = (ItemLookupResponse.Body)reply;
                        if (result != null && ArrayUtils.isNotEmpty(result.users)) {
                            searchResultLayout.setVisibility(View.VISIBLE);
                            noResultLayout.setVisibility(View.GONE);
                            // Only the first returned user is shown, even when the array holds
                            // more.
                            searchedUser = result.users[0];
                            userName.setText(searchedUser.name);
                            // Relation 1 enables adding. Any other value shows already_friend and
                            // makes the button unclickable.
                            if (searchedUser.relation == 1) {
                                addFriend.setText(R.string.add_as_friend);
                                addFriend.setBackgroundResource(R.drawable.black_border_yellow_background);
                                addFriend.setClickable(true);
                            } else {
                                addFriend.setText(R.string.already_friend);
                                addFriend.setBackgroundResource(R.drawable.black_border_gray_background);
                                addFriend.setClickable(false);
                            }
                        } else {
                            searchResultLayout.setVisibility(View.GONE);
                            noResultLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 112:
                    // The search failed: both panels are hidden, and a tip is shown only when obj
                    // is a String.
                    searchedUser = null;
                    closeProgressDialog();
                    searchResultLayout.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.GONE);
                    Object searchFailReason = msg.obj;
                    if (searchFailReason instanceof String) {
                        String tips = msg.obj.toString();
                        AppUtils.showNotification(SearchUserActivity.this, tips);
                    }
                    break;
                case 113:
                    searchResultLayout.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.GONE);
                    // Passing false empties the box without submitting it as a new search.
                    searchView.setQuery("", false);  // 搜索框内容清空
                    AppUtils.showToastRes(SearchUserActivity.this, R.string.friend_req_suc);
                    break;
                case 114:
                    // The friend request failed: only a tip is shown, and the current result stays
                    // on screen.
                    Object requestFailReason = msg.obj;
                    if (requestFailReason instanceof String) {
                        String tips = msg.obj.toString();
                        AppUtils.showNotification(SearchUserActivity.this, tips);
                    }
                    break;
            }
        }
    }

}
