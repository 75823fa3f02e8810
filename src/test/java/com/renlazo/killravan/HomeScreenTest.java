package com.renlazo.killravan;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.renlazo.killravan.views.ArcheryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	@Test
	public void launcherOpensHomeScreenWithTargetsAudienceHelpAndMusic() throws Exception {
		Activity activity = AppHost.launch().get();
		shadowOf(getMainLooper()).idle();

		assertTrue(activity instanceof HomeScreenActivity);
		LinearLayout home = activity.findViewById(R.id.llHomeScreenView);
		assertTrue(home.getChildAt(0) instanceof ArcheryView);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.audienceView1).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.helpanimationview1).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.rlSettingScreen).getVisibility());
		assertTrue(HomeScreenActivity.backgroundMusic.isPlaying());
	}
}
