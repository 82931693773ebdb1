/*
 * Orders Vertex2 points by x, then y, then z. Points equal in all three compare as 0. Any
 * exception is logged and also treated as equal.
 */
import java.util.Comparator;

public class KeyComparator implements Comparator<Vertex2> {
    @Override
    public int                  compare(Vertex2 p1, Vertex2 p2) {
        try {
            if (p1.x < p2.x)
                return -1;
            if (p1.x > p2.x)
                return 1;

            if (p1.y < p2.y)
                return -1;
            if (p1.y > p2.y)
                return 1;

            if (p1.z < p2.z)
                return -1;
            if (p1.z <= p2.z)
                return 0;
            return 1;
    	} catch (Exception e) {
            ErrorLog.log(e);
    		return 0;
    	}
    }

}
