/*
 * Drives the delivery flow through the running app: a position on symbol 201 is opened by a server
 * call, and its row's delivery action opens a list of items. Items go into a cart, the cart is
 * sent to a chosen department, and the cart's result is then passed back to the delivery screen.
 * Each step reads the screen that the previous tap started through TestHost.next. TestHost.waitFor
 * polls until lists are filled before their rows are tapped or read.
 */
package com.evtavex.vertexfx.Views.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeliveryActivityTest {

    @After
    public void finish() {
        TestHost.finish();
    }

    @Test
    public void deliversTheItemsOfTheCartToTheChosenDepartment() throws Exception {
        MainActivity main = TestHost.loggedIn();
        // made returns one entry per call passed. Its first entry is used as the new position's
        // ticket, which actions then uses to find the position's row in the trade tab.
        String ticket = TestHost.made(main, "NewOrder?AccountId={account}&Symbol=201&BuySell=1&Lots=2")[0];
        RecyclerView positions = TestHost.tradeTab(main);
        TestHost.actions(positions, ticket).findViewById(R.id.layout_delivery).performClick();
        Activity delivery = TestHost.next(main);
        TextView count = delivery.findViewById(R.id.count);
        delivery.findViewById(R.id.layoutCart).performClick();
        // While the cart is still empty, a tap on it starts no screen, so next returns null.
        assertNull(TestHost.next(delivery));

        RecyclerView items = delivery.findViewById(R.id.list);
        // The wait comes before any row is tapped, because child views exist only once the list
        // has loaded its three items.
        TestHost.waitFor("the gold items", () -> items.getChildCount() == 3);
        // Taps on the first item, the third item and the first item again leave the count at 1.
        // The count is what the screen shows, not the number of taps.
        items.getChildAt(0).findViewById(R.id.btn_addcart).performClick();
        items.getChildAt(2).findViewById(R.id.btn_addcart).performClick();
        items.getChildAt(0).findViewById(R.id.btn_addcart).performClick();
        assertEquals("1", count.getText().toString());
        // A tap on the second item brings the count to 2, and the cart opened below then has two
        // rows.
        items.getChildAt(1).findViewById(R.id.btn_addcart).performClick();
        assertEquals("2", count.getText().toString());

        delivery.findViewById(R.id.layoutCart).performClick();
        Activity cart = TestHost.next(delivery);
        RecyclerView cartList = cart.findViewById(R.id.cartList);
        TestHost.waitFor("the cart rows", () -> cartList.getChildCount() == 2);
        // The first cart row is the gold bar. Its label keeps the "Item Name :" prefix with no
        // space after the colon.
        assertEquals("Item Name :Gold bar 1 kg", ((TextView) cartList.getChildAt(0).findViewById(R.id.textViewName)).getText().toString());
        ((EditText) cartList.getChildAt(1).findViewById(R.id.editTextQuantity)).setText("3");
        // a row view recycled from the first item to the second
        RecyclerView.Adapter adapter = cartList.getAdapter();
        // A fresh holder is bound to position 0 and then to position 1, as a reused row view would
        // be. After the second bind it must show the 3 typed into the second row, not the first
        // item's quantity.
        RecyclerView.ViewHolder recycled = adapter.onCreateViewHolder(cartList, 0);
        adapter.onBindViewHolder(recycled, 0);
        adapter.onBindViewHolder(recycled, 1);
        EditText quantity = recycled.itemView.findViewById(R.id.editTextQuantity);
        assertEquals("3", quantity.getText().toString());
        // Typing into the reused view must change only the second item, so quantities reads [1, 4]
        // and the first item keeps 1.
        quantity.setText("4");
        assertEquals("[1, 4]", ((CartActivity) cart).quantities.values().toString());
        // Sending with no department chosen is refused with a snackbar, and the cart screen stays
        // open.
        cart.findViewById(R.id.layout_send).performClick();
        TestHost.waitFor("the department asked for", () -> "Choose a department".equals(TestHost.snackbar(cart)));

        RecyclerView departments = cart.findViewById(R.id.deptList);
        TestHost.waitFor("the departments", () -> departments.getChildCount() == 2);
        // Once the second of the two departments is picked, the same send tap goes through and the
        // cart screen finishes.
        departments.getChildAt(1).performClick();
        cart.findViewById(R.id.layout_send).performClick();
        TestHost.waitFor("the delivery", cart::isFinishing);
        // The toast is matched on digits alone for the delivery number, since that value varies
        // from run to run.
        assertEquals(true, ShadowToast.getTextOfLatestToast().matches("Delivery \\d+ has been sent"));
        // The cart's result code is handed to the delivery screen under request code 1. This
        // empties the cart, so the count drops to 0.
        shadowOf(delivery).callOnActivityResult(1, shadowOf(cart).getResultCode(), null);
        assertEquals("0", count.getText().toString());
        // After one more item is added, the cart opens with a one-element list in its "cart"
        // extra, so the earlier items were not carried over.
        items.getChildAt(0).findViewById(R.id.btn_addcart).performClick();
        delivery.findViewById(R.id.layoutCart).performClick();
        assertEquals(1, ((List<?>) TestHost.next(delivery).getIntent().getSerializableExtra("cart")).size());
    }
}
