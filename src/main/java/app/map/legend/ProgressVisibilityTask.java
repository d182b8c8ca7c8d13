/*
 * A Runnable that shows the owner's progress bar or makes it invisible (not gone), and does
 * nothing while the bar has not yet been looked up.
 */
package app.map.legend;

import android.view.View;
import android.widget.ProgressBar;

public class ProgressVisibilityTask implements Runnable {

    public final CoverageMapFragment owner;
    public final boolean visible;

    public ProgressVisibilityTask(CoverageMapFragment owner,
            boolean visible) {
        this.owner = owner;
        this.visible = visible;
    }

    @Override
    public void run() {
        ProgressBar progressBar = owner.progressBar;
        if(progressBar != null){
            if(visible) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

}
