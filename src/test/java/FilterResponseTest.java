/*
 * Checks the gain curves of two frequency filters at and around the frequency each is set to.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class FilterResponseTest {

	@Test
	public void butterworthGainAtCutoffIsHalfPower() {
		ButterworthFilter filter = new ButterworthFilter();
		filter.setCutoff(20f);
		// 1/sqrt(2), about 0.7071 in amplitude, is half the power, since power goes with the
		// square of the gain.
		assertEquals(1 / Math.sqrt(2), filter.apply(20f), 1e-5);
		assertTrue(filter.apply(5f) > 0.99f);
		assertTrue(filter.apply(80f) < 0.01f);
	}

	@Test
	public void notchIsZeroInsideItsBandAndRisesOutside() {
		NotchFilter filter = new NotchFilter();
		filter.setCenter(50f);
		assertEquals(0f, filter.apply(50f));
		assertEquals(0f, filter.apply(50.4f));
		float near = filter.apply(52f);
		float far = filter.apply(80f);
		assertTrue(near > 0f && near < far && far < 1f);
	}
}
