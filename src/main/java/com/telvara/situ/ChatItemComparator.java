package com.telvara.situ;

import android.content.Context;

import com.telvara.situ.model.ChatItemInfo;

import java.util.Comparator;

/**
 * Latest conversation activity first. Equal times keep their order, so rows without a
 * conversation stay in relation order at the end.
 */
class ChatItemComparator implements Comparator<ChatItemInfo> {
    ChatItemComparator(Context context) {
    }

    @Override
    public int compare(ChatItemInfo lhs, ChatItemInfo rhs) {
        long l = lhs.getLastModifyTime(), r = rhs.getLastModifyTime();
        return l > r ? -1 : (l < r ? 1 : 0);
    }
}
