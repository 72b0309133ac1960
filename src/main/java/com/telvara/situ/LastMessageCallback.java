package com.telvara.situ;

import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMSingleMessageQueryCallback;
import com.avoscloud.leanchatlib.model.Room;

import java.util.List;

/**
 * Stores a room's last message. The replies come back in request order, so the one for the last
 * room hands the whole list to the callback.
 */
class LastMessageCallback extends AVIMSingleMessageQueryCallback {
    final Room room;
    final int index;
    final int count;
    final MainActivity.RoomsCallback callback;
    final List<Room> rooms;

    LastMessageCallback(MainActivity activity, Room room, int index, int count,
                        MainActivity.RoomsCallback callback, List<Room> rooms) {
        this.room = room;
        this.index = index;
        this.count = count;
        this.callback = callback;
        this.rooms = rooms;
    }

    @Override
    public void done(AVIMMessage message, AVIMException e) {
        if (e == null) {
            room.setLastMessage(message);
        }
        if (index == count - 1 && callback != null) {
            callback.onRoomsLoaded(rooms);
        }
    }
}
