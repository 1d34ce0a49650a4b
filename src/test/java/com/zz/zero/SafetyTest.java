/*
 * Drives the safety tab end to end under Robolectric: the banner opens a web page, emergency
 * contacts are added by typing or by picking from the address book, one is deleted, an SOS is
 * sent, and the contact's account then reads the help message. Book feeds the app's contact picker
 * a single row. confirm() presses the confirm button of the newest dialog, which each add, delete
 * and SOS step needs. The second test checks that the tab's own checks answer with a toast before
 * anything reaches the server. Host.server holds the contacts and messages that the assertions
 * read back.
 */
package com.zz.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.dialog.SwitchDialog;
import com.library.R;
import com.youth.banner.Banner;
import com.zz.zero.http.XRetrofit;
import com.zz.zero.http.helper.RequestBodyHelper;
import com.zz.zero.model.UserInfo;
import com.zz.zero.module.mine.activity.MessageActivity;
import com.zz.zero.module.mine.activity.WebViewActivity;
import com.zz.zero.wxapi.VipActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;

/** Job 12: the safety tab (banner, emergency contacts, SOS), on a phone-sized screen. */
@Config(qualifiers = "w360dp-h800dp")
public class SafetyTest extends AppTest {
    /** The phone's address book, holding one contact. */
    public static class Book extends ContentProvider {
        /**
         * Returning true tells Robolectric the provider loaded, so queries on its authority reach
         * it.
         */
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the uri, selection and order and returns one row whose two values fill the
         * requested columns in order. MatrixCursor.addRow throws unless the value count equals the
         * column count, so this only works while the picker asks for exactly two columns.
         */
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{"王五", "139 0000-0013"});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        /**
         * The picker only reads, so the write methods change nothing.
         */
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Clicks the sure button of whichever dialog was shown last, so each caller must have just
     * opened a confirmation dialog. With no dialog shown, getLatestDialog returns null and this
     * throws.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(com.common.R.id.sure_btn).performClick();
    }

    @Test
    public void contactsAndSos() throws Exception {
        // The second number is logged in first so that its account exists on the server; the user
        // under test logs in last and stays current.
        Host.login("13900000012");
        Host.login("13900000011");
        // Makes the user a member; checksStopBeforeAnyRequest shows that a non-member is sent to
        // the VIP screen when adding a second contact.
        Host.member("13900000011");
        Activity main = Host.main();
        // Opens the tab holding the banner; both tests reach it this way.
        main.findViewById(com.common.R.id.tv_save).performClick();
        Host.idle(0);
        Banner banner = main.findViewById(R.id.banner_view);
        Host.waitFor(() -> banner.getRealCount() > 0);
        assertEquals(1, banner.getRealCount());
        // Later lookups go through the banner's parent so that ids shared with other tabs, such as
        // list_view, resolve inside this tab.
        View tab = (View) banner.getParent();
        // Gives ViewPager2 time to lay out its pages; otherwise the view holder for the current
        // item can be null.
        Host.idle(100);
        // ViewPager2's first child is its internal RecyclerView, and the holder at the current
        // item is the visible page.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        pages.findViewHolderForAdapterPosition(banner.getCurrentItem()).itemView.performClick();
        Intent web = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("安全守护指南", web.getStringExtra("title"));
        assertEquals("https://www.app-download.example/h5/safety.html", web.getStringExtra("url"));

        ListView list = tab.findViewById(R.id.list_view);
        ((EditText) tab.findViewById(R.id.iphone_edit)).setText("13900000012");
        tab.findViewById(R.id.add_container).performClick();
        confirm();
        // With one contact the adapter count is already above one, so this waits for the first
        // contact to arrive from the server.
        Host.waitFor(() -> list.getAdapter().getCount() > 1);

        // Grants both permissions before the pick flow starts.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        // Registers Book under the contacts authority, so the picker's queries on contact URIs are
        // answered by it.
        Robolectric.setupContentProvider(Book.class, ContactsContract.AUTHORITY);
        tab.findViewById(R.id.contain_label).performClick();
        // Robolectric records the picker launch instead of running it, so the test starts that
        // intent itself.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity book = Host.start(pick);
        ((ListView) book.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        // Hands the picker's result back to the main screen, as the system would on return.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(book).getResultIntent());
        // The stored number has a space and a dash, and the field shows eleven bare digits, so the
        // app strips the separators.
        assertEquals("13900000013", ((EditText) tab.findViewById(R.id.iphone_edit)).getText().toString());
        tab.findViewById(R.id.add_container).performClick();
        confirm();
        Host.waitFor(() -> list.getAdapter().getCount() > 2);
        Host.idle(0);
        // The joined list texts hold both numbers as consecutive lines.
        assertTrue(Host.texts(list).contains("13900000012\n13900000013"));
        assertEquals(2, Host.server.contacts("13900000011").size());

        // Child 1 is the second contact's row, and its delete button opens a confirmation.
        list.getChildAt(1).findViewById(R.id.delete).performClick();
        confirm();
        // The list reloads from the server after the delete, so the test polls until the removed
        // number disappears.
        Host.waitFor(() -> !Host.texts(list).contains("13900000013"));
        assertEquals("[13900000012]", Host.server.contacts("13900000011").toString());
        assertTrue(Host.texts(list).contains("13900000012") && !Host.texts(list).contains("13900000013"));

        // add_layout sends the SOS; checksStopBeforeAnyRequest shows it refuses while there are no
        // contacts.
        tab.findViewById(R.id.add_layout).performClick();
        confirm();
        Host.waitFor(() -> "发送成功".equals(Host.toast()));
        assertEquals("发送成功", Host.toast());
        // The message stored for the remaining contact has type "2".
        assertEquals("2", Host.server.messages("13900000012").get(0).type);

        // Logs in as the contact to read what the SOS delivered.
        Host.login("13900000012");
        Activity messages = Host.start(new Intent(Host.app(), MessageActivity.class));
        Host.waitFor(() -> Host.texts(messages.getWindow().getDecorView()).contains("好友求助"));
        // The pattern requires the help title to be followed by a line beginning with a yyyy-MM-dd
        // date and a space.
        assertTrue(Host.texts(messages.getWindow().getDecorView()).matches("(?s).*好友求助\n\\d{4}-\\d\\d-\\d\\d .*"));
    }

    @Test
    public void checksStopBeforeAnyRequest() throws Exception {
        // This user is never made a member, so the VIP gate below applies.
        Host.login("13900000021");
        Activity main = Host.main();
        main.findViewById(com.common.R.id.tv_save).performClick();
        Host.idle(0);
        View tab = (View) main.findViewById(R.id.banner_view).getParent();
        ListView list = tab.findViewById(R.id.list_view);
        tab.findViewById(R.id.add_layout).performClick();
        Host.idle(0);
        // SOS with no contacts is refused with a toast.
        assertEquals("请先添加紧急联系人", Host.toast());

        EditText edit = tab.findViewById(R.id.iphone_edit);
        // Ten digits are one short, so the number check rejects it.
        edit.setText("1390000002");
        tab.findViewById(R.id.add_container).performClick();
        Host.idle(0);
        assertEquals("请输入正确手机号", Host.toast());

        // Adds a contact directly through the API with the current token, bypassing the tab, so
        // the list still has to be reloaded.
        XRetrofit.getApi().addEmergency(RequestBodyHelper.getRequestBody(new HashMap<>(
                Collections.singletonMap("mobileNo", "13900000022"))), UserInfo.getInstance().getToken()).blockingFirst();
        // Switching to My and back reloads the tab's contact list.
        main.findViewById(R.id.tv_my).performClick();
        main.findViewById(com.common.R.id.tv_save).performClick();
        Host.waitFor(() -> list.getAdapter().getCount() > 1);
        edit.setText("13900000022");
        tab.findViewById(R.id.add_container).performClick();
        Host.idle(0);
        assertEquals("不能重复添加紧急联系人", Host.toast());
        // The duplicate check fires before any screen is opened.
        assertNull(shadowOf(Host.app()).getNextStartedActivity());

        // A second, new contact for a non-member reaches the VIP gate, which opens VipActivity.
        edit.setText("13900000023");
        tab.findViewById(R.id.add_container).performClick();
        Host.idle(0);
        assertEquals("请解锁会员高级权限", Host.toast());
        assertEquals(VipActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
        // No SwitchDialog was shown, so the gate acts before the confirmation step.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof SwitchDialog));
        // The server still holds only the contact added through the API.
        assertEquals("[13900000022]", Host.server.contacts("13900000021").toString());
    }
}
