/**
 * The marine 2D import job: the same copying of the input files into the project folder as
 * SegyParams; its wizard has no range pages, so whole files are taken in their own order.
 */
public class MarineParams extends SegyParams {
}
