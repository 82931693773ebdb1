import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The emptied string tables must not stop their classes from loading. */
public class StringTableTest {

	@Test
	public void classesWithEmptiedTablesLoad() {
		// Initialising the class runs its static initialisers, where a bad table would make
		// loading fail.
		for (String name : new String[] { "BaseItem", "ConfigEntry", "CurveTableModel", "PolygonShape" })
			assertDoesNotThrow(() -> Class.forName(name, true, getClass().getClassLoader()), name);
	}
}
