/*
 * Base screen for problem assistance that reads the problem id from the launch intent's
 * "problem_id" extra and derives the screen title and the problem label from it. Both values are
 * computed lazily and cached in fields, so they are looked up again only while empty. onCreate
 * inflates the shared pattern layout, binds the content container and sets up the toolbar. It then
 * shows the title either through the action bar or in the title view.
 */
package app.assistance;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import app.resources.LayoutResources;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.diag.model.Problem;

import com.orange.labs.diagmobile.sdk.activity.DgmModelObserverActivity;

public abstract class ProblemAssistanceActivity extends DgmModelObserverActivity {

    public static final String TAG = "DGM_SDK_" + ProblemAssistanceActivity.class.getSimpleName();

    public String problemId;

    public String title;
    public String problemLabel;
    public String problemTitleFallback;

    public String getScreenTitle() {
        // Lookup order: the generic assistance title when there is no problem id, otherwise a
        // string resource named after the id, otherwise the problem's own title; for example, id
        // "X" looks up the resource dgm_sdk_problem_activity_title_X.
        if (TextUtils.isEmpty(title)) {
            if (TextUtils.isEmpty(problemId)) {
                title = getString(StringIds.dgm_sdk_title_activity_assistance);
            } else {
                // find resource matching problem id
                final String resourceName = new StringBuilder().append("dgm_sdk_problem_activity_title_").append(problemId).toString();
                final int titleId = getResources().getIdentifier(resourceName, "string", getPackageName());
                // getIdentifier returns 0 when no resource of that name exists, which sends the
                // lookup to the problem-title fallback.
                if (titleId > 0) {
                    title = getString(titleId);
                } else {
                    // fallback on problem title
                    if (TextUtils.isEmpty(problemTitleFallback)) {
                        problemTitleFallback = Problem.getTitle(this, problemId);
                    }
                    title = problemTitleFallback;
                }
            }
        }
        return title;
    }

    public String getProblemLabel() {
        if (TextUtils.isEmpty(problemLabel)) {
            problemLabel = Problem.getProblemCode(this, problemId);
        }
        return problemLabel;
    }

    public void showScreen(DgmModelObserverActivity.DgmScreenId scrid) {
        super.notifyScreenDisplay(getProblemLabel(), scrid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_dgm_pattern);
        contentLayout = (LinearLayout) findViewById(ViewIds.activity_content_layout);
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // problemId stays null without extras, which makes getScreenTitle use the generic
            // assistance title.
            problemId = extras.getString("problem_id");
        }
        setupToolbar();
        if (useActionBar) {
            setTitle(getScreenTitle());
        } else {
            titleView.setText(getScreenTitle());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
