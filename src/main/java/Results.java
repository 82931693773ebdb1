/**
 * Refraction delay times over flat layers: rates are the layer velocities from the top down,
 * inputs the thicknesses of the layers above the deepest refractor. evaluate(k) gives, in ms,
 * the delay time of refractor k (the top of layer k, 0 being the top layer) for one end of a ray:
 * the sum over the layers i above it of inputs[i] * sqrt(1/rates[i]^2 - 1/rates[k]^2).
 */
public class Results {
	/** how many layers lie above the deepest refractor used */
	public int mode = 1;
	public double[] rates = new double[3];
	public double[] inputs = new double[2];

	public double evaluate(int k) {
		double vk = rates[k];
		double t = 0.0;
		// k = 0 sums nothing and gives 0; a refractor deeper than mode sums only mode layers.
		for (int i = 0; i < Math.min(k, mode); i++) {
			double vi = rates[i];
			// Needs rates[i] below rates[k], else the root is NaN. E.g. rates 500 and 2000,
			// inputs[0] 10, k 1: 10 * sqrt(1/250000 - 1/4000000) = 0.01936 s, returned as 19.36
			// ms.
			t += inputs[i] * Math.sqrt(1.0 / (vi * vi) - 1.0 / (vk * vk));
		}
		return 1000.0 * t;
	}
}
