/*
 * Contact picker. After the contacts permission is checked or granted, it reads every phone row,
 * sorted by display name, into a list of name/phone maps shown by a two-line adapter. A tap
 * returns the chosen number to the caller and finishes. A denial or the back arrow finishes
 * without setting a result.
 */
package com.zz.zero.base.contacts;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.library.R;
import com.zz.zero.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录：点击联系人后以 "phone" 返回号码
 */
public class ContactActivity extends BaseActivity {
    private TextView titleView;
    private ImageView backView;
    private ListView mListView;
    /**
     * The adapter shares this list, and loadContacts refills the same object in place so the
     * adapter keeps seeing it.
     */
    private List<Map<String, String>> contacts = new ArrayList<>();
    private SimpleAdapter adapter;

    @Override
    public int getLayout() {
        return R.layout.activity_contact;
    }

    @Override
    public void initViewIds() {
        titleView = findViewById(R.id.tv_title);
        backView = findViewById(R.id.iv_back);
        mListView = findViewById(R.id.list_view);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_02CDB5).fitsSystemWindows(true).init();
        titleView.setText("选择联系人");
        backView.setVisibility(View.VISIBLE);
        // The map keys name and phone are bound to the two text lines of the built-in list item.
        adapter = new SimpleAdapter(this, contacts, android.R.layout.simple_list_item_2,
                new String[]{"name", "phone"}, new int[]{android.R.id.text1, android.R.id.text2});
        mListView.setAdapter(adapter);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (PermissionUtils.isGranted(Manifest.permission.READ_CONTACTS)) {
            loadContacts();
            return;
        }
        PermissionUtils.permission(Manifest.permission.READ_CONTACTS).callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                loadContacts();
            }

            @Override
            public void onDenied() {
                ToastUtils.showShort("未获得通讯录权限");
                // Without the permission there is nothing to show, so the screen closes.
                finish();
            }
        }).request();
    }

    @Override
    public void initListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Spaces and dashes are stripped, so a stored "138 0000-0000" comes back as
                // "13800000000".
                data.putExtra("phone", contacts.get(position).get("phone").replaceAll("[\\s-]", ""));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Runs on the main thread. The query reads phone rows, so a contact with several numbers
     * appears once per number.
     */
    private void loadContacts() {
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        contacts.clear();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Rows without a number are dropped, so the click handler never meets a null
                // phone.
                if (cursor.getString(1) == null) {
                    continue;
                }
                Map<String, String> contact = new HashMap<>();
                contact.put("name", cursor.getString(0));
                contact.put("phone", cursor.getString(1));
                contacts.add(contact);
            }
            cursor.close();
        }
        // Runs even when the cursor is null, so a failed query shows an empty list and the toast
        // below.
        adapter.notifyDataSetChanged();
        if (contacts.isEmpty()) {
            ToastUtils.showLong("通讯录中没有联系人");
        }
    }
}
