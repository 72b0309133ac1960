package com.telvara.situ;

import com.avos.avoscloud.AVException;
import com.avoscloud.leanchatlib.model.Room;

import java.util.List;

/**
 * Takes the rooms found for the user, fetches their last messages and then lets MainActivity
 * pair them with the relations and sort the list.
 */
class FindRoomsCallback extends Room.MultiRoomsCallback implements MainActivity.RoomsCallback {
    final MainActivity activity;

    FindRoomsCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(List<Room> rooms, AVException exception) {
        if (exception != null || rooms == null) {
            return;
        }
        if (rooms.isEmpty()) {
            onRoomsLoaded(rooms);
        } else {
            activity.updateLastMessage(rooms, this);
        }
    }

    @Override
    public void onRoomsLoaded(List<Room> rooms) {
        activity.rooms = rooms;
        activity.sortChatItems();
    }
}
