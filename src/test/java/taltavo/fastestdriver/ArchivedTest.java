package taltavo.fastestdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import taltavo.fastestdriver.common.AppState;

/** The archive: the completed and cancelled tabs, their rows, and retry after a failed load. */
public class ArchivedTest extends AppHarness {

    /** The list of the tab shown, once its rows have arrived. */
    private static ExpandableListView loadedList(Activity archived) {
        ExpandableListView list = archived.findViewById(R.id.listcompleted);
        waitUntil(() -> list.getExpandableListAdapter() != null);
        idle();
        return list;
    }

    @Test
    public void tabsListTheDriversOrdersRowsExpandAndRetryFetchesAgain() {
        Activity home = DrawerTest.signIn(this);
        String api = AppState.baseUrl;
        AppState.baseUrl = "http://127.0.0.1:1/api/"; // the backend can't be reached
        home.findViewById(R.id.archived).performClick();
        Activity archived = next(home);
        View retry = archived.findViewById(R.id.button16);
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        String error = archived.getString(R.string.connectionError);
        assertEquals(error, ((TextView) archived.findViewById(R.id.textView38)).getText().toString());
        assertEquals(error, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt)).getText().toString());

        AppState.baseUrl = api;
        retry.performClick();
        ExpandableListView completed = loadedList(archived);
        assertEquals(2, completed.getExpandableListAdapter().getGroupCount());
        List<String> rows = texts(completed);
        assertTrue(rows.toString(), rows.get(1).endsWith("-1006") && rows.contains("Noura Fahad") && rows.contains("Bader Ali"));
        completed.performItemClick(completed.getChildAt(0), 0, 0);
        idle();
        assertTrue(completed.isGroupExpanded(0));
        assertTrue(texts(completed).toString(), texts(completed).containsAll(List.of("Salem Al Mubarak St, Salmiya", "7.000 KWD", "Cash", "Yes")));

        ((TabLayout) archived.findViewById(R.id.searchtab)).getTabAt(1).select();
        idle();
        ExpandableListView cancelled = loadedList(archived);
        assertEquals(1, cancelled.getExpandableListAdapter().getGroupCount());
        cancelled.performItemClick(cancelled.getChildAt(0), 0, 0);
        idle();
        rows = texts(cancelled);
        assertTrue(rows.toString(), rows.get(1).endsWith("-1008") && rows.contains("Hessa Saad")
                && rows.contains("Kuwait City , 2 , Street 12 , 1") && !rows.contains("Noura Fahad"));
    }
}
