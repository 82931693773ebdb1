/*
 * Runs AlignmentTool through PluginsTest's helpers on synthetic traces; the preference store is
 * cleared before each test so no saved setting carries over from an earlier one.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** AlignmentTool, the module that averages each spectrum with its neighbours' (see PluginsTest). */
public class AlignmentToolTest {

	@BeforeAll
	static void useTestStore() throws Exception {
		PluginsTest.useTestStore();
	}

	@BeforeEach
	void clearStore() {
		Prefs.store.clear();
		Prefs.lists.clear();
	}

	@Test
	void averagesNeighbourSpectra() throws Exception {
		float[] one = PluginsTest.sine(20, 200);
		DataSet set = PluginsTest.run(new AlignmentTool(), PluginsTest.traces(one, one, new float[200], one, one));
		// The all-zero middle trace among sine traces must come out at about two thirds of the
		// sine's peak, which is what averaging it with its two neighbours gives.
		assertEquals(2f / 3f, PluginsTest.peak(PluginsTest.values(set, 2), 0, 200), 0.05f);
	}
}
