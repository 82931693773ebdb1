/** Owner of ZoomedComponent views (a zoomed sub-view keeps a reference to its host). */
public class Host {
}
