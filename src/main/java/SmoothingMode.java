/** Smoothing of a layer profile: plain, or anisotropic favouring the fast or the slow direction. */
public enum SmoothingMode {
	Normal, AnisotropicFast, AnisotropicSlow
}
