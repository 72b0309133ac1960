package com.telvara.situ;

import android.view.View;
import android.widget.AdapterView;

/**
 * Marks the tapped folder as the one the new face goes into.
 */
class CustomFaceItemClickListener implements AdapterView.OnItemClickListener {
    final CustomFaceActivity activity;

    CustomFaceItemClickListener(CustomFaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.adapter.setSelectedPosition(position);
        activity.adapter.notifyDataSetChanged();
    }
}
