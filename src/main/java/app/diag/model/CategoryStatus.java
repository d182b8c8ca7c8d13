package app.diag.model;

import com.orange.labs.diagmobile.sdk.model.DgmConstants$TestCategoryState;

/**
 * Filled by ProblemRegistry.getTestCategoryState; problem is non-null only with ENABLED_FAILED.
 */
public class CategoryStatus {

    // Test category state
    public DgmConstants$TestCategoryState state;

    // Problem that makes the category fail
    public Problem problem;
}
