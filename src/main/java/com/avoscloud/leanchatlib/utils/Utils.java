package com.avoscloud.leanchatlib.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class Utils {
  public static void displayCustomImage(Context context, String url, ImageView imageView) {
    Glide.with(context).load(url).into(imageView);
  }

  public static void displayCustomImage(Context context, int resId, ImageView imageView) {
    Glide.with(context).load(resId).into(imageView);
  }
}
