package com.solbebex.user_rqQ0MC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.solbebex.user_rqQ0MC.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeActivityTest extends AppTest {
    private HomeActivity start(Intent intent) {
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    private static int listed(HomeActivity activity) {
        ListView list = activity.findViewById(android.R.id.list);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void startShowsTimeline() throws Exception {
        HomeActivity activity = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        await(() -> listed(activity) == 3);
        assertEquals(3, listed(activity));
        assertTrue(activity.findViewById(R.id.toolbar_item_id_timeline).isSelected());
        assertEquals("p1", Preferences.getInstance(activity).getFirstPostId());
    }
}
