package app.assistance2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;

import com.orange.monreseau.assistance.model.AssistanceCrcNode;
import com.orange.monreseau.assistance.ui.AssistanceCrcNodeActivity;
import com.orange.monreseau.assistance.ui.AssistanceCrcWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrcNodeClickListenerTest {

    /** Tapping a FAQ answer opens its page; tapping a topic opens the list of its questions. */
    @Test
    public void leafOpensWebViewAndBranchOpensChildList() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION); // else the screen restarts the app
        AssistanceCrcNode root = new AssistanceCrcNode("Internet mobile");
        root.mChildren.add(new AssistanceCrcNode("Activer les données", "faq/data.html"));
        AssistanceCrcNode topic = new AssistanceCrcNode("Roaming");
        topic.mChildren.add(new AssistanceCrcNode("A l'étranger", "faq/roaming.html"));
        root.mChildren.add(topic);
        AssistanceCrcNodeActivity screen = Robolectric.buildActivity(AssistanceCrcNodeActivity.class,
                AssistanceCrcNodeActivity.newIntent(RuntimeEnvironment.getApplication(), root)).setup().get();
        ViewGroup list = screen.nodeListLayout;
        assertEquals(2, list.getChildCount());

        list.getChildAt(0).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(AssistanceCrcWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("faq/data.html", page.getStringExtra("path"));
        assertEquals("Internet mobile", page.getStringExtra("title"));

        list.getChildAt(1).performClick();
        Intent child = shadowOf(screen).getNextStartedActivity();
        assertEquals(AssistanceCrcNodeActivity.class.getName(), child.getComponent().getClassName());
        assertEquals("Roaming", ((AssistanceCrcNode) child.getSerializableExtra("node")).mTitle);
    }
}
