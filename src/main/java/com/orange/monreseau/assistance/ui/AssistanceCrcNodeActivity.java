/*
 * Displays one node of an AssistanceCrcNode tree that is passed serialized under the "node" extra.
 * The node's title becomes the screen title, and each child becomes a row whose click is handed to
 * CrcNodeClickListener with that child. This is how deeper levels are reached. The contact bloc
 * and the floating button share one click path that logs an analytics event and opens
 * AssistanceContactActivity.
 */
package com.orange.monreseau.assistance.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orange.monreseau.assistance.model.AssistanceCrcNode;
import com.orange.monreseau.common.ui.CustomBlocView;
import com.orange.wifiorange.R;

import evdalor.app.EvdaLorBaseActivity;
import app.analytics.firebase.AnalyticsManager;
import app.auth.AuthenticationManager;
import app.assistance2.CrcNodeClickListener;

import java.util.List;

public class AssistanceCrcNodeActivity extends EvdaLorBaseActivity implements View.OnClickListener
{
    public LinearLayout nodeListLayout;
    public String nodeTitle;

    /**
     * Pairs with onCreate through the "node" key; the node must be serializable to travel in the
     * intent.
     */
    public static Intent newIntent(final Context from,
                                   final AssistanceCrcNode assistanceCrcNode)
    {
        final Intent intent = new Intent(from, AssistanceCrcNodeActivity.class);
        intent.putExtra("node", assistanceCrcNode);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assistance_crc_node_activity);
        setupToolbar(R.id.assistance_toolbar, R.string.assistance_activity_title);

        nodeListLayout = (LinearLayout) findViewById(R.id.assistance_crc_list_layout_ll_node_list);

        // Customized Bloc for contact
        final CustomBlocView contactCbv = (CustomBlocView) findViewById(R.id.assistance_crc_node_activity_cbv_contact);
        // Both contact views are optional in the layout, so each listener is attached only when
        // its view exists.
        if (contactCbv != null)
        {
            contactCbv.setOnClickListener(this);
        }

        // FAB for contact
        FloatingActionButton contactFab = (FloatingActionButton) findViewById(R.id.assistance_crc_node_activity_fab);
        if (contactFab != null)
        {
            contactFab.setOnClickListener(this);
        }

        // The extra is required: without it node is null and reading its title fails, so this
        // activity should be opened through newIntent.
        final AssistanceCrcNode node = (AssistanceCrcNode) getIntent().getSerializableExtra("node");
        nodeTitle = node.mTitle;

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle(nodeTitle);
        }
        setTitle(nodeTitle);

        final String nodeDescription = "node = " + node;

        final List<AssistanceCrcNode> children = node.mChildren;
        // A null or empty child list leaves the list layout empty, and only the contact entries
        // remain.
        if ((children != null) && !children.isEmpty())
        {
            for (int i = 0; i < children.size(); i++)
            {
                final AssistanceCrcNode child = children.get(i);
                // The row is inflated with attachToRoot set to false, so it takes the parent's
                // layout params but is added explicitly below.
                final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.assistance_crc_listview_item,
                        nodeListLayout,
                        false);
                // A null child still gets a row added to the list, but it has no title, no content
                // description and no click listener.
                if (child != null)
                {
                    final TextView itemTextView = linearLayout.findViewById(R.id.listview_item);
                    itemTextView.setText(child.mTitle);

                    // setPadding replaces all four sides, so the first row's text gets zero left,
                    // top and bottom padding and the first_crc_faq_padding dimension on the right;
                    // later rows keep their layout padding.
                    if (i == 0)
                    {
                        itemTextView.setPadding(0,
                                0,
                                getResources().getDimensionPixelOffset(R.dimen.first_crc_faq_padding),
                                0);
                    }

                    // The accessibility label appends the button_a11y string, so a screen reader
                    // reads the child title followed by that button wording.
                    linearLayout.setContentDescription(child.mTitle + ", " + getString(R.string.button_a11y));
                    linearLayout.setOnClickListener(new CrcNodeClickListener(this, child));
                }
                nodeListLayout.addView(linearLayout);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        AnalyticsManager.getInstance().logViewItem(this, "FAQ", null);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onClick(View v)
    {
        if (v != null)
        {
            switch (v.getId())
            {
                case R.id.assistance_crc_node_activity_cbv_contact:
                case R.id.assistance_crc_node_activity_fab:
                    Intent intent = null;
                    intent = new Intent(new Intent(this, AssistanceContactActivity.class));
                    String event = null;
                    // The analytics event depends on the user type: special users log
                    // acces_contact_sosh, and all others log acces_contact_orange.
                    if( AuthenticationManager.getInstance().isSpecialUser())
                    {
                        event = "acces_contact_sosh";
                    }
                    else
                    {
                        event = "acces_contact_orange";
                    }
                    AnalyticsManager.getInstance().logSelectContent( event, null);
                    this.startActivity( intent );
                    break;
                default:
                    break;
            }
        }

    }
}
