/*
 * Graph node whose branch starts as null and whose list of child edges starts empty, tied to the
 * Graph passed to its constructor.
 */
import java.util.ArrayList;

public class TreeNode {
   public Branch branch;
   public ArrayList<Edge> children;
   final Graph owner;

   protected TreeNode(Graph graph) {
      int counter = ScanTask.flag;
      this.owner = graph;
      this.branch = null;
      this.children = new ArrayList<>();
      if(AppContext2.enabled) {
         ScanTask.flag = counter + 1;
      }
   }
}
