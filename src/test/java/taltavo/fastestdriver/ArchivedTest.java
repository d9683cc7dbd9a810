/*
 * Checks the archive screen reached from the home screen's archived row. A first load sent to an
 * unreachable URL must show the connection error both inline and in a dialog, and must reveal the
 * retry button. Restoring the URL and tapping retry must then fill the completed tab. The swap
 * works because the load reads AppState.baseUrl when the request is made. The cancelled tab is
 * then checked on the same list view.
 */
package taltavo.fastestdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ExpandableListView;

import org.junit.Test;

import java.util.List;

import taltavo.fastestdriver.common.AppState;

/** The archive: the completed and cancelled tabs, their rows, and retry after a failed load. */
public class ArchivedTest extends AppHarness {

    @Test
    public void tabsListTheDriversOrdersRowsExpandAndRetryFetchesAgain() {
        Activity home = signIn();
        String api = AppState.baseUrl;
        // Port 1 on the loopback address refuses the connection, so the load ends in a connection
        // error.
        AppState.baseUrl = "http://127.0.0.1:1/api/"; // the backend can't be reached
        home.findViewById(R.id.archived).performClick();
        Activity archived = next(home);
        View retry = archived.findViewById(R.id.button16);
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        String error = archived.getString(R.string.connectionError);
        assertEquals(error, text(archived, R.id.textView38));
        assertEquals(error, dialogText());

        // The real URL goes back before retry, because retry sends a fresh request to whatever
        // AppState.baseUrl holds at that moment.
        AppState.baseUrl = api;
        retry.performClick();
        ExpandableListView completed = loadedList(archived, R.id.listcompleted);
        assertEquals(2, completed.getExpandableListAdapter().getGroupCount());
        List<String> rows = texts(completed);
        assertTrue(rows.toString(), rows.get(1).endsWith("-1006") && rows.contains("Noura Fahad") && rows.contains("Bader Ali"));
        // Clicking position 0 expands the first group, so its child rows add the addresses,
        // amount, payment method and Yes field to the list's texts.
        completed.performItemClick(completed.getChildAt(0), 0, 0);
        idle();
        assertTrue(completed.isGroupExpanded(0));
        assertTrue(texts(completed).toString(), texts(completed).containsAll(List.of("Salem Al Mubarak St, Salmiya", "Hawally , 3 , Street 10 , -", "7.000 KWD", "Cash", "Yes")));

        ((TabLayout) archived.findViewById(R.id.searchtab)).getTabAt(1).select();
        idle();
        // The cancelled tab is read through the same R.id.listcompleted view, so the tab switch is
        // expected to refill that list.
        ExpandableListView cancelled = loadedList(archived, R.id.listcompleted);
        assertEquals(1, cancelled.getExpandableListAdapter().getGroupCount());
        cancelled.performItemClick(cancelled.getChildAt(0), 0, 0);
        idle();
        rows = texts(cancelled);
        assertTrue(rows.toString(), rows.get(1).endsWith("-1008") && rows.contains("Hessa Saad")
                && rows.contains("Kuwait City , 2 , Street 12 , -") && !rows.contains("Noura Fahad"));
    }
}
