/*
 * Opens the message center from the floating menu's fourth item and checks how its messages are
 * paged and what each row's button does: receive a gift, send requested gold, or report an expired
 * gift. Rows whose action succeeds leave the list. open() starts the activity with the menu's
 * Intent and waits for both pages. senders() then reads the list back as the first word of every
 * row, so the tests compare sender orders as strings. Requests are checked through service.calls,
 * which returns each call's parameters by action name.
 */
package com.beldelin.platform.fbsdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldelin.platform.fbsdk.android.floatbutton.Configs;
import com.beldelin.platform.fbsdk.android.ui.BeldelinFbFriendRequestAcitvity;
import com.beldelin.platform.fbsdk.android.ui.BeldelinFbMessageCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The message center, opened from the floating menu. */
public class MessageCenterTest extends SdkTestBase {

	/**
	 * Both fields are set by open() and are needed by every other helper.
	 */
	private BeldelinFbMessageCenterActivity screen;
	private ListView list;

	@Test
	public void listsReceivesSendsAndRefusesMessages() throws Exception {
		open();
		assertEquals("[Bob, Cy, Dee, Welcome!]", senders());
		assertEquals("Gifts from your friends", text(R.id.beldelin_fb_message_center_hint));
		// Index 1 relies on calls being kept in request order; the first call fetched page 1.
		Map<String, String> more = service.calls("get_msg_list").get(1);
		assertEquals("2", more.get("page"));
		assertEquals("1001", more.get("klid"));

		// Row 0 is Bob's gift; receiving it calls get_game_props with his request id r1 and
		// removes the row.
		tapButton(0, R.id.beldelin_fb_message_btn);
		waitFor(() -> senders().equals("[Cy, Dee, Welcome!]"));
		assertEquals(Configs.getString(Configs.StringEnum.RECEVICE_SUCCESS), toast());
		Map<String, String> props = service.calls("get_game_props").get(0);
		assertEquals("r1", props.get("requestid"));
		assertEquals("1", props.get("actionid"));

		// Cy asked for gold: the button sends it.
		tapButton(0, R.id.beldelin_fb_message_btn);
		waitFor(() -> senders().equals("[Dee, Welcome!]"));
		assertEquals(Configs.getString(Configs.StringEnum.fB_REQUEST_SUCCESS_MSG), toast());
		// Sending gold is logged with actionid 2 and the player's Facebook id 5001 as sender.
		Map<String, String> sent = service.calls("set_propslog").get(0);
		assertEquals("r2", sent.get("requestid"));
		assertEquals("2", sent.get("actionid"));
		assertEquals("5001", sent.get("senderid"));
		assertEquals("5003", sent.get("receiverid"));
		assertEquals("obj-gold", sent.get("objectid"));

		// Dee's gift is answered with the service's expiry text, and her row stays listed.
		tapButton(0, R.id.beldelin_fb_message_btn);
		waitFor(() -> toast().equals("This gift has expired"));
		assertEquals("[Dee, Welcome!]", senders());
	}

	@Test
	public void inviteButtonOpensTheInviteScreen() throws Exception {
		open();
		// Row 3, the Welcome! message, has no invite button.
		assertEquals(View.GONE, list.getAdapter().getView(3, null, list).findViewById(R.id.inviteFriends_Button).getVisibility());

		// Row 0's invite button starts the invite screen and finishes the message center.
		tapButton(0, R.id.inviteFriends_Button);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(BeldelinFbFriendRequestAcitvity.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	private void open() throws Exception {
		Intent intent = openFromMenu(3, BeldelinFbMessageCenterActivity.class);
		screen = Robolectric.buildActivity(BeldelinFbMessageCenterActivity.class, intent).setup().get();
		list = (ListView) screen.findViewById(R.id.beldelin_fb_message_listview);
		// The first page has three rows; the list's end is in view, so the second page follows.
		waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 4);
	}

	/** The first word of each row, i.e. who sent it: Bob r1, Cy r2, Dee r3, Eve r4. */
	private String senders() {
		List<String> rows = new ArrayList<String>();
		// Footers are left out of the count. split(" ")[0] keeps only the first word, so a sender
		// name containing a space would be cut short.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.beldelin_fb_message_content)).getText().toString().split(" ")[0]);
		}
		return rows.toString();
	}

	private void tapButton(int row, int id) {
		// Builds a new row view for that position and clicks the button in it, which runs the
		// adapter's listener for that row.
		list.getAdapter().getView(row, null, list).findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
