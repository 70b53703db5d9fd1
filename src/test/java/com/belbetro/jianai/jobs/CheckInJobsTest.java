package com.belbetro.jianai.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.jianai.R;
import com.belbetro.jianai.Screens;
import com.belbetro.jianai.TestServer;
import com.belbetro.jianai.activity.home.Home_MainActivity;
import com.belbetro.jianai.activity.home.tab3.DaKa_MDD_Activity;
import com.belbetro.jianai.activity.home.tab3.Fragment_Tab3_TJ;
import com.belbetro.jianai.adapter.base.Tab3_Mdd_Child;
import com.belbetro.jianai.widget.CityAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CheckInJobsTest {
    private static final StubServer server = TestServer.get();

    @Test
    public void recommendedCheckInsPageAndFilterByDestination() {
        String author = server.createAccount("13800040001", "pw", "nack_name", "喀纳斯客", "sex", "男", "age", "1990-01-01");
        for (int i = 1; i <= 12; i++) server.addPost(author, server.destinationId("喀纳斯"), "喀纳斯第" + i + "天");
        Home_MainActivity home = Screens.signIn("13800040002", "pw");
        Fragment tab3 = tab3(home);
        RecyclerView list = list(page(tab3, Fragment_Tab3_TJ.class));
        idle(500);
        try { java.lang.reflect.Field f = Fragment_Tab3_TJ.class.getDeclaredField("firstLoad"); f.setAccessible(true); System.out.println("DBG firstLoad=" + f.get(page(tab3, Fragment_Tab3_TJ.class)) + " adapter=" + list.getAdapter().getItemCount()+ " visible="+page(tab3, Fragment_Tab3_TJ.class).getView().findViewById(R.id.ll_noresource).getVisibility()); } catch (Exception e) { throw new RuntimeException(e); }
        TestServer.idleUntil(() -> cards(list) >= 10, 10000);

        tab3.getView().findViewById(R.id.tab1_tj).performClick();   // "推荐" again: pick a destination
        pickDestination(Screens.awaitOpened(home, DaKa_MDD_Activity.class), "喀纳斯");
        TestServer.idleUntil(() -> cards(list) == 10, 10000);
        assertEquals("喀纳斯", ((TextView) tab3.getView().findViewById(R.id.tab1_tj)).getText().toString());

        list.scrollToPosition(10);                                   // to the end: the next page
        idle(300);
        TestServer.idleUntil(() -> cards(list) == 12, 10000);
    }

    // ---------------------------------------------------------------- helpers

    /** Opens tab 3 (打卡) of the main screen and waits for its two pages. */
    private static Fragment tab3(Home_MainActivity home) {
        home.findViewById(R.id.home_tab3).performClick();
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("tab2");
        TestServer.idleUntil(() -> tab.getChildFragmentManager().getFragments().size() == 2, 5000);
        return tab;
    }

    private static Fragment page(Fragment tab3, Class<? extends Fragment> type) {
        for (Fragment f : tab3.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static RecyclerView list(Fragment page) { return page.getView().findViewById(R.id.recyclerview); }

    /** Check-in cards shown (the list's last row is its footer). */
    private static int cards(RecyclerView list) { return list.getAdapter().getItemCount() - 1; }

    private static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /** Taps the destination with this title in the destination picker. */
    private static void pickDestination(DaKa_MDD_Activity mdd, String title) {
        RecyclerView cities = mdd.findViewById(R.id.recyclerview);
        List<Tab3_Mdd_Child>[] data = new List[1];
        TestServer.idleUntil(() -> !(data[0] = ((CityAdapter) cities.getAdapter()).getData()).isEmpty(), 10000);
        int at = 0;
        while (!title.equals(data[0].get(at).getTitle())) at++;
        tap(cities, at, R.id.cl_item);
    }

    /** Lays the list out at position and clicks the view id of that row. */
    private static void tap(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        idle(100);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertTrue("row " + position + " shown", row != null);
        View target = row.itemView.getId() == id ? row.itemView : row.itemView.findViewById(id);
        target.performClick();
    }
}
