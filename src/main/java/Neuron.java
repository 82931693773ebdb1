/** Element type of the SimState input and output buffers. */
public class Neuron {
}
