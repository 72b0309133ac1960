package com.telvara.situ;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;

import com.telvara.situ.helper.RequestLauncher;

import java.util.ArrayList;

/**
 * "Yes" on the phone-book prompt: uploads the numbers of the phone's contacts (50019); the reply
 * 137 or 138 closes the binding screen.
 */
class ConfirmBindingListener implements View.OnClickListener {
    final BindingActivity activity;

    ConfirmBindingListener(BindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> numbers = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(0);
                number = number == null ? "" : number.replaceAll("[^0-9+]", "");
                if (number.length() > 0 && !numbers.contains(number)) {
                    numbers.add(number);
                }
            }
        } catch (SecurityException e) {
            // without the contacts permission an empty book is sent
        } finally {
            if (cursor != null) cursor.close();
        }
        activity.showProgressDialog("", false);
        RequestLauncher.launchContactsUpload(activity.appContext, numbers.toArray(new String[0]), activity.uiHandler);
    }
}
