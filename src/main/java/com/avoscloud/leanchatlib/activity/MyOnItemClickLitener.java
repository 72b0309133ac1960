/*
 * Adds to CustomIconAdapter.OnItemClickLitener a second callback that takes the clicked view and
 * its adapter position.
 */
package com.avoscloud.leanchatlib.activity;

import android.view.View;

import com.avoscloud.leanchatlib.adapter.CustomIconAdapter;

/**
 * Category icon listener of the face keyboard; long clicks are reported too.
 */
interface MyOnItemClickLitener extends CustomIconAdapter.OnItemClickLitener {
  void onItemLongClick(View view, int position);
}
