import java.util.ArrayList;

/**
 * Groups simulation state with protected access: size and scale values, counts, input and output
 * neuron buffers, a ten-entry weight array, layers and a grid DataSet.
 */
public class SimState {
    protected int magic = 2770071;
    
    protected double width;
    protected double height;
    protected double scale;
    
    protected int rows;
    protected int count;
    
    protected Buffer<Neuron> inputs = new Buffer();
    protected Buffer<Neuron> outputs = new Buffer();
    
    protected float[] weights = new float[10];
    protected ArrayList<Layer2> items = new ArrayList<Layer2>();
    
    protected DataSet grid = new DataSet();
}
