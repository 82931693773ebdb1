import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * The velocity picks at one point of a transect (its position x, y), in time order. resample() turns
 * them into a velocity function on a regular time axis, linear between picks and constant beyond them.
 */
public class DataPoint {

	public double x;
	public double y;
	/** the pixel column the point was last drawn at */
	public int screenX;

	protected ArrayList<ProfilePick> picks = new ArrayList<ProfilePick>();
	protected float[] samples = new float[0];

	public int size() {
		return picks.size();
	}

	public ProfilePick get(int index) {
		return picks.get(index);
	}

	/** the velocity function of the last resample() */
	public float[] getSamples() {
		return samples;
	}

	/** samples the picks' velocities at offset, offset + spacing, ... (count values) */
	public void resample(float offset, float spacing, int count) {
		samples = new float[count];
		if (picks.isEmpty())
			return;
		int k = 0;
		for (int i = 0; i < count; i++) {
			float t = offset + i * spacing;
			// The index k only moves forward as t grows, so the picks must be in ascending time
			// order and spacing must not be negative.
			while (k < picks.size() - 1 && picks.get(k + 1).value <= t)
				k++;
			ProfilePick a = picks.get(k);
			// Before the first pick, or at and after the last one, the velocity of the nearest
			// pick is held constant.
			if (t <= a.value || k == picks.size() - 1) {
				samples[i] = a.velocity;
				continue;
			}
			ProfilePick b = picks.get(k + 1);
			// For a pick at 100 with velocity 1500, a pick at 200 with 2000, and t = 150: w = 0.5,
			// giving 1750.
			float w = (t - a.value) / (b.value - a.value);
			samples[i] = a.velocity + w * (b.velocity - a.velocity);
		}
	}

	/** reads the picks: their count, then time and velocity of each */
	public void read(RandomAccessFile in) throws Exception {
		picks.clear();
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			ProfilePick p = new ProfilePick();
			p.value = in.readFloat();
			p.velocity = in.readFloat();
			picks.add(p);
		}
	}

	public void write(RandomAccessFile out) throws Exception {
		out.writeInt(picks.size());
		for (ProfilePick p : picks) {
			out.writeFloat(p.value);
			out.writeFloat(p.velocity);
		}
	}
}
