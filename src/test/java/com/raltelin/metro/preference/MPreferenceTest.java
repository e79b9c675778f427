/*
 * Round-trips values through MPreference under a plain Application, so the app's own startup code
 * does not run. An object stored under a key comes back as its own class until removeString
 * deletes that key. A list comes back with elements of the class passed to getDataList. Each test
 * first checks that its key is absent.
 */
package com.raltelin.metro.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.raltelin.metro.entry.BannerRs;
import com.raltelin.metro.entry.OffLinePullInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MPreferenceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void objectComesBackAsItsClassUntilRemoved() {
        // A key never written reads back as null, not as an empty object.
        assertNull(MPreference.getObject(context, "OffPull"));
        OffLinePullInfo info = new OffLinePullInfo();
        info.setOffTime("2024-01-05 09:30:00");
        info.setOffCount(3);
        MPreference.putObject(context, "OffPull", info);

        // The stored value comes back as OffLinePullInfo itself, so this cast holds.
        OffLinePullInfo back = (OffLinePullInfo) MPreference.getObject(context, "OffPull");
        assertEquals("2024-01-05 09:30:00", back.getOffTime());
        assertEquals(3, back.getOffCount());

        // removeString also clears a value that putObject stored under the same key.
        MPreference.removeString(context, "OffPull");
        assertNull(MPreference.getObject(context, "OffPull"));
    }

    @Test
    public void listComesBackWithItsElementType() {
        assertNull(MPreference.getDataList(context, "index_Img", BannerRs.BannerData.class));
        BannerRs.BannerData banner = new BannerRs.BannerData();
        banner.setId("scanFace");
        banner.setPic("https://pics.example/1.png");
        List<BannerRs.BannerData> list = new ArrayList<>();
        list.add(banner);
        MPreference.setDataList(context, "index_Img", list);

        // The element class argument makes each element a BannerData, so getPic works without a
        // cast.
        List<BannerRs.BannerData> back = MPreference.getDataList(context, "index_Img", BannerRs.BannerData.class);
        assertEquals(1, back.size());
        assertEquals("https://pics.example/1.png", back.get(0).getPic());
    }
}
