// Stand-in for the trust badge library's screen: lists the badge elements with a switch each, then
// the terms; a switch change goes to the badge listeners.
package com.orange.essentials.otb;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.orange.essentials.otb.manager.TrustBadgeManager;
import com.orange.essentials.otb.model.Term;
import com.orange.essentials.otb.model.TrustBadgeElement;
import com.orange.essentials.otb.model.type.UserPermissionStatus;

public class OtbActivity extends AppCompatActivity {
    public LinearLayout list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        setContentView(scroll);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        list.removeAllViews();
        for (final TrustBadgeElement element : TrustBadgeManager.INSTANCE.solveVanElements) {
            if (element.hidden) {
                continue;
            }
            SwitchCompat toggle = new SwitchCompat(this);
            toggle.setText(element.nameKey);
            toggle.setChecked(element.userPermissionStatus == UserPermissionStatus.GRANTED
                    || element.checked && element.userPermissionStatus == UserPermissionStatus.NOT_SPECIFIED);
            toggle.setOnCheckedChangeListener((button, checked) ->
                    TrustBadgeManager.INSTANCE.notifyBadgeChange(element, checked, OtbActivity.this));
            list.addView(toggle);
            TextView description = new TextView(this);
            description.setText(element.descriptionKey);
            list.addView(description);
        }
        for (Term term : TrustBadgeManager.INSTANCE.terms) {
            TextView text = new TextView(this);
            text.setText(term.title + "\n" + term.content);
            list.addView(text);
        }
    }
}
