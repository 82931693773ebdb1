public interface Curve {
    public Curve clone();
    public int findClosest(double threshold, double x);
    public double getValue(int length);
    public double getDerivative(int index);
    public double getLength();
    public void setClosed(boolean value);
    public void reset();
    public void addPoint(double locationIndex, double z, double derivative);
    public void setName(String value);
    public void setLabel(String value);
}
