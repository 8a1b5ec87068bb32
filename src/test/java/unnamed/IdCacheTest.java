package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IdCacheTest {
	@Test
	public void remembersScoredAndVotedRowsSeparately() {
		Context context = RuntimeEnvironment.getApplication();
		IdCache.addScoreId(context, "11");
		IdCache.addScoreId(context, "12");
		IdCache.addVoteId(context, "21");
		assertArrayEquals(new String[] {"11", "12"}, IdCache.getScoreIds(context));
		assertTrue(IdCache.containsScoreId(context, "12"));
		assertFalse(IdCache.containsScoreId(context, "21"));
		assertTrue(IdCache.containsVoteId(context, "21"));
	}
}
