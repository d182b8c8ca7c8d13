/*
 * Click handler for one node of the assistance tree. A leaf opens its URL in a web view titled
 * with the hosting activity's nodeTitle. Any other node opens a new node activity for that node,
 * so each tree level becomes a new screen.
 */
package app.assistance2;

import android.view.View;

import com.orange.monreseau.assistance.model.AssistanceCrcNode;
import com.orange.monreseau.assistance.ui.AssistanceCrcNodeActivity;
import com.orange.monreseau.assistance.ui.AssistanceCrcWebViewActivity;

public class CrcNodeClickListener implements View.OnClickListener {
    public final AssistanceCrcNodeActivity activity;
    public final AssistanceCrcNode node;

    public CrcNodeClickListener(AssistanceCrcNodeActivity activity, AssistanceCrcNode node) {
        this.activity = activity;
        this.node = node;
    }

    @Override
    public void onClick(View view) {
        // Only a leaf's mUrl is passed on; a non-leaf hands the whole node to the next activity.
        if (node.isLeaf()) {
            // Leaf node, open the corresponding WebView
            activity.startActivity(AssistanceCrcWebViewActivity.newIntent(activity, activity.nodeTitle, node.mUrl));
        } else {
            // This node has children, recursion
            activity.startActivity(AssistanceCrcNodeActivity.newIntent(activity, node));
        }
    }
}
